/*
 * Builds list items for one folder on a worker thread, then hands them to a listener on the UI
 * thread. The folder path comes from the constructor. Percorsi turns that folder's files into
 * ItemListView entries, and onPostExecute passes the list to OnIndexCompleted.
 */
package com.galmenix.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.galmenix.adapter.ItemListView;
import com.galmenix.listener.OnIndexCompleted;
import com.galmenix.utility.Percorsi;

import java.util.ArrayList;

public class AsyncTaskCaricamentoFileService extends AsyncTask<String, Void, Void>
{
	private OnIndexCompleted listener;
	private String path;
	private ArrayList<ItemListView> itemListViews;
	private Context context;
	
	public AsyncTaskCaricamentoFileService(String path , Context context , OnIndexCompleted listener)
	{
		this.path = path;
		this.listener = listener;
		this.context = context;
	}
	@Override
	protected Void doInBackground(String... params)
	{
		// Runs on the worker thread. The arguments given to execute are not read here.
		itemListViews = Percorsi.listFileToListItem(Percorsi.returnFileList(path), context);		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		listener.onTaskCompleted(itemListViews);
	}
}
