/*
 * Shows the results of a file search under external storage. The constructor keeps the search kind
 * and an empty adapter, and onCreateView wires row taps to open a viewer and then starts the
 * search. cercaFile runs a background task whose results replace the adapter's items. For the name
 * search a dialog collects the name before anything runs, and the other kinds search at once with
 * no name. getAdapter hands out that same adapter.
 */
package com.galmenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galmenix.adapter.AdapterFileFound;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskRicercaFile;
import com.galmenix.listener.OnTaskCompletedRicerca;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files found by a media search (mode 1 of StartFloating): positions 1 to 5 of the left drawer
 * search one kind of file, position 6 asks for a name first.
 */
public class FragmentFileFound extends Fragment {

	private Activity mActivity;
	/**
	 * The search kind. It is compared with Costanti.VIEW_CERCA to decide whether to ask for a
	 * name, and is passed unchanged to the search task.
	 */
	private int tipofile;
	private ArrayAdapter<ItemListView> adapter;

	public FragmentFileFound(Activity activity, int tipofile) {
		mActivity = activity;
		this.tipofile = tipofile;
		// Created once in the constructor, so each new view reattaches the same adapter and its
		// items.
		adapter = new AdapterFileFound(activity, R.layout.list_item_dropbox, new ArrayList<ItemListView>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filefound, container, false);
		ListView lstFile = (ListView) view.findViewById(R.id.IDLstFile);
		lstFile.setAdapter(adapter);
		lstFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				String percorso = adapter.getItem(position).getPath();
				Intent fileOpenIntent = new Intent(Intent.ACTION_VIEW);
				fileOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A file URI and the MIME type that Utility derives from the path pick the viewer.
				fileOpenIntent.setDataAndType(Uri.fromFile(new File(percorso)), Utility.returnTypeOfMime(percorso));
				try {
					mActivity.startActivity(fileOpenIntent);
				} catch (ActivityNotFoundException e) {
					// With no app for the type the tap is only logged.
					Log.i("FragmentFileFound", "Error activity open file " + e.toString());
				}
			}
		});

		// This runs on every onCreateView, so each time the view is recreated the search starts
		// again, or the dialog is shown again.
		if (tipofile == Costanti.VIEW_CERCA) {
			// La ricerca per nome chiede prima il nome; annulla non cerca nulla.
			final EditText input = new EditText(mActivity);
			input.setSingleLine(true);
			input.setHint(R.string.str_nome_file);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setView(input);
			builder.setTitle(R.string.str_ricerca_file);
			builder.setPositiveButton(R.string.str_conferma, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The typed text is passed as it is, so an empty name still starts a search.
					cercaFile(input.getText().toString());
				}
			});
			// A null listener just closes the dialog, leaving the list empty.
			builder.setNegativeButton(R.string.str_annulla, null);
			builder.show();
		} else {
			// A null name means the kind alone selects the files.
			cercaFile(null);
		}
		return view;
	}

	private void cercaFile(String nomefile) {
		new AsyncTaskRicercaFile(mActivity, new OnTaskCompletedRicerca() {
			@Override
			public void onTaskCompleted(List<ItemListView> file) {
				adapter.clear();
				adapter.addAll(file);
			}
		}, tipofile, nomefile, Environment.getExternalStorageDirectory().getPath()).execute();
	}

	public ArrayAdapter<ItemListView> getAdapter() {
		return adapter;
	}

}
