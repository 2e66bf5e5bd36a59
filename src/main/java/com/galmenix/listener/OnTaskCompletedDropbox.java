package com.galmenix.listener;

import com.galmenix.adapter.ItemListView;

import java.util.List;

/**
 * Interfaccia che contiene il metodo che verrà chiamato al termine dell'esecuzione
 * di un task asincrono. (Al termine verrà chiamato il metodo onTaskCompleted)
 */
public interface OnTaskCompletedDropbox {

    /**
     * Receives the list of items produced when the task finishes.
     */
    void onTaskCompleted(List<ItemListView> file);
	
}
