/*
 * Static helpers for file names, icons, MIME types and system checks. Work on extensions goes
 * through restituisceEstensioneFile, whose result drives the icon choice against the Costanti
 * lists, zip detection, names without extension and MIME lookup. condivisioneMime then picks one
 * MIME type for a group of files. The other helpers search arrays, filter ItemListView collections
 * down to files, test connectivity and run chmod through su.
 */
package com.galmenix.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;

import com.galmenix.R;
import com.galmenix.adapter.ItemListView;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utility {

	/**
	 * Linear search on exact, case-sensitive names; returns the index of the first match.
	 */
	public static int findFileInArray(File[] listFile, String filename) {
		int i = 0;
		while (i < listFile.length) {
			if (listFile[i].getName().equals(filename)) {
				return i;
			}
			i++;
		}
		return Costanti.ERRORE_FILE_NON_TROVATO;
	}
	
	/**
	 * Copies a1 and then a2 into a new array: i ends at a1.length and j continues from there, so
	 * {"a"} and {"b","c"} give {"a","b","c"}.
	 */
	public static String[] concatArray(String[] a1,String[] a2){
		
		String[] newarray = new String[a1.length + a2.length];
		int i = 0;
		while (i<a1.length){
			newarray[i] = a1[i];
			i++;
		}
		int j = i;
		while((j - i) < a2.length){
			newarray[j] = a2[j-i];
			j++;
		}
		return newarray;
	}
	
	/**
	 * Scans from the end for the last dot and returns what follows it, so "a.tar.gz" gives "gz".
	 * With no dot, the loop ends at -1 and the whole name comes back; a trailing dot gives an
	 * empty string.
	 */
	public static String restituisceEstensioneFile(String nomefile) {
		int i;
		for (i = nomefile.length() - 1; i >= 0; i--) {
			if (nomefile.charAt(i) == '.')
				break;
		}
		return nomefile.substring(i + 1);
	}


	public static Drawable restituisceImmagineFile(ItemListView f, Context ctx) {
		Drawable avatar = null;
		// Folders get a local or Dropbox folder icon; files are matched by extension, with the
		// explicit checks tried before the Costanti lists, so the first match wins.
		if ((!f.isFile()) && (!f.isDropbox())) {
			avatar = ctx.getResources().getDrawable(R.drawable.folder);
		}
		else if ((!f.isFile()) && (f.isDropbox())) {
			avatar = ctx.getResources().getDrawable(R.drawable.folder_dropbox);
		}
		else {
			String ext = restituisceEstensioneFile(f.getPath());
			if ((ext.equalsIgnoreCase("docx")) || (ext.equalsIgnoreCase("doc"))) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_word);
			}
			else if (ext.equalsIgnoreCase("txt")) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_txt);
			}
			else if ((ext.equalsIgnoreCase("pptx")) || (ext.equalsIgnoreCase("ppt"))) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_powerpoint);
			}
			else if ((ext.equalsIgnoreCase("html")) || (ext.equalsIgnoreCase("htm"))) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_html);
			}
			else if ((ext.equalsIgnoreCase("xls")) || (ext.equalsIgnoreCase("xlsx"))) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_excel);
			}
			else if (ext.equalsIgnoreCase("pdf")) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_pdf);
			}
			else if (ext.equalsIgnoreCase("apk")) {
				// Icons are read from the package only for items that are not Dropbox items;
				// Dropbox items get the generic icon.
				if (!f.isDropbox()) {
					String APKFilePath = f.getPath();
					PackageManager pm = ctx.getPackageManager();
					PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
					// A truncated or corrupt package has no info, and shows the generic icon.
					if (pi == null) {
						avatar = ctx.getResources().getDrawable(R.drawable.file_generico);
					} else {
						// Pointing both source paths at the archive lets loadIcon read the icon
						// from a package that is not installed.
						pi.applicationInfo.sourceDir = APKFilePath;
						pi.applicationInfo.publicSourceDir = APKFilePath;
						avatar = pi.applicationInfo.loadIcon(pm);
					}
				} else {
					avatar = ctx.getResources().getDrawable(R.drawable.file_generico);
				}
			}				
			else if (isInArray(ext, Costanti.EXT_VIDEO)) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_video);
			}
			else if (isInArray(ext, Costanti.EXT_AUDIO)) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_musica);
			}
			else if (isInArray(ext, Costanti.EXT_IMMAGINI)) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_image);
			}
			else if (isInArray(ext, Costanti.EXT_DOCUMENT)) {
				avatar = ctx.getResources().getDrawable(R.drawable.file_document);
			}
			else if (isInArray(ext, Costanti.EXT_DEV)){
				avatar = ctx.getResources().getDrawable(R.drawable.file_dev);
			}
			else if (isInArray(ext, Costanti.EXT_COMPRESS)){
				avatar = ctx.getResources().getDrawable(R.drawable.file_compresso);
			}
			else {
				avatar = ctx.getResources().getDrawable(R.drawable.file_generico);
			}
		}
		return avatar;
	}

	/**
	 * Drops the prefix percorso plus one separator character, so ("/mnt/sdcard/a.txt",
	 * "/mnt/sdcard") gives "a.txt"; the caller must pass a real prefix of primaPercorso.
	 */
	public static String subString(String primaPercorso, String percorso) {
		return primaPercorso.substring(percorso.length() + 1);
	}

	public static boolean isZip(String file) {
		String ext = restituisceEstensioneFile(file);
		// Only "zip" or "ZIP" match, not mixed case such as "Zip".
		if ((ext.equals("zip")) || (ext.equals("ZIP"))) {
			return true;
		}
		return false;
	}

	public static boolean onlyFile(List<ItemListView> file) {
		int countfile = 0;
		for (ItemListView item : file) {
			if (item.isFile())
				countfile++;
		}
		// True when every item is a file, which includes an empty list.
		if (countfile == file.size()) {
			return true;
		}
		return false;
	}

	public static boolean isInArray(String string, String[] array) {
		boolean result = false;
		for (String item : array) {
			if (string.equalsIgnoreCase(item)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean containsLeastOne(String string, String[] array) {
		boolean result = false;
		for (String item : array) {
			// Case-insensitive substring test, unlike the whole-string match in isInArray.
			if (string.toUpperCase().contains(item.toUpperCase())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static String returnNomeFileWithOutExt(String nomefile) {
		String ext = restituisceEstensioneFile(nomefile);
		// A name with no dot has no extension: its extension is the whole name, and it stays whole.
		if (ext.length() == nomefile.length()) {
			return nomefile;
		}
		// Cuts the extension and its dot, so "foto.jpg" gives "foto" and "foto." gives "foto".
		return nomefile.substring(0, nomefile.length() - ext.length() - 1);

	}


	public static String returnTypeOfMime(String nomefile) {
		String ext = restituisceEstensioneFile(nomefile);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Gives null for an extension the platform map does not know.
		return mime.getMimeTypeFromExtension(ext);
	}

	public static String condivisioneMime(List<ItemListView> files) {
		String mime = returnTypeOfMime(restituisceEstensioneFile(files.get(0).getName()));
		String mimesup = "";
		for (int i = 1; i < files.size(); i++) {
			mimesup = returnTypeOfMime(restituisceEstensioneFile(files.get(i).getName()));
			// A first file of no known type, or types that differ, share as any type.
			if (mime == null || !mime.equals(mimesup)) {
				mime = "*/*";
				break;
			}
		}
		return mime;
	}

	public static ArrayList<ItemListView> adapterToArrayList(ArrayAdapter<ItemListView> listadapter) {
		ArrayList<ItemListView> file = new ArrayList<ItemListView>();
		// Keeps only the adapter's file items, in adapter order.
		for (int i = 0; i < listadapter.getCount(); i++) {
			if (listadapter.getItem(i).isFile())
				file.add(listadapter.getItem(i));
		}
		return file;
	}

	public static boolean CheckIntConn(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True when the system reports any active network, which is not a test that a remote host
		// can be reached.
		return (activeNetInfo != null);
	}
	
	/**
	 * The result only tells whether su could be started and the commands written before it exited;
	 * the exit code is not read, so chmod's own outcome does not change it.
	 */
	public static boolean changeFolderPermission(String folder, String permessi) {
		DataOutputStream os = null;
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(proc.getOutputStream());
			// arguments are single-quoted so the root shell treats them as plain text
			os.writeBytes("chmod '" + permessi.replace("'", "'\\''") + "' '" + folder.replace("'", "'\\''") + "'\n");
			// The shell must end for waitFor to return.
			os.writeBytes("exit\n");
			os.flush();
			proc.waitFor();
			return true;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				if (os != null) {
					os.close();
				}
				proc.destroy();
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Removes only the root preference; every other key is kept.
	 */
	public static void resetPreferences(Context ctx){
		Preferences.deletePreferencesBoolean(ctx, Costanti.STR_ROOT);
	}

}
