/*
 * Computes, off the UI thread, the disk space Percorsi reports for the first path passed to
 * execute.
 */
package com.galmenix.asynctask;

import android.os.AsyncTask;

import com.galmenix.utility.Percorsi;

public class AsyncTaskDimensione extends AsyncTask<String, Void, Long>
{

	@Override
	protected Long doInBackground(String... params)
	{
		return Percorsi.calcolaSpazioSuDisco(params[0]);
	}
}
