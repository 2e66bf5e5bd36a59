/*
 * Tests the rating prompt, which depends on how many times the app has started. avviaVolte builds
 * StartFloating the given number of times and returns the rating dialog if it is showing, and
 * premi clicks one of its buttons. The start count carries over from one avviaVolte call to the
 * next, so the seventh start in total brings up the prompt.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RatingHelperTest extends BaseTest {

	/** Starts the app count times; the rating dialog left showing, or null. */
	private AlertDialog avviaVolte(int volte) {
		for (int i = 0; i < volte; i++) {
			activity = Robolectric.buildActivity(StartFloating.class).setup().get();
		}
		Ospite.attendi();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be an old, dismissed one, so only a dialog that is showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void premi(AlertDialog dialog, int pulsante) {
		dialog.getButton(pulsante).performClick();
		Ospite.attendi();
	}

	@Test
	public void chiedeLaValutazioneDopoSetteAvvii() {
		assertNull(avviaVolte(6));
		AlertDialog dialog = avviaVolte(1);
		assertEquals(activity.getString(R.string.msg_valuta), shadowOf(dialog).getMessage());

		// Later starts the count again.
		premi(dialog, DialogInterface.BUTTON_NEUTRAL);
		// Later resets the count: six more starts stay silent and the seventh prompts again.
		assertNull(avviaVolte(6));
		dialog = avviaVolte(1);

		premi(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rate opens the store page for the app's package.
		assertEquals("market://details?id=com.galmenix", store.getDataString());
		// After rating, eight more starts never prompt.
		assertNull(avviaVolte(8));
	}

	@Test
	public void maiPiuNonChiedePiu() {
		premi(avviaVolte(7), DialogInterface.BUTTON_NEGATIVE);
		// Never again stops the prompt for good.
		assertNull(avviaVolte(8));
	}

}
