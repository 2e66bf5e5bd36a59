/*
 * Tests the tutorial's paging: Previous is hidden on the first page, and each page sets its own
 * text and image. The tutorial is launched on its own with RobolectricTestRunner. Back does not
 * close it; only the last page's Start button does, and that button also sets the "tutorial"
 * preference.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenix.utility.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void paginePrecedenteSuccessivaEChiusura() {
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		Button precedente = (Button) tutorial.findViewById(R.id.IDBtnPrecedente);
		Button successivo = (Button) tutorial.findViewById(R.id.IDBtnSuccessivo);
		TextView testo = (TextView) tutorial.findViewById(R.id.IDTxvTutorial);
		ImageView immagine = (ImageView) tutorial.findViewById(R.id.IDImgTutorial);
		// The text array gives the number of pages.
		String[] testi = tutorial.getResources().getStringArray(R.array.arraytesto);

		assertEquals(View.INVISIBLE, precedente.getVisibility());
		// getCreatedFromResId tells which drawable resource the image was loaded from.
		assertEquals(R.drawable.iniziofloat, shadowOf(immagine.getDrawable()).getCreatedFromResId());
		successivo.performClick();
		assertEquals(testi[1], testo.getText().toString());
		assertEquals(R.drawable.leftdrawer, shadowOf(immagine.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, precedente.getVisibility());
		precedente.performClick();
		assertEquals(testi[0], testo.getText().toString());
		assertEquals(View.INVISIBLE, precedente.getVisibility());

		tutorial.onBackPressed();
		// Back does not leave the tutorial.
		assertFalse(tutorial.isFinishing());

		// From the first page, length minus 1 clicks reach the last page.
		for (int i = 1; i < testi.length; i++) {
			successivo.performClick();
		}
		assertEquals(R.drawable.floatdrawer, shadowOf(immagine.getDrawable()).getCreatedFromResId());
		// On the last page, Next reads Start.
		assertEquals(tutorial.getString(R.string.str_inizia), successivo.getText().toString());
		assertFalse(Preferences.readPreferencesBoolean(tutorial, "tutorial"));
		successivo.performClick();
		assertTrue(tutorial.isFinishing());
		// Start finishes the tutorial and sets the preference that was false until then.
		assertTrue(Preferences.readPreferencesBoolean(tutorial, "tutorial"));
	}

}
