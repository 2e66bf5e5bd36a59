/*
 * Drop handler for the icons in a quick-action bar. A file dropped on the copy icon is saved
 * through Preferences.writePreferencesCopia. One dropped on the about icon opens DialogProprieta,
 * and one dropped on the delete icon runs AsyncTaskOperazioniFile in the FASE_ELIMINA phase. After
 * a drop or the end of a drag, the bar, which is the icon's parent layout, is hidden and the icon
 * background is reset. After a delete, the dropped file's parent folder is listed again.
 */
package com.galmenix.listener;

import android.app.Activity;
import android.content.ClipDescription;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmenix.R;
import com.galmenix.adapter.AdapterRelativeLayout;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskOperazioniFile;
import com.galmenix.dialog.DialogProprieta;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MyDragListenerQuick implements View.OnDragListener {

	private AdapterRelativeLayout mAdapterRelativeLayout;
	private Activity mActivity;
	private File fileDrag;

	public MyDragListenerQuick(Activity mActivity, AdapterRelativeLayout mAdapterRelativeLayout){

		this.mAdapterRelativeLayout = mAdapterRelativeLayout;
		this.mActivity = mActivity;

	}
	
	@Override
	public boolean onDrag(View v, DragEvent event) {
				
		// Both drawables are loaded again on every drag event, before the event type is checked.
		Drawable enterShape = mActivity.getResources().getDrawable(R.drawable.shape_droptarget);
	    Drawable normalShape = mActivity.getResources().getDrawable(R.drawable.shape);
		
		ImageView img = (ImageView) v;
		// The icon's parent must be a LinearLayout; it is the bar hidden after a drop.
		LinearLayout lly = (LinearLayout)img.getParent();
		
		View localState = (View) event.getLocalState();

		switch (event.getAction()) {

		case DragEvent.ACTION_DROP:
			// The dragged file's path is carried in the clip description label
			try{
				List<ItemListView> filelist = new ArrayList<ItemListView>();
				if(event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
					fileDrag = new File(event.getClipDescription().getLabel().toString());
				filelist.add(new ItemListView(fileDrag.getPath(), fileDrag.getName(), fileDrag.getParent(), fileDrag.isFile(), false));
				// The action is chosen by the view id; a drop on any other id does nothing apart
				// from hiding the bar.
				int id = img.getId();
				if(id == R.id.IDImgCopy){
					Preferences.writePreferencesCopia(mActivity, filelist);
				}else if(id == R.id.IDImgAbout){
					DialogProprieta dialogProprieta = new DialogProprieta(mActivity, filelist.get(0));
					dialogProprieta.inizializza();
					dialogProprieta.show();
				}else if(id == R.id.IDImgDelete){
					// Deletion needs no destination, so an empty string is passed.
					new AsyncTaskOperazioniFile(new MyTaskListener(), mActivity, filelist, Costanti.FASE_ELIMINA, "").execute();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			img.setBackground(normalShape);
			lly.setVisibility(LinearLayout.GONE);
			break;
			
		case DragEvent.ACTION_DRAG_ENTERED:
			img.setBackground(enterShape);
			break;

		case DragEvent.ACTION_DRAG_EXITED:
			img.setBackground(normalShape);
			break;
			
		case DragEvent.ACTION_DRAG_ENDED:
			img.setBackground(normalShape);
			// A drag that ends away from the icons also hides the bar.
			lly.setVisibility(LinearLayout.GONE);
			break;

		default:
			break;

		}

		return true;

	}
	
	private class MyTaskListener implements OnTaskCompleted{

		@Override
		public void onTaskCompleted() {
			// Refreshes the folder that held the deleted file.
			mAdapterRelativeLayout.populateScrollView(fileDrag.getParent());
		}
		
	}

}
