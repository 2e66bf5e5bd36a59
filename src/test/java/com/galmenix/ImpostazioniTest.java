/*
 * Checks the settings screen end to end. The hidden-files box changes what a refresh of the file
 * list shows, and the cache box decides whether destroying the main activity removes the Dropbox
 * cache folder. apriImpostazioni taps the settings button, takes the intent StartFloating started
 * and builds Impostazioni from it, since Robolectric records started activities without launching
 * them.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.galmenix.utility.Costanti;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class ImpostazioniTest extends BaseTest {

	private Impostazioni apriImpostazioni() {
		activity.findViewById(R.id.IDBtnImpostazioni).performClick();
		Intent richiesta = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(Impostazioni.class, richiesta).setup().get();
	}

	@Test
	public void fileNascostiECacheDropbox() throws Exception {
		file(".nascosto", "h");
		file("visibile.txt", "v");
		avvia();

		CheckBox nascosti = (CheckBox) apriImpostazioni().findViewById(R.id.IDChkFileNascosti);
		// A fresh preference store leaves the box unchecked.
		assertFalse(nascosti.isChecked());
		nascosti.setChecked(true);
		// The list is refreshed through the right drawer before the rows are read again.
		scegliDestra(R.string.str_aggiorna);
		// The hidden file is listed ahead of the visible one.
		assertEquals(Arrays.asList(".nascosto", "visibile.txt"), righe());

		Impostazioni impostazioni = apriImpostazioni();
		assertTrue(((CheckBox) impostazioni.findViewById(R.id.IDChkFileNascosti)).isChecked());
		((CheckBox) impostazioni.findViewById(R.id.IDChkFileNascosti)).setChecked(false);
		scegliDestra(R.string.str_aggiorna);
		assertEquals(Arrays.asList("visibile.txt"), righe());

		File cache = new File(Costanti.STR_FILE_TEMP_DROPBOX);
		cache.mkdirs();
		// With the cache box off, destroying the activity leaves the cache folder.
		controller.destroy();
		assertTrue(cache.exists());

		avvia();
		CheckBox chkCache = (CheckBox) apriImpostazioni().findViewById(R.id.IDChkCache);
		assertFalse(chkCache.isChecked());
		chkCache.setChecked(true);
		// With the box on, destroying the activity deletes the cache folder.
		controller.destroy();
		assertFalse(cache.exists());
		avvia();
		// The stored value shows in a new activity instance.
		assertTrue(((CheckBox) apriImpostazioni().findViewById(R.id.IDChkCache)).isChecked());
	}

}
