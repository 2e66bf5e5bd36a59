/*
 * Lists the children of one Dropbox folder behind a progress dialog that cannot be cancelled, and
 * passes them, sorted, to a listener. Each entry not marked as deleted becomes an ItemListView,
 * and onPostExecute dismisses the dialog before calling OnTaskCompletedDropbox.
 */
package com.galmenix.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.galmenix.R;
import com.galmenix.adapter.ItemListView;
import com.galmenix.listener.OnTaskCompletedDropbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncTaskDropbox extends AsyncTask<Void, Void, Boolean>
{

	private DropboxAPI<AndroidAuthSession> mApi;
	private String path;
	private List<ItemListView> file;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;
	private OnTaskCompletedDropbox listener;

	public AsyncTaskDropbox(OnTaskCompletedDropbox listener,Activity mActivity, String path, DropboxAPI<AndroidAuthSession> mApi)
	{
		this.listener = listener;
		this.mActivity = mActivity;
		this.path = path;
		this.mApi = mApi;
	}

	@Override
	protected void onPreExecute()
	{
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle(R.string.str_ricerca_dropbox);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Created before the try, so a failed request still hands the listener an empty list
		// rather than null.
		file = new ArrayList<ItemListView>();
		try
		{
			DropboxAPI.Entry entries = mApi.metadata(path, 100, null, true, null);
			for(DropboxAPI.Entry e : entries.contents)
			{
				if(!e.isDeleted)
				{
					file.add(new ItemListView(e.path, e.fileName(), e.parentPath(), !e.isDir, true));
				}
			}
			// The order follows ItemListView's own compareTo.
			Collections.sort(file);
		}
		catch (Exception e)
		{
			Log.i("Dropbox task", "error "+e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		mProgressDialog.dismiss();
		if(listener != null)
		{
			listener.onTaskCompleted(file);
		}
	}

}
