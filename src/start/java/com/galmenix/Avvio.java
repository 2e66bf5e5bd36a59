/*
 * main runs only avvia through JUnit and exits with 0 on success, or with 1 after printing each
 * failure's trace to stderr. avvia registers the storage folder before StartFloating is built and
 * waits for background work after setup. It then prints the action bar title, the left drawer
 * entries, each file row tagged as file or folder, and the short class name of the next activity
 * started, or "-" when there is none.
 */
package com.galmenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenix.adapter.ItemListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The start: runs StartFloating in Robolectric, the Android host here, on the folder that the
 * property "storage" names, and prints what the screen shows.
 * mvn -q test-compile exec:exec -Dstorage=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

	public static void main(String[] args) {
		// Request.method runs the single method under its @RunWith runner, so Robolectric sets up
		// the Android environment.
		Result risultato = new JUnitCore().run(Request.method(Avvio.class, "avvia"));
		for (Failure f : risultato.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(risultato.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void avvia() {
		// System.getProperty returns null when -Dstorage is absent, and new File(null) then throws
		// a NullPointerException.
		File memoria = new File(System.getProperty("storage")).getAbsoluteFile();
		// Storage, free space, the media provider and the AsyncTask executor must be in place
		// before the activity is built, because setup starts its first listing.
		Ospite.prepara(memoria);
		StartFloating activity = Robolectric.buildActivity(StartFloating.class).setup().get();
		// Waits for the first folder listing and whatever it posts, so the rows below are
		// complete.
		Ospite.attendi();

		System.out.println("== " + activity.getActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
		System.out.println("-- menu di sinistra");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("   " + drawer.getAdapter().getItem(i));
		}
		System.out.println("-- " + memoria.getPath());
		LinearLayout righe = (LinearLayout) activity.findViewById(R.id.IDLlyFile);
		List<ItemListView> file = ((FragmentFileManager) activity.getFragmentManager()
				.findFragmentById(R.id.container)).getAdapter().getFileList();
		// The i-th row is paired with the i-th entry of the adapter's file list to tell files from
		// folders.
		for (int i = 0; i < righe.getChildCount(); i++) {
			TextView nome = (TextView) righe.getChildAt(i).findViewById(R.id.IDTxvFile);
			System.out.println("   " + (file.get(i).isFile() ? "[file]     " : "[cartella] ") + nome.getText());
		}
		// Reports the activity the screen started on its own during setup.
		Intent prossima = shadowOf(activity).getNextStartedActivity();
		System.out.println("-- apre: " + (prossima == null ? "-" : prossima.getComponent().getShortClassName()));
	}

}
