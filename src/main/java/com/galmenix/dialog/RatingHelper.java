/*
 * Counts app starts in a private preferences file and shows a rating dialog once the count reaches
 * LANCI_MINIMI. Each start adds one unless the never-ask flag is set. The rate and never buttons
 * set that flag, which ends all counting and asking. The later button resets the counter to zero,
 * so the dialog comes back after another seven starts (counts 1 to 7).
 */
package com.galmenix.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.galmenix.R;

/**
 * Counts the app's starts and, from the LANCI_MINIMI-th on, asks the user to rate the app.
 */
public class RatingHelper {

	/**
	 * A start shows the dialog when the count after incrementing is at least this value.
	 */
	private static final int LANCI_MINIMI = 7;

	private static final String PREFERENZE = "ratinghelper";
	private static final String CONTATORE_LANCI = "contatore_lanci";
	private static final String NON_CHIEDERE = "non_chiedere";

	/**
	 * Called on every start of the app.
	 */
	public static void app_launched(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE);
		// Once the flag is set, the counter is no longer even updated.
		if (prefs.getBoolean(NON_CHIEDERE, false)) {
			return;
		}
		int lanci = prefs.getInt(CONTATORE_LANCI, 0) + 1;
		// commit writes at once, so the new count is stored before the dialog can appear.
		prefs.edit().putInt(CONTATORE_LANCI, lanci).commit();
		// If the dialog is dismissed without a button, the count stays at 7 or more and the dialog
		// shows again on every start.
		if (lanci >= LANCI_MINIMI) {
			mostraDialogValutazione(ctx, prefs);
		}
	}

	private static void mostraDialogValutazione(final Context ctx, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.str_valuta);
		builder.setMessage(R.string.msg_valuta);
		builder.setPositiveButton(R.string.str_valuta, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is stored before the store is opened, so the user is not asked again
				// even if no app handles the link.
				prefs.edit().putBoolean(NON_CHIEDERE, true).commit();
				try {
					// The market: scheme with the package name opens the app's page in a store
					// app; when none can handle it, the exception is caught and logged.
					ctx.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + ctx.getPackageName())));
				} catch (ActivityNotFoundException e) {
					Log.i("RatingHelper", "Error activity store " + e.toString());
				}
			}
		});
		builder.setNeutralButton(R.string.str_valuta_dopo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putInt(CONTATORE_LANCI, 0).commit();
			}
		});
		builder.setNegativeButton(R.string.str_valuto_mai, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(NON_CHIEDERE, true).commit();
			}
		});
		builder.show();
	}

}
