/*
 * Downloads one Dropbox file into a local temporary folder and then opens it with a viewing app.
 * onPreExecute shows a horizontal progress dialog whose neutral button hides it and prepares a
 * notification in its place. doInBackground reads the entry's metadata, recreates its parent path
 * under Costanti.STR_FILE_TEMP_DROPBOX, and downloads only when the local copy is missing or
 * differs in size. Each progress update goes to the dialog and, once the dialog is hidden, to
 * notification 0. onPostExecute opens the file at once if the dialog is still showing, and
 * otherwise attaches the open intent to the notification.
 */
package com.galmenix.asynctask;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.galmenix.R;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Percorsi;
import com.galmenix.utility.Progress;
import com.galmenix.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;

public class AsyncTaskDownloadDropbox extends AsyncTask<Void, Progress, Boolean>
{
	private DropboxAPI<AndroidAuthSession> mApi;
	private DropboxAPI.Entry entry;
	private String path;
	private Resources res;
	/**
	 * Stays null when the metadata call fails, which onPostExecute uses to tell that there is
	 * nothing to open.
	 */
	private File mFile;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	/**
	 * Both stay null until the user presses the hide button, so every notification update first
	 * checks mBuilder.
	 */
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	
	public AsyncTaskDownloadDropbox(Activity mActivity , String path, DropboxAPI<AndroidAuthSession> mApi)
	{
		this.mActivity = mActivity;
		this.path = path;
		this.mApi = mApi;
		res = mActivity.getResources();
	}
	
	@Override
	protected void onPreExecute()
	{
		mProgressDialog = new ProgressDialog(mActivity);
  		mProgressDialog.setTitle(R.string.str_download_dropbox);
  		mProgressDialog.setCancelable(false);
  		mProgressDialog.setIndeterminate(false);
  		
  		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
  		// Hiding dismisses the dialog without stopping the task; from then on progress also goes
  		// to a notification built here on the UI thread.
  		mProgressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, res.getString(R.string.str_nascondi), new DialogInterface.OnClickListener() 
  		{
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
              dialog.dismiss();
              mNotifyManager =(NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
              mBuilder = new NotificationCompat.Builder(mActivity);
              mBuilder.setContentTitle(res.getString(R.string.title_notification_download))
              .setContentText(res.getString(R.string.str_download_dropbox))
              .setSmallIcon(R.drawable.folder_dropbox);
          }
      });
  		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try 
		{
		    // Any failure here, such as no network, jumps to the catch with mFile still null.
		    entry = mApi.metadata(path, 100, null, true, null);
		    
		    Percorsi.createDirApp(Costanti.STR_FILE_TEMP_DROPBOX +entry.parentPath());
		    mFile = new File(Costanti.STR_FILE_TEMP_DROPBOX + entry.path);
	        
	        // A local copy is reused only when its length equals the remote byte count. For
	        // example, a 5,000-byte file already stored with 5,000 bytes is not fetched again,
	        // while a 3,000-byte partial copy is.
	        if(!mFile.exists() || (mFile.length() != entry.bytes))
	        {
	        	mFile.createNewFile();
	        	FileOutputStream outputStream = new FileOutputStream(mFile);
	        	mApi.getFile(entry.path, null, outputStream,new ProgressListener() 
	        	{
					
					@Override
					public void onProgress(long bytes, long total)
					{
						// Byte counts are cast to int for the progress bar, and the file name
						// becomes the dialog message.
						Progress prog = new Progress((int)bytes,(int)total, entry.fileName());
						publishProgress(prog);						
					}
				});
	        	outputStream.close();
	        }
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// onPostExecute does not read this result.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Progress... progress)
	{
		// The dismissed dialog object still exists, so it keeps receiving updates while hidden.
		if (mProgressDialog != null)
		{
        	mProgressDialog.setMax(progress[0].size);
        	mProgressDialog.setProgress(progress[0].incremento);
        	mProgressDialog.setMessage(progress[0].msg);
        }
		
		 if (mBuilder != null) 
	     {
	            mBuilder.setProgress(progress[0].size, progress[0].incremento,false);
	            // Reusing id 0 makes each update replace the same notification.
	            mNotifyManager.notify(0, mBuilder.build());
	     }
	}
	
	@Override
	protected void onPostExecute(Boolean risultato) 
	{
		// Without the metadata (no network, or the file is gone) there is no file to open.
		if (mFile == null)
		{
			mProgressDialog.dismiss();
			if (mBuilder != null)
			{
				mNotifyManager.cancel(0);
			}
			return;
		}
		// Reached whenever the local File was set, so the intent always points at the copy under
		// the temporary folder.
		Uri path = Uri.fromFile(mFile);
		
		Intent fileOpenIntent = new Intent(Intent.ACTION_VIEW);
		fileOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The MIME type is derived from the file name, so the system can pick a matching viewing
		// app.
		fileOpenIntent.setDataAndType(path, Utility.returnTypeOfMime(mFile.getName()));
		// A dialog still showing means the user never chose to hide it, so the file is opened
		// right away.
		if (mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
	        try{
	            mActivity.startActivity(fileOpenIntent);            
	        }
	        catch(ActivityNotFoundException e){
	            Log.i("AsyncTaskDownloadDropbox","Error activity open file " + e.toString());
	        }
	    }
		if (mBuilder != null) 
	    {
	            // Tapping the finished notification fires the same open intent.
	            // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with request code 0 but
	            // replaces its extra data.
	            PendingIntent notifyIntent = PendingIntent.getActivity(mActivity, 0, fileOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            mBuilder.setContentIntent(notifyIntent);
	            // Setting the progress to (0, 0, false) removes the bar from the finished
	            // notification.
	            mBuilder.setContentText(res.getString(R.string.msg_download_completato))
	            .setProgress(0, 0, false);
	            mNotifyManager.notify(0, mBuilder.build());
	     }
	}

}
