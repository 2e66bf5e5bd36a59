/*
 * Drop handler for a folder icon. Dropping a dragged file on the icon runs AsyncTaskOperazioniFile
 * in the FASE_TAGLIA phase, with the icon's tag as the target folder. When that task completes,
 * the scroll view is repopulated with the dropped file's former parent folder. While a drag is
 * over the icon, it shows an open folder.
 */
package com.galmenix.listener;

import android.app.Activity;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.galmenix.R;
import com.galmenix.adapter.AdapterRelativeLayout;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskOperazioniFile;
import com.galmenix.utility.Costanti;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MyDragListener implements View.OnDragListener {

	private AdapterRelativeLayout mAdapterRelativeLayout;
	private Activity mActivity;
	/**
	 * Set on each drop and read later by MyTaskListener, once the file task completes.
	 */
	private File fileDrag;

	public MyDragListener(Activity mActivity, AdapterRelativeLayout mAdapterRelativeLayout){

		this.mAdapterRelativeLayout = mAdapterRelativeLayout;
		this.mActivity = mActivity;

	}
	
	@Override
	public boolean onDrag(View v, DragEvent event) {

		// The listener must be attached to an ImageView, because the cast fails for any other
		// view.
		ImageView img = (ImageView) v;
		
		// The local state is the view being dragged, which is made visible again once the drop is
		// handled.
		View view = (View) event.getLocalState();

		switch (event.getAction()) {

		case DragEvent.ACTION_DROP:
			// The dragged file's path is carried in the clip description label
			try{
				List<ItemListView> filelist = new ArrayList<ItemListView>();
				// fileDrag is replaced only when the drag carries plain text. Otherwise it keeps
				// the previous drop's file, or is null on a first drop, in which case the
				// exception is caught below.
				if(event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
					fileDrag = new File(event.getClipDescription().getLabel().toString());
				filelist.add(new ItemListView(fileDrag.getPath(), fileDrag.getName(), fileDrag.getParent(), fileDrag.isFile(), false));
				// The destination folder's path is read from the icon's tag, so every folder icon
				// must carry its path as a tag.
				new AsyncTaskOperazioniFile(new MyTaskListener(), mActivity, filelist, Costanti.FASE_TAGLIA, img.getTag().toString()).execute();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			view.setVisibility(View.VISIBLE);
			
			break;
			
		case DragEvent.ACTION_DRAG_ENTERED:
			img.setImageResource(R.drawable.folder_open);
			break;

		case DragEvent.ACTION_DRAG_EXITED:
			img.setImageResource(R.drawable.folder);
			break;
			
		case DragEvent.ACTION_DRAG_ENDED:
			img.setImageResource(R.drawable.folder);
			view.setVisibility(View.VISIBLE);
			break;

		default:
			break;

		}

		// Returning true for every event, including DRAG_STARTED, keeps the icon receiving the
		// rest of the drag.
		return true;

	}
	
	private class MyTaskListener implements OnTaskCompleted{

		@Override
		public void onTaskCompleted() {
			// The source folder is listed again, because the moved file has left it.
			mAdapterRelativeLayout.populateScrollView(fileDrag.getParent());
		}
		
	}

}
