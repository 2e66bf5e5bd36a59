/*
 * Browses a Dropbox account folder by folder. aggiornaDropbox runs a background listing with the
 * API handle, then replaces the adapter's items and records the folder in percorso. Row taps
 * reload the list for folders or start a download task for files. getParentPath derives the folder
 * one level up from percorso. The handle set by setDBApi is handed to every listing and download
 * task as it stands at the moment of the call.
 */
package com.galmenix;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.galmenix.adapter.AdapterDropbox;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskDownloadDropbox;
import com.galmenix.asynctask.AsyncTaskDropbox;
import com.galmenix.listener.OnTaskCompletedDropbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The Dropbox folders (mode 2 of StartFloating): tapping a folder lists it, tapping a file
 * downloads and opens it.
 */
public class FragmentDropbox extends Fragment {

	private Activity mActivity;
	private DropboxAPI<AndroidAuthSession> mDBApi;
	private AdapterDropbox adapter;
	/**
	 * Starts at the account root and changes only when a listing completes.
	 */
	private String percorso = "/";

	public FragmentDropbox(Activity activity) {
		mActivity = activity;
		// Built once, empty, in the constructor, so the items survive a recreation of the view
		// that reattaches it.
		adapter = new AdapterDropbox(activity, R.layout.list_item_dropbox, new ArrayList<ItemListView>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dropbox, container, false);
		ListView lstFile = (ListView) view.findViewById(R.id.IDLstFile);
		lstFile.setAdapter(adapter);
		lstFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ItemListView item = adapter.getItem(position);
				if (item.isFile()) {
					// Files are passed by their remote path, together with the same API handle
					// used for listing.
					new AsyncTaskDownloadDropbox(mActivity, item.getPath(), mDBApi).execute();
				} else {
					aggiornaDropbox(item.getPath());
				}
			}
		});
		return view;
	}

	public void setDBApi(DropboxAPI<AndroidAuthSession> api) {
		mDBApi = api;
	}

	/**
	 * Lists the Dropbox folder at path and remembers it as the folder shown.
	 */
	public void aggiornaDropbox(final String path) {
		new AsyncTaskDropbox(new OnTaskCompletedDropbox() {
			@Override
			public void onTaskCompleted(List<ItemListView> file) {
				// Recorded only on completion, so a listing that never finishes leaves
				// getParentPath working from the previous folder.
				percorso = path;
				adapter.clear();
				// clear then addAll: a listing replaces the items rather than appending to them.
				adapter.addAll(file);
			}
		}, mActivity, path, mDBApi).execute();
	}

	/**
	 * The parent of the folder shown: "" at the root, "/" for a folder in it.
	 */
	public String getParentPath() {
		// Example: for "/Lavoro/Progetti" the last slash is at 7, giving "/Lavoro"; for "/Lavoro"
		// it is at 0, giving "/".
		if (percorso.equals("/")) {
			return "";
		}
		int slash = percorso.lastIndexOf('/');
		return slash == 0 ? "/" : percorso.substring(0, slash);
	}

}
