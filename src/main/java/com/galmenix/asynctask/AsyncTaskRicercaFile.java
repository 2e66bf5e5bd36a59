/*
 * Searches the device's MediaStore for files of one category in the background and hands the
 * matches to an OnTaskCompletedRicerca listener. The constructor stores the category, the search
 * text and the Activity. onPreExecute shows a progress dialog on the UI thread, and doInBackground
 * runs searchFile off it, which fills filefound. onPostExecute then sorts that list, passes it to
 * the listener and closes the dialog. AsyncTask runs these steps in that order, so the list is
 * complete before it is sorted or read.
 */
package com.galmenix.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.galmenix.R;
import com.galmenix.adapter.ItemListView;
import com.galmenix.listener.OnTaskCompletedRicerca;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncTaskRicercaFile extends AsyncTask<Void, String, Boolean>{

	private OnTaskCompletedRicerca listener;
	private Activity mActivity;
	/**
	 * One of the Costanti.VIEW_* values; it picks both the MediaStore table queried and how rows
	 * are filtered.
	 */
	private int tipofile;
	private String path;
	/**
	 * Written only on the background thread and read only in onPostExecute, after the background
	 * work has finished.
	 */
	private List<ItemListView> filefound;
	/**
	 * Case-insensitive search text, used only for Costanti.VIEW_CERCA.
	 */
	private String nomefile;
	
	private ProgressDialog mProgressDialog;
	
	public AsyncTaskRicercaFile(Activity mActivity, OnTaskCompletedRicerca listener, int tipofile, String nomefile, String path){
		
		this.mActivity = mActivity;
		this.listener = listener;
		this.tipofile = tipofile;
		this.path = path;
		this.nomefile = nomefile;
		this.filefound = new ArrayList<ItemListView>();
	}
	
	@Override
	protected void onPreExecute() {
		
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle(R.string.str_ricerca_in_corso);
		// The dialog cannot be dismissed by the user, so the screen stays blocked until
		// onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
			this.searchFile(new File(path));
			return null;

	}
	
	@Override
    protected void onProgressUpdate(String... strings) {
           mProgressDialog.setMessage(strings[0]);
    }

	@Override
	protected void onPostExecute(Boolean result) {
		
			// The order comes from ItemListView's own comparison, because the query passes no sort
			// order.
			Collections.sort(filefound);
			listener.onTaskCompleted(filefound);
			mProgressDialog.dismiss();
			
	}
	
	private void searchFile(File file){
		
		ContentResolver cr = mActivity.getContentResolver();
        Cursor cur = null;
        
        // Each projection keeps the same column order (0 ID, 1 title, 2 data path, 3 MIME type),
        // and the loop below reads columns by these indexes. An unknown category leaves cur null,
        // and the listener then gets an empty list.
        switch (tipofile) {
		case Costanti.VIEW_VIDEO:
			String[] projectionVideo = { MediaStore.Video.Media._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE }; 
	        cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null, null, null);
			break;
		case Costanti.VIEW_IMMAGINI:
			String[] projectionImg = { MediaStore.Images.Media._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE}; 
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionImg, null, null, null);
			break;
		case Costanti.VIEW_DOCUMENT:
			String[] projectionDoc = { MediaStore.Files.FileColumns._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE}; 
	        cur = cr.query(MediaStore.Files.getContentUri("external"), projectionDoc, null, null, null);
	        break;
		case Costanti.VIEW_AUDIO:
			String[] projectionAudio = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE }; 
	        cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, null, null, null);
			break;
		case Costanti.VIEW_PDF:
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The query keeps only rows whose MIME type equals the type the platform maps to the
			// "pdf" extension.
			String mimePdf = mime.getMimeTypeFromExtension("pdf");
	        String[] selectionArgs= new String[] { mimePdf } ;
	        String[] projectionPdf = { MediaStore.Files.FileColumns._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE}; 
	        cur = cr.query(MediaStore.Files.getContentUri("external"), projectionPdf, 
	        		MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionArgs, null);
	        break;
		case Costanti.VIEW_CERCA:
			String[] projectionAllFile = { MediaStore.Files.FileColumns._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE}; 
	        cur = cr.query(MediaStore.Files.getContentUri("external"), projectionAllFile, null, null, null);
	        break;	
		default:
			break;
		}
		
		// A null cursor means no query ran or the query failed, so the search ends with nothing
		// added.
		if(cur == null)
			return;
		
		cur.moveToFirst();
		
		// moveToFirst followed by one moveToNext per pass visits each row once. An empty cursor
		// has a count of 0, so the loop body never runs.
		for(int i = 0; i < cur.getCount(); i++){
			
			if(tipofile == Costanti.VIEW_CERCA){
				// Matches anywhere in the full path, not only the file name. For example, "foto"
				// matches "/sdcard/DCIM/Foto1.jpg" once both are upper-cased.
				if(cur.getString(2).toUpperCase().contains(nomefile.toUpperCase()))
					filefound.add(new ItemListView(cur.getString(2), cur.getString(1), null, true, false));
			}else if(tipofile == Costanti.VIEW_DOCUMENT){
				// Documents are taken from the whole file table and kept only when the path's
				// extension appears in Costanti.EXT_DOCUMENT.
				if(Utility.isInArray(Utility.restituisceEstensioneFile(cur.getString(2)), Costanti.EXT_DOCUMENT))
					filefound.add(new ItemListView(cur.getString(2), cur.getString(1), null, true, false));
			}else
				filefound.add(new ItemListView(cur.getString(2), cur.getString(1), null, true, false));
				
			cur.moveToNext();
		}
		cur.close();
		
	}

}
