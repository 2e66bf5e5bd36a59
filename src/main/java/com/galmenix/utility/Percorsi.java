/*
 * Static helpers for the file system: existence checks, recursive delete and size, folder
 * creation, byte copying, and building sorted ItemListView lists from directory listings. Each
 * listing goes through File.listFiles, and each entry becomes an ItemListView built from its path,
 * name, parent and file flag, then sorted by the item's own ordering. listFileToListItem also
 * reads the hidden-files preference through Preferences, and caricaSpinner filters mount folders
 * with Utility.containsLeastOne.
 */
package com.galmenix.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galmenix.adapter.ItemListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Percorsi {


	public boolean IfFileExists(String percorsoFile) {

		boolean risultato = true;
		// The path is resolved under external storage, while the other methods here take the path
		// exactly as given.
		File file = new File(Environment.getExternalStorageDirectory(), percorsoFile);
		if (file.exists() == false) {
			risultato = false;
		}
		return risultato;
	}

	public static boolean deleteFile(String percorsoFile) {

		boolean risultato = false;

		File file = new File(percorsoFile);
		if (file.exists()) {
			risultato = file.delete();
		}
		return risultato;
	}

	/**
	 * Deletes children depth-first and the folder last, because File.delete fails on a non-empty
	 * directory; it stops at the first failure and leaves the remaining entries in place.
	 */
	public static boolean deleteDirApp(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirApp(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Returns true when a directory exists at the path after the attempt, including when it
	 * already existed; a plain file at that path gives false.
	 */
	public static boolean createDirAppIfNotExists(String percorsooriginale, String percorsoCartella, int fase) {
		File cartella = new File(percorsoCartella);
		if (cartella.exists() == false) {
			if (!cartella.mkdirs()) {
				Log.e("Percorsi", "Problem creating folder");
			}
		}
		return cartella.isDirectory();
	}

	public static boolean createDirApp(String percorsoCartella) {
		File cartella = new File(percorsoCartella);
		if (cartella.exists() == false) {
			if (!cartella.mkdirs()) {
				Log.e("Percorsi", "Problem creating folder");
			}
		}
		return cartella.isDirectory();
	}


	/**
	 * Sums sizes recursively: a file gives its own length, and a folder gives the sum over its
	 * contents, so a folder with files of 100 and 50 bytes and a subfolder holding 20 gives 170.
	 */
	public static long calcolaSpazioSuDisco(String percorso) {

		File f = new File(percorso);
		long spaceondisk = 0;
		if (f.isFile()) {
			spaceondisk += f.length();
		}
		else {
			for (int i = 0; i < f.listFiles().length; i++) {

				File subf = f.listFiles()[i];

				if (subf.isFile()) {
					spaceondisk += subf.length();
				}
				else {
					spaceondisk += calcolaSpazioSuDisco(subf.getPath());
				}
			}
		}
		return spaceondisk;
	}

	/**
	 * Copies in 1024-byte chunks and overwrites any existing destination; true only when the read
	 * loop reaches end of stream, while any exception gives false, with both streams still closed
	 * in finally.
	 */
	public static boolean copyFile(String src, String des) {
		boolean copiato = false;
		InputStream in = null;
		OutputStream out = null;
		File sorg = new File(src);
		File dest = new File(des);
		try {
			in = new FileInputStream(sorg);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			copiato = true;

		}
		catch (Exception e) {
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return copiato;

	}





	/**
	 * Keeps only the items whose isFile is true, in their original order.
	 */
	public static ArrayList<ItemListView> returnOnlyFile(List<ItemListView> list) {
		ArrayList<ItemListView> file = new ArrayList<ItemListView>();
		for (ItemListView item : list) {
			if (item.isFile())
				file.add(item);
		}
		return file;
	}


	public static ArrayList<ItemListView> returnArrayItemListView(File currentFile) {
		ArrayList<ItemListView> file = new ArrayList<ItemListView>();
		for (int i = 0; i < currentFile.listFiles().length; i++) {
			file.add(new ItemListView(
					currentFile.listFiles()[i].getPath(),
					currentFile.listFiles()[i].getName(),
					currentFile.listFiles()[i].getParent(),
					currentFile.listFiles()[i].isFile(),
					false));
		}
		Collections.sort(file);
		return file;
	}


	public static List<String> caricaSpinner() {

		List<String> listSpinner = new ArrayList<String>();

		// A folder under the root is kept only if it has at least one entry and its name contains
		// one of CARTELLE_EXTERNAL; an unreadable folder gives a null listing, and the exception
		// is logged and the folder skipped.
		File home = new File(Costanti.PERCORSO_RADICE);
		for (File f : home.listFiles()) {
			try {
				if ((f.listFiles().length > 0) && (Utility.containsLeastOne(f.getName(), Costanti.CARTELLE_EXTERNAL)))
					listSpinner.add(f.getPath());
			}
			catch (Exception e) {
				Log.i("Spinner exception", e.toString() + " " + f.getName());
			}
		}
		// Reverse natural order, so "/mnt/sdcard" comes before "/mnt/extSdCard".
		Collections.sort(listSpinner, Collections.reverseOrder());
		return listSpinner;
	}
	
	public static File[] returnFileList(String pathFolder){
		return (new File(pathFolder)).listFiles();
	}
	
	public static ArrayList<ItemListView> listFileToListItem (File[] files, Context context){
		
		ArrayList<ItemListView> filelist = new ArrayList<ItemListView>();
		// An absent preference reads as false, so hidden files stay hidden by default.
		boolean viewHiddenFile = Preferences.readPreferencesBoolean(context, Costanti.STR_FILE_NASCOSTI);
		// A null array from an unreadable folder throws at the loop and is caught, which leaves an
		// empty list.
		try{
			for (File file : files){
				if (viewHiddenFile){
					filelist.add(new ItemListView(file.getPath(), file.getName(), file.getParent(), file.isFile(),false));
				} else if (!viewHiddenFile){
					if (file.isHidden()==false){
						filelist.add(new ItemListView(file.getPath(), file.getName(), file.getParent(), file.isFile(),false));
					}
				}		
			}
		} catch(Exception e){
			Log.i("AdapterRelativeLayout","Error load listfile"+e.toString());
		}
		Collections.sort(filelist);
		return filelist;
	}


}
