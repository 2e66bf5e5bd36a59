/*
 * Tests the main screen: the first launch and the root listing, then browsing folders, opening a
 * file and leaving with Back.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class SchermataPrincipaleTest extends BaseTest {

	@Test
	public void primoAvvioApreIlTutorialPoiElencaLaRadice() throws Exception {
		cartella("beta");
		cartella("Alfa");
		file("zeta.txt", "z");
		file("Appunti.txt", "a");
		file(".nascosto", "h");
		file("rotto.apk", "non un pacchetto");

		// A first launch with no tutorial done starts the Tutorial.
		StartFloating primo = Robolectric.buildActivity(StartFloating.class).setup().get();
		assertEquals(Tutorial.class.getName(),
				shadowOf(primo).getNextStartedActivity().getComponent().getClassName());

		avvia();
		// The later launch through avvia starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ListView sinistra = (ListView) activity.findViewById(R.id.left_drawer_list);
		// The left drawer has eight entries, with Dropbox last, at index 7.
		assertEquals(8, sinistra.getAdapter().getCount());
		assertEquals(activity.getString(R.string.str_dropbox), sinistra.getAdapter().getItem(7));
		// Folders come before files, and each group is sorted regardless of case; the dot file is
		// hidden, while the broken apk is still listed.
		assertEquals(Arrays.asList("Alfa", "beta", "Appunti.txt", "rotto.apk", "zeta.txt"), righe());
	}

	@Test
	public void sfogliaCartelleApreFileEIndietroEsce() throws Exception {
		file("Documenti/lettera.txt", "ciao");
		avvia();

		tocca("Documenti");
		assertEquals(Arrays.asList("lettera.txt"), righe());

		tocca("lettera.txt");
		Intent vista = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		assertEquals("text/plain", vista.getType());
		// The file opens as a file URI of its full path.
		assertEquals(Uri.fromFile(new File(memoria, "Documenti/lettera.txt")), vista.getData());

		activity.onBackPressed();
		Ospite.attendi();
		assertEquals(Arrays.asList("Documenti"), righe());

		// Back climbs above the storage folder until the parent is "/", then asks to exit.
		for (int i = 0; i < 50 && toast() == null; i++) {
			activity.onBackPressed();
			Ospite.attendi();
		}
		// At the top, the first Back shows the exit toast without finishing the activity, and the
		// second Back finishes it.
		assertEquals(activity.getString(R.string.msg_uscita), toast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

}
