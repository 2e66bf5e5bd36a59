/*
 * Callback through which AsyncTaskRicercaFile hands its sorted matches to the caller.
 */
package com.galmenix.listener;

import com.galmenix.adapter.ItemListView;

import java.util.List;

public interface OnTaskCompletedRicerca {

	 void onTaskCompleted(List<ItemListView> file);
	
}
