/*
 * Reads and writes app settings in one private SharedPreferences file: booleans and strings by
 * key, a string set with the paths of items held for copying, and a token pair. Every write goes
 * through commit, which stores synchronously, so a read made right after a write sees the new
 * value.
 */
package com.galmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.client2.session.AccessTokenPair;
import com.galmenix.adapter.ItemListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Preferences {

	/**
	 * Name of the single preferences file that every method here opens.
	 */
	private static final String PREFERENZE = "com.floatingfilemanager";
	private static final String PREFERENZACOPIA = "copia";

	public static Boolean readPreferencesBoolean(Context ctx, String preferenza) {

		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		// A key that was never written reads as false.
		return preferenze.getBoolean(preferenza, false);
	}

	public static void writePreferencesBoolean(Context ctx, String preferenza, Boolean message) {

		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		// The remove and the put share one editor, so the new value is what gets stored.
		preferenze.edit().remove(preferenza).putBoolean(preferenza, message).commit();
	}
	public static void deletePreferencesBoolean(Context ctx, String preferenza) {

		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		preferenze.edit().remove(preferenza).commit();
	}
	public static String readPreferencesString(Context ctx, String preferenza) {
		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		// A key that was never written reads as an empty string.
		return preferenze.getString(preferenza, "");
	}

	public static void writePreferencesString(Context ctx, String preferenza, String message) {

		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		preferenze.edit().remove(preferenza).putString(preferenza, message).commit();
	}

	public static List<ItemListView> readPreferencesCopia(Context ctx) {

		List<ItemListView> list;
		try {
			SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
			// With no saved set, getStringSet returns null and the loop throws; the catch then
			// returns null. Callers therefore get null for both absent and failed reads, and an
			// empty list only for a saved empty set.
			Set<String> pathlist = preferenze.getStringSet(PREFERENZACOPIA, null);
			list = new ArrayList<ItemListView>();
			for (String s : pathlist) {
				File f = new File(s);

				list.add(new ItemListView(f.getPath(),
						f.getName(),
						f.getParent(),
						f.isFile(),
						false));
			}
		}
		catch (Exception e) {
			Log.i("Preferences error", "errore lettura set<> copia");
			return null;
		}
		return list;
	}

	public static void writePreferencesCopia(Context ctx, List<ItemListView> pathlistarray) {

		// Paths go into a set, so duplicates collapse to one and the list order is not kept.
		Set<String> pathlist = new HashSet<String>();
		for (ItemListView item : pathlistarray) {
			pathlist.add(item.getPath());
		}
		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		preferenze.edit().remove(PREFERENZACOPIA).putStringSet(PREFERENZACOPIA, pathlist).commit();
	}

	public static void deletePreferencesCopia(Context ctx) {
		SharedPreferences preferenze = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		try {
			preferenze.edit().remove(PREFERENZACOPIA).commit();
		}
		catch (Exception e) {
			Log.i("Preferences Error", "errore cancellazione preferenze");
		}
	}

	/**
	 * Both values go through one editor and one commit.
	 */
	public static void storeKeys(Context ctx,String key,String secret) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(Costanti.STR_TOKEN_DROPBOX_KEY, key);
		edit.putString(Costanti.STR_TOKEN_DROPBOX_SECRET, secret);
		edit.commit();
	}	

	public static AccessTokenPair getStoredKeys(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENZE, ctx.MODE_PRIVATE);
		String accesskey = prefs.getString(Costanti.STR_TOKEN_DROPBOX_KEY,"");
		String accesssecret = prefs.getString(Costanti.STR_TOKEN_DROPBOX_SECRET,"");
		// Returns null unless both key and secret are non-empty.
		if (!accesskey.equals("") && !accesssecret.equals("")){
			return new AccessTokenPair(accesskey, accesssecret);
		}
		return null;
	}    





}
