package com.galmenix.listener;

/**
 * Interfaccia che contiene il metodo che verrà chiamato al termine dell'esecuzione
 * di un task asincrono. (Al termine verrà chiamato il metodo onTaskCompleted)
 */
public interface OnTaskCompleted {

    /**
     * Called with no data; implementers refresh their own views afterwards.
     */
    void onTaskCompleted();
	
}
