/*
 * Gives the UI tests a shared harness. Before each test, preparaMemoria empties target/memoria and
 * registers it as external storage. Tests then create content with file and cartella, start the
 * screen with avvia, and act through helpers that tap rows, choose drawer entries or menu items,
 * and answer dialogs. The helpers that trigger work end with Ospite.attendi, so assertions run
 * after background tasks and the main-thread work they post. Rows and list items are found by
 * displayed name, and a duplicate name resolves to its first match.
 */
package com.galmenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenix.adapter.ItemListView;
import com.galmenix.utility.Percorsi;
import com.galmenix.utility.Preferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test gets an empty external storage folder (the host's part, as the start gives it) and
 * drives StartFloating as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

	/**
	 * Absolute path under target, emptied and recreated before every test.
	 */
	protected File memoria;
	protected ActivityController<StartFloating> controller;
	protected StartFloating activity;

	@Before
	public void preparaMemoria() {
		memoria = new File("target/memoria").getAbsoluteFile();
		if (memoria.exists()) {
			// Removes what a previous test left, and mkdirs recreates the folder empty.
			Percorsi.deleteDirApp(memoria);
		}
		memoria.mkdirs();
		Ospite.prepara(memoria);
	}

	/** Starts the main screen past the tutorial, its first folder loaded. */
	protected StartFloating avvia() {
		// Written before the activity is built, so the flag is already stored when StartFloating
		// starts.
		Preferences.writePreferencesBoolean(RuntimeEnvironment.getApplication(), "tutorial", true);
		controller = Robolectric.buildActivity(StartFloating.class).setup();
		activity = controller.get();
		// Waits for the first folder listing before the test reads any row.
		Ospite.attendi();
		return activity;
	}

	protected File file(String percorso, String testo) throws IOException {
		File f = new File(memoria, percorso);
		// Parent folders are created, so nested paths such as "a/b.txt" work.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(testo.getBytes("UTF-8"));
		out.close();
		return f;
	}

	protected File cartella(String percorso) {
		File f = new File(memoria, percorso);
		f.mkdirs();
		return f;
	}

	/** The names of the rows the file list shows. */
	protected List<String> righe() {
		List<String> nomi = new ArrayList<String>();
		LinearLayout lly = (LinearLayout) activity.findViewById(R.id.IDLlyFile);
		// Names are collected in display order, matching the child order of IDLlyFile.
		for (int i = 0; i < lly.getChildCount(); i++) {
			nomi.add(((TextView) lly.getChildAt(i).findViewById(R.id.IDTxvFile)).getText().toString());
		}
		return nomi;
	}

	protected View riga(String nome) {
		LinearLayout lly = (LinearLayout) activity.findViewById(R.id.IDLlyFile);
		int i = righe().indexOf(nome);
		// Fails with the missing name rather than letting getChildAt(-1) return null.
		assertTrue(nome + " is not listed", i >= 0);
		return lly.getChildAt(i);
	}

	protected void tocca(String nome) {
		// The click goes to the name text view, which carries the row's tap handling.
		riga(nome).findViewById(R.id.IDTxvFile).performClick();
		Ospite.attendi();
	}

	/**
	 * Unlike the other action helpers this one does not call attendi.
	 */
	protected void spunta(String... nomi) {
		for (String nome : nomi) {
			((CheckBox) riga(nome).findViewById(R.id.IDChkFile)).setChecked(true);
		}
	}

	protected void menu(int id) {
		// A bare item carrying only the id is passed straight to onOptionsItemSelected, without
		// inflating the menu.
		MenuItem item = new RoboMenuItem(id);
		activity.onOptionsItemSelected(item);
		Ospite.attendi();
	}

	/** Opens the right drawer from the options menu and gives its entries. */
	protected List<String> vociDestra() {
		// If the drawer is already open, action_options is sent once more first, so the call below
		// opens the drawer instead of closing it.
		if (((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT)) {
			menu(R.id.action_options);
		}
		menu(R.id.action_options);
		ListView lista = (ListView) activity.findViewById(R.id.right_drawer);
		List<String> voci = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			voci.add(lista.getAdapter().getItem(i).toString());
		}
		return voci;
	}

	protected void scegliDestra(int stringa) {
		List<String> voci = vociDestra();
		ListView lista = (ListView) activity.findViewById(R.id.right_drawer);
		String voce = activity.getString(stringa);
		assertTrue(voce + " is not in the right drawer", voci.contains(voce));
		// The entry is clicked by its position among the drawer's entries, with no row view.
		lista.performItemClick(null, voci.indexOf(voce), 0);
		Ospite.attendi();
	}

	protected void scegliSinistra(int posizione) {
		ListView lista = (ListView) activity.findViewById(R.id.left_drawer_list);
		// Position and id are both the drawer index.
		lista.performItemClick(null, posizione, posizione);
		Ospite.attendi();
	}

	/** The names of a list's items. */
	protected List<String> nomi(ListView lista) {
		List<String> nomi = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// The cast assumes the list's adapter holds ItemListView items.
			nomi.add(((ItemListView) lista.getAdapter().getItem(i)).getName());
		}
		return nomi;
	}

	protected void apri(ListView lista, String nome) {
		// Clicks the first item whose name matches.
		lista.performItemClick(null, nomi(lista).indexOf(nome), 0);
		Ospite.attendi();
	}

	/** Types the text in the latest AlertDialog and confirms it. */
	protected void rispondi(String testo) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(testo);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ospite.attendi();
	}

	protected String toast() {
		// Text of the latest toast shown during the test, or null if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}

}
