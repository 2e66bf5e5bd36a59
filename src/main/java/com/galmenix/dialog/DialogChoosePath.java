/*
 * Dialog for browsing folders and picking one. A spinner lists starting locations from
 * Percorsi.caricaSpinner, and a list shows the entries of the current folder. aggiornaChooseDialog
 * is the single place that moves to a folder: it sets path and pathParent, updates the header and
 * rebuilds the list adapter. The spinner, the back button and clicks on list entries all go
 * through it. inizializza builds the dialog and shows it itself. After the dialog is dismissed,
 * getPath gives the chosen folder, or an empty string if the user cancelled.
 */
package com.galmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galmenix.R;
import com.galmenix.adapter.AdapterChooseDialog;
import com.galmenix.adapter.ItemListView;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Percorsi;

import java.io.File;
import java.util.ArrayList;

public class DialogChoosePath extends Dialog{

	private Context context;
	private Spinner spn;
	private Button btnConferma;
	private Button btnAnnulla;
	private ImageButton btnBack;
	private ListView lstFile;
	private TextView txvPercorso;
	/**
	 * Parent of the folder being shown; it is null when that folder has no parent, and the back
	 * button checks for this.
	 */
	private String pathParent;
	/**
	 * Folder currently listed; it is the result read through getPath.
	 */
	private String path;
	private AdapterChooseDialog adapterChooseDialog;
	private boolean viewFile;

	public DialogChoosePath(Context context, boolean viewFile){
		
		super(context);
		this.context = context;
		this.viewFile = viewFile;
		
	}
	
	/**
	 * Inizializza tutti i componenti della dialog
	 */
	public void inizializza(){
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.dialog_choosepath, null);
			this.setContentView(view);
			this.setTitle(R.string.str_scegli_file);
			this.setCancelable(false);
			
			spn = (Spinner) view.findViewById(R.id.IDSpnDialog);
			ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(context, R.layout.spinner_item, Percorsi.caricaSpinner());
			adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn.setAdapter(adapterSpinner);
			// Starts the spinner on the entry whose text equals the name of the external storage
			// directory.
			spn.setSelection(Percorsi.caricaSpinner().indexOf(Environment.getExternalStorageDirectory().getName()));
			spn.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position,
								long id) {
								
							File file = new File(parent.getAdapter().getItem(position).toString());
							
							pathParent = file.getPath();
							
							// Selecting a spinner entry opens that location; aggiornaChooseDialog
							// then replaces pathParent with that location's parent.
							aggiornaChooseDialog(parent.getAdapter().getItem(position).toString());
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
					});
			
			btnBack = (ImageButton) view.findViewById(R.id.IDBtnBackDialog);
			btnBack.setOnClickListener(
					new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							// Going up stops at "/mnt", compared ignoring case, or at the file
							// system's root, which has no parent.
							if(pathParent != null && !pathParent.equalsIgnoreCase(Costanti.PERCORSO_RADICE))
								aggiornaChooseDialog(pathParent);
							else
								Toast.makeText(context, R.string.str_radice, Toast.LENGTH_SHORT).show();
							
						}
						
					});
			
			btnConferma = (Button) view.findViewById(R.id.IDBtnConfermaDialog);
			btnConferma.setOnClickListener(
					new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							// Confirm only dismisses, leaving path as the folder currently shown.
							dismiss();
							
						}
						
					});
			
			btnAnnulla = (Button) view.findViewById(R.id.IDBtnCancelDialog);
			btnAnnulla.setOnClickListener(
					new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							// Clearing path lets the caller tell a cancel, where getPath returns
							// "", from a confirm.
							path = "";
							dismiss();
							
						}
						
					});
			
			txvPercorso = (TextView) view.findViewById(R.id.IDTxvPathDialog);
			txvPercorso.setText(pathParent);
			
			lstFile = (ListView) view.findViewById(R.id.IDLstFileDialog);
			lstFile.setOnItemClickListener(
					new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							
							// Only entries that are not files open, so clicking a file never
							// changes the folder, whatever viewFile is.
							if((!viewFile || !adapterChooseDialog.getItem(position).isFile()) && !adapterChooseDialog.getItem(position).isFile())	
								aggiornaChooseDialog(adapterChooseDialog.getItem(position).getPath());
							
						}
						
					});
			
			// The first listing is built only after txvPercorso and lstFile are assigned, because
			// aggiornaChooseDialog writes to both.
			aggiornaChooseDialog(Environment.getExternalStorageDirectory().getPath());	
			
			this.show();
	}
	
	/**
	 * Aggiorna la lista del dialogo di scelta
	 * @param percorso
	 */
	public void aggiornaChooseDialog(String percorso){
		
		File f = new File(percorso);
		this.path = f.getPath();
		// The header shows the parent, not the folder itself; for example, opening /mnt/sdcard
		// shows /mnt.
		this.pathParent = f.getParent();
		txvPercorso.setText(pathParent);
		
		ArrayList<ItemListView> item =  Percorsi.returnArrayItemListView(f);
				
		// A new adapter is built for every folder change instead of refilling the old one.
		adapterChooseDialog = new AdapterChooseDialog(context, R.layout.list_item_choosedialog, item);
		this.lstFile.setAdapter(adapterChooseDialog);
		
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
}
