package com.galmenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import host.MediaStoreProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part that a device would give, for the start and the tests: the external storage
 * folder, its real free space for StatFs, and the media store (a stand-in provider). AsyncTask
 * runs one task at a time on a real background thread, as on a device, counted so that
 * attendi knows when none is left.
 */
public class Ospite {

	private static final ExecutorService SFONDO = Executors.newSingleThreadExecutor();
	private static final AtomicInteger IN_CORSO = new AtomicInteger();

	public static void prepara(File memoria) {
		ShadowEnvironment.setExternalStorageDirectory(memoria.toPath());
		ShadowStatFs.registerStats(memoria, (int) (memoria.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (memoria.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (memoria.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			IN_CORSO.incrementAndGet();
			SFONDO.execute(() -> {
				try {
					task.run();
				} finally {
					IN_CORSO.decrementAndGet();
				}
			});
		});
	}

	/**
	 * Waits until no AsyncTask is left, running on the main looper what they post there (which
	 * may start more of them).
	 */
	public static void attendi() {
		do {
			while (IN_CORSO.get() > 0) {
				Thread.yield();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (IN_CORSO.get() > 0);
	}

}
