/*
 * Callback that receives a completed task's file list as an ArrayList.
 */
package com.galmenix.listener;

import com.galmenix.adapter.ItemListView;

import java.util.ArrayList;

public interface OnIndexCompleted {

	 public void onTaskCompleted(ArrayList<ItemListView> listafile);
	
}
