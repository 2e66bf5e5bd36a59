/*
 * Dialog that shows a file's name, last-modified time, path, size and icon. The ItemListView is
 * given to the constructor. inizializza then inflates the layout and fills the fields from a File
 * made from the item's path, and the caller shows the dialog afterwards. The size is filled in
 * later by an AsyncTaskDimensione.
 */
package com.galmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenix.R;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskDimensione;
import com.galmenix.utility.Utility;

import java.io.File;
import java.util.Date;

public class DialogProprieta extends Dialog{
	
	private TextView txvdimensione;
	private TextView txvnomefile;
	private TextView txvpercorso;
	private TextView txvultimamodifica;
	
	private ImageView imgfile;
	
	private ItemListView file;
	
	private Context ctx;

	public DialogProprieta(Context context, ItemListView file) {
		super(context);
		
		this.file = file;
		this.ctx = context;
		
	}
	
	/**
	 * Must be called before show, because the views exist only once the layout has been inflated
	 * and set here.
	 */
	public void inizializza(){

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_proprieta_file, null);
		this.setContentView(view);
		this.setTitle(R.string.str_proprieta);

		txvnomefile = (TextView) view.findViewById(R.id.IDTxvNomeFile);
		txvultimamodifica = (TextView) view.findViewById(R.id.IDTxvUltimaModifica);
		txvdimensione  = (TextView) view.findViewById(R.id.IDTxvFileInfoDim);
		txvpercorso = (TextView) view.findViewById(R.id.IDTxvPercorsoProprieta);
		
		imgfile = (ImageView) view.findViewById(R.id.IDImgFileProprieta);
		
		Button btn = (Button) view.findViewById(R.id.IDBtnChiudi);
		btn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						DialogProprieta.this.dismiss();
						
					}
				});
		
		
		File f = new File(file.getPath());
		
		txvnomefile.setText(f.getName());
		// lastModified returns 0 for a path that does not exist, which shows the start of the
		// epoch; Date.toString formats the date in the default time zone.
		txvultimamodifica.setText(new Date(f.lastModified()).toString());
		// The size is computed in the background and shown when it is ready, so a large folder
		// does not freeze the screen. Dividing by 1000 truncates, so 2,500 bytes shows "2 KB".
		new AsyncTaskDimensione() {
			@Override
			protected void onPostExecute(Long dim) {
				txvdimensione.setText(Long.toString(dim / 1000) + " KB");
			}
		}.execute(f.getPath());
		txvpercorso.setText(f.getPath());
		
		// The icon is chosen by Utility from the item itself rather than from the File.
		imgfile.setImageDrawable(Utility.restituisceImmagineFile(file, ctx));
		
		
	}

}
