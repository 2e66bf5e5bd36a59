package com.galmenix.listener;

import android.view.DragEvent;
import android.view.View;
import android.widget.ScrollView;

import com.galmenix.utility.Costanti;

public class MyDragListenerScrollView implements View.OnDragListener{

	@Override
	public boolean onDrag(View v, DragEvent event) {
		
		ScrollView mainScrollView = (ScrollView) v; 
		
		switch (event.getAction()) {

		case DragEvent.ACTION_DRAG_ENDED:
			View view = (View) event.getLocalState();
			view.setVisibility(View.VISIBLE);
			// An ended drag has no location to scroll by.
			break;

		case DragEvent.ACTION_DRAG_LOCATION:
			// Within 70 px of the top edge the view scrolls up by 30 px. Within 70 px of the
			// bottom it scrolls down by 30 px.
			if(event.getY() < mainScrollView.getTop() + Costanti.SCROLLVIEW_MARGINE_TOUCH_DRAG){
				mainScrollView.scrollTo(0, mainScrollView.getScrollY() - Costanti.SCROLLVIEW_SPOSTAMENTO);
			}
			if(event.getY() > mainScrollView.getMeasuredHeight() - Costanti.SCROLLVIEW_MARGINE_TOUCH_DRAG){
				mainScrollView.scrollTo(0, mainScrollView.getScrollY() + Costanti.SCROLLVIEW_SPOSTAMENTO);
			}
			break;
			
		}
		
		// Returning true keeps the scroll view receiving the rest of the drag.
		return true;
	}

}
