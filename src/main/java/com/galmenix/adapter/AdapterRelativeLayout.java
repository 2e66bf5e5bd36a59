/*
 * Fills a vertical LinearLayout with one inflated row per file or directory, after listing the
 * path in the background. populateScrollView shows the loading panel and starts
 * AsyncTaskCaricamentoFileService. Its listener hides the panel, stores the result in mItemList
 * and calls populateView, which records the current, parent and destination paths and rebuilds
 * every row. Each row's icon starts a drag carrying the item's path. Directory icons also accept
 * drops, through MyDragListener. Tapping a name opens a directory the same way, or launches a
 * viewer for a file. returnCheckedItem then reads the row checkboxes back against mItemList by
 * position.
 */
package com.galmenix.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmenix.R;
import com.galmenix.asynctask.AsyncTaskCaricamentoFileService;
import com.galmenix.listener.MyDragListener;
import com.galmenix.listener.OnIndexCompleted;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterRelativeLayout {
	private LinearLayout llyQuick;
	private LinearLayout llyCaricamento;
	private LinearLayout lly;
	private Activity mActivity;
	private String currentPath;
	private String parentPath;
	/**
	 * Replaced whenever a background load finishes; row i in lly corresponds to entry i here,
	 * which returnCheckedItem depends on.
	 */
	private ArrayList<ItemListView> mItemList;
    private Vibrator vibrator;
    /**
     * Reset to the current directory on each rebuild and set to a path whenever a name is tapped;
     * also open to outside code through the setter.
     */
    private String pathdestinazione;
	
	public AdapterRelativeLayout(LinearLayout lly, LinearLayout llyquick, LinearLayout llycaricamento, Activity activity)
	{
		llyQuick = llyquick;
		llyCaricamento =llycaricamento;
		this.lly = lly;
		mActivity=activity;
		vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public ArrayList<ItemListView> getFileList()
	{
		return mItemList;
	}
	
	public String getPathdestinazione() {
		return pathdestinazione;
	}

	public void setPathdestinazione(String pathdestinazione) {
		this.pathdestinazione = pathdestinazione;
	}

	/**
	 * Returns at once; the rows change only later, when the task calls back into MyTaskListener.
	 */
	public void populateScrollView(String path)
	{
		llyCaricamento.setVisibility(View.VISIBLE);
		new AsyncTaskCaricamentoFileService(path, mActivity, new MyTaskListener(path)).execute();
	}
	
	/**
	 * Keeps the requested path so populateView receives the same path that was loaded.
	 */
	private class MyTaskListener implements OnIndexCompleted{
		private String path;
		MyTaskListener(String path)
		{
			this.path=path;
		}
		@Override
		public void onTaskCompleted(ArrayList<ItemListView> itemListViews) {
			llyCaricamento.setVisibility(View.GONE );
			mItemList=itemListViews;
			populateView(path);
		}
	 }
	
	public String returnParentPath()
	{
		return parentPath;
	}
	
	/**
	 * Walks the rows in order and maps a checked CheckBox in row i to mItemList.get(i); each child
	 * of lly is cast to RelativeLayout, so the row layout's root must be one. If nothing is
	 * checked, an empty list comes back.
	 */
	public List<ItemListView> returnCheckedItem()
	{
		List<ItemListView> lstfileChecked=new ArrayList<ItemListView>();
		for(int i=0;i<lly.getChildCount();i++)
		{
			RelativeLayout rly=(RelativeLayout)lly.getChildAt(i);
			for(int j=0;j<rly.getChildCount();j++)
        	{
        		if(rly.getChildAt(j) instanceof CheckBox)
        		{
        			CheckBox chk=(CheckBox)rly.getChildAt(j);
        			if(chk.isChecked())
        			{
        				lstfileChecked.add(mItemList.get(i));
        			}
        		}
        	}
		}
		return lstfileChecked;
	}
	
	/**
	 * The array is sized exactly to the list, so an empty list yields an empty array.
	 */
	public String[] returnSelectedItemArray(List<String> itemchecked)
	{
		return itemchecked.toArray(new String[itemchecked.size()]);
	}
	
	
	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Meant to run on the UI thread after a load, because it removes and adds views in lly.
	 */
	private  void populateView(final String path)
	{
		 try {
			currentPath=new File(path).getPath();
			pathdestinazione=currentPath;
			 // For Costanti.STR_SYSTEM the parent path keeps its previous value. For a path with
			 // no parent, getParentFile returns null, the call throws, and the outer catch logs it
			 // before the old rows are cleared.
			 if(!path.equals(Costanti.STR_SYSTEM))
				 parentPath=new File(path).getParentFile().getAbsolutePath();
		 lly.removeAllViews();
		lly.destroyDrawingCache();
		 for (final ItemListView elemento : mItemList) {
			 final   View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                     .inflate(R.layout.list_item, null);
			 ImageView imgfile=(ImageView)view.findViewById(R.id.IDImgFile);
			 TextView txvfile=(TextView)view.findViewById(R.id.IDTxvFile);
			 CheckBox chkfile=(CheckBox)view.findViewById(R.id.IDChkFile);
             // A long press vibrates for 20 ms, shows the quick panel and drags the icon; the
             // clip's label and its plain-text item are both the path read from the icon's tag.
             imgfile.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					vibrator.vibrate(20);
					llyQuick.setVisibility(View.VISIBLE);
					 ClipData.Item item = new ClipData.Item(v.getTag().toString());

			            ClipData dragData = new ClipData(v.getTag().toString(),
			                    new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
			                    item);
			            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

			            v.startDrag(dragData,  // the data to be dragged
			                    myShadow,  // the drag shadow builder
			                    v,      // local state
			                    0          // flags
			            );

			            // The source icon is hidden while the drag shadow is shown; no code in
			            // this method makes it visible again.
			            v.setVisibility(View.INVISIBLE);
			           
			            return false;
				}
			});

             if (! elemento.isFile())
             {
                 // Only directories become drop targets. Here `this` is the adapter itself, not a
                 // listener, since this line sits outside the anonymous classes.
                 imgfile.setOnDragListener( new MyDragListener(mActivity, this));
             }
			 imgfile.setImageDrawable(Utility.restituisceImmagineFile(elemento,mActivity));
			 imgfile.setTag(elemento.getPath());
			 txvfile.setText(new File(elemento.getPath()).getName());
			 txvfile.setTag(elemento.getPath());
			 txvfile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The tapped path becomes the destination before the type check, so it
					 // changes for files as well as directories.
					 pathdestinazione=v.getTag().toString();
					 File f=new File(pathdestinazione);
					 if (f.isDirectory())
					 {
						 populateScrollView(pathdestinazione);
					 }else
					 {
						// Uri per il path
						 Uri path = Uri.fromFile(f);
						// Intenti per poter lanciare l'app per il tipo di file
						Intent fileOpenIntent = new Intent(
								Intent.ACTION_VIEW);
						fileOpenIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The MIME type comes from Utility.returnTypeOfMime on the file's path, so
						// the system can pick a matching viewer.
						fileOpenIntent.setDataAndType(path,
								Utility.returnTypeOfMime(pathdestinazione));
						// If no installed app handles the intent, the error is only logged and the
						// listing stays as it is.
						try {
							mActivity.startActivity(fileOpenIntent);
						} catch (ActivityNotFoundException e) {
							Log.i("AdapterRelativeLayout",
									"Error activity open file " + e.toString());
						}

					 }
					
				}
			});
			 chkfile.setTag(elemento.getPath());
		    // A failure adding one row is logged and the loop moves on to the next item.
		    try {
		    	lly.addView(view);
			} catch (Exception e) {
                Log.i("AdapterRelativeLayout", "errore aggiunta view a layout" + e.toString());
			}
		 }
		} catch (Exception e) {
			Log.i("AdapterRelativeLayout", "directory radice");
		}
		
	}
	
	
}
