/*
 * Stand-in for Android's media store, which Robolectric (the host here) doesn't have. It answers
 * the "media" authority's queries for video, images, audio and the files table from the files
 * under the external storage folder, with the columns _id, title, _data and mime_type (from
 * MimeTypeMap). A selection of the form "column=?" keeps the rows whose column equals its
 * argument. The start and the tests register it; the app never does.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] COLONNE = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
			MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// content://media/external/video/media gives "video/", the files table every kind.
		String tabella = uri.getPathSegments().get(1);
		String prefisso = tabella.equals("file") ? "" : tabella.replaceAll("s$", "") + "/";
		List<String[]> righe = new ArrayList<String[]>();
		raccogli(Environment.getExternalStorageDirectory(), prefisso, righe);

		String[] colonne = projection == null ? COLONNE : projection;
		MatrixCursor cursor = new MatrixCursor(colonne);
		for (String[] riga : righe) {
			if (selection != null) {
				String colonna = selection.replace(" ", "").replace("=?", "");
				if (!selectionArgs[0].equals(riga[Arrays.asList(COLONNE).indexOf(colonna)])) {
					continue;
				}
			}
			Object[] valori = new Object[colonne.length];
			for (int i = 0; i < colonne.length; i++) {
				valori[i] = riga[Arrays.asList(COLONNE).indexOf(colonne[i])];
			}
			cursor.addRow(valori);
		}
		return cursor;
	}

	private void raccogli(File cartella, String prefisso, List<String[]> righe) {
		File[] files = cartella.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				raccogli(f, prefisso, righe);
				continue;
			}
			String nome = f.getName();
			int punto = nome.lastIndexOf('.');
			String mime = punto < 0 ? null
					: MimeTypeMap.getSingleton().getMimeTypeFromExtension(nome.substring(punto + 1).toLowerCase());
			if (mime != null ? mime.startsWith(prefisso) : prefisso.isEmpty()) {
				righe.add(new String[] { String.valueOf(righe.size() + 1), punto < 0 ? nome : nome.substring(0, punto),
						f.getPath(), mime });
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
