/*
 * Stand-in for the Dropbox SDK's ProgressListener (see DropboxAPI).
 */
package com.dropbox.client2;

public interface ProgressListener {

	void onProgress(long bytes, long total);

}
