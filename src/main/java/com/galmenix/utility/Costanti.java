/*
 * Holds shared constants that the utility classes in this package read: preference keys, storage
 * paths, numeric codes and extension lists.
 */
package com.galmenix.utility;

import android.os.Environment;

public class Costanti {

	/**
	 * Folder that Percorsi.caricaSpinner lists when it looks for mounted storage folders.
	 */
	public static final String PERCORSO_RADICE = "/mnt";

	public static final String STR_LICENZA = "licenza";

	public static final String STR_SERVICE = "com.ffmanager.service";

	public static final String STR_TUTORIAL = "tutorial";

	public static final String STR_PERCORSO_PRINCIPALE = "/android/data/com.floatingfilemanager";

	public static final String STR_FILE_DESTINAZIONE = "destinazione_file";
	
	/**
	 * Preference key that Utility.resetPreferences removes.
	 */
	public static final String STR_ROOT = "root";
	

	/**
	 * Preference keys under which Preferences.storeKeys saves the token pair and
	 * Preferences.getStoredKeys reads it back.
	 */
	public static final String STR_TOKEN_DROPBOX_KEY = "token_dropbox_key";
	
	public static final String STR_TOKEN_DROPBOX_SECRET = "token_dropbox_secret";
	
	public static final String STR_CACHE_DROPBOX = "cache_dropbox";
	
	public static final String STR_CACHE_DRIVE = "cache_google_drive";
	
	/**
	 * Built once, when the class is first loaded, from the external storage directory at that
	 * moment; a later change of that directory does not reach this value.
	 */
	public static final String STR_FILE_TEMP_DRIVE = Environment.getExternalStorageDirectory()+"/android/data/com.floatingfilemanager/tempGoogleDrive";

	public static final String STR_FILE_TEMP_DROPBOX = Environment.getExternalStorageDirectory()+"/android/data/com.floatingfilemanager/tempdropbox";
	

	public static final String STR_SYSTEM = "/";

	/**
	 * Preference key read by Percorsi.listFileToListItem; when it is false or absent, hidden files
	 * are left out of listings.
	 */
	public static final String STR_FILE_NASCOSTI = "file_nascosti";

	/**
	 * Returned by Utility.findFileInArray when no name matches; being negative, it cannot clash
	 * with a valid index.
	 */
	public static final int ERRORE_FILE_NON_TROVATO = -1;

	public static final int FASE_COPIA = 1;

	public static final int FASE_ELIMINA = 2;

	public static final int FASE_TAGLIA = 3;

	public static final int FASE_UPLOAD = 4;

	public static final int FASE_DOWNLOAD = 5;

	public static final int FASE_UPDATE = 6;

	public static final int FASE_ESTRAZIONE = 7;

	public static final int FASE_COMPRESSIONE = 8;

	public static final int SCROLLVIEW_MARGINE_TOUCH_DRAG = 70;

	public static final int SCROLLVIEW_SPOSTAMENTO = 30;

	public static final int FILE_MANAGER = 0;
	
	public static final int FILE_TROVATI = 1;
	
	public static final int FILE_DROPBOX = 2;
	
	public static final int FILE_GOOGLEDRIVE = 2;

	public static final int VIEW_VIDEO = 1;

	public static final int VIEW_IMMAGINI = 2;

	public static final int VIEW_DOCUMENT = 3;

	public static final int VIEW_AUDIO = 4;

	public static final int VIEW_PDF = 5;

	public static final int VIEW_CERCA = 6;

	/**
	 * Extension lists are matched by Utility.isInArray, ignoring case and without the dot, so
	 * "MP4" matches "mp4".
	 */
	public static final String[] EXT_DOCUMENT = new String[]{"doc", "docx", "xls", "xlsx", "ppt"};

	public static final String[] EXT_VIDEO = new String[]{"avi", "mpeg", "wmv", "mp4", "3gp", "flv"};

	public static final String[] EXT_AUDIO = new String[]{"mp3", "ogg", "wav", "m4a"};

	public static final String[] EXT_IMMAGINI = new String[]{"jpg", "png", "bmp", "gif", "psd"};
	
	public static final String[] EXT_DEV = new String[]{"c","cpp","java","php","cs","asp","aspx"};
	
	public static final String[] EXT_COMPRESS = new String[]{"zip","rar","bzip","7z","iso","tar"};

	/**
	 * Matched by Utility.containsLeastOne as case-insensitive substrings of a folder name, so
	 * "sdcard1" matches through "sdcard".
	 */
	public static final String[] CARTELLE_EXTERNAL = new String[]{"external_sd", "extSdCard", "sdcard", "sdcard0", "usb", "ext"};


}
