/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2), which can't be had here: only the members
 * this app calls. The account is a local folder named by the system property "dropbox.dir";
 * metadata lists it and getFile copies its bytes. A session with no access token is refused.
 */
package com.dropbox.client2;

import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * The entry at path; with list, a folder's entries in contents. hash and rev are not used.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws IOException {
		File f = locale(path);
		Entry entry = new Entry(f, path);
		if (list && f.isDirectory()) {
			entry.contents = new ArrayList<Entry>();
			for (File figlio : f.listFiles()) {
				entry.contents.add(new Entry(figlio, entry.path + (entry.path.endsWith("/") ? "" : "/") + figlio.getName()));
			}
		}
		return entry;
	}

	/**
	 * Copies the file's bytes to os, telling listener the bytes sent so far and the total.
	 */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws IOException {
		File f = locale(path);
		InputStream in = new FileInputStream(f);
		try {
			byte[] buffer = new byte[8192];
			long inviati = 0;
			int len;
			while ((len = in.read(buffer)) > 0) {
				os.write(buffer, 0, len);
				inviati += len;
				listener.onProgress(inviati, f.length());
			}
		} finally {
			in.close();
		}
	}

	private File locale(String path) throws IOException {
		if (session.getAccessTokenPair() == null) {
			throw new IllegalStateException("not signed in");
		}
		String account = System.getProperty("dropbox.dir");
		if (account == null) {
			throw new IOException("dropbox.dir is not set");
		}
		File f = new File(account, path);
		if (!f.exists()) {
			throw new FileNotFoundException(path);
		}
		return f;
	}

	public static class Entry {
		public List<Entry> contents;
		public boolean isDeleted;
		public boolean isDir;
		public String path;
		public long bytes;

		Entry(File f, String path) {
			this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			this.isDir = f.isDirectory();
			this.bytes = isDir ? 0 : f.length();
		}

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		/**
		 * "/a/b.txt" gives "/a", "/a" gives "/", and "/" gives "".
		 */
		public String parentPath() {
			if (path.equals("/")) {
				return "";
			}
			int slash = path.lastIndexOf('/');
			return slash == 0 ? "/" : path.substring(0, slash);
		}
	}
}
