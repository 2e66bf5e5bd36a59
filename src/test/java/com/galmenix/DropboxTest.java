/*
 * Tests the Dropbox mode, entry 7 of the left drawer, against a local folder whose path is set as
 * the system property dropbox.dir. preparaAccount rebuilds that tree before every test:
 * Lavoro/Progetti, Lavoro/piano.txt and leggimi.txt. It also empties the local download cache. The
 * tests cover first sign-in and stored keys, folder navigation and back, download and reuse of the
 * local copy, and the behaviour without a network.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;

import com.galmenix.utility.Costanti;
import com.galmenix.utility.Percorsi;
import com.galmenix.utility.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class DropboxTest extends BaseTest {

	/**
	 * Root of the local folder that plays the account, under target.
	 */
	private File account;

	@Before
	public void preparaAccount() throws Exception {
		account = new File("target/dropbox").getAbsoluteFile();
		// Rebuilt every time, so a file deleted by one test is back for the next.
		if (account.exists()) {
			Percorsi.deleteDirApp(account);
		}
		new File(account, "Lavoro/Progetti").mkdirs();
		scrivi(new File(account, "Lavoro/piano.txt"), "piano di lavoro");
		scrivi(new File(account, "leggimi.txt"), "ciao");
		System.setProperty("dropbox.dir", account.getPath());
		// Cleared so each test downloads into an empty cache.
		File cache = new File(Costanti.STR_FILE_TEMP_DROPBOX);
		if (cache.exists()) {
			Percorsi.deleteDirApp(cache);
		}
	}

	private void scrivi(File f, String testo) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(testo.getBytes("UTF-8"));
		out.close();
	}

	private ListView lista() {
		return (ListView) activity.findViewById(R.id.IDLstFile);
	}

	private List<String> elenco() {
		return nomi(lista());
	}

	/**
	 * Narrows BaseTest.apri to the Dropbox list.
	 */
	private void apri(String nome) {
		apri(lista(), nome);
	}

	@Test
	public void primoAccessoAutenticaPoiUsaLeChiavi() {
		avvia();
		scegliSinistra(7);
		// With no keys stored, the first visit lists nothing and stores nothing.
		assertNull(Preferences.getStoredKeys(activity));
		assertEquals(Arrays.asList(), elenco());

		// Pausing and resuming returns from authentication, which stores the keys and lists the
		// root.
		controller.pause().resume();
		Ospite.attendi();
		assertNotNull(Preferences.getStoredKeys(activity));
		assertEquals(Arrays.asList("Lavoro", "leggimi.txt"), elenco());

		// A new activity finds the stored keys and lists the root without another pause and
		// resume.
		controller = Robolectric.buildActivity(StartFloating.class).setup();
		activity = controller.get();
		scegliSinistra(7);
		assertEquals(Arrays.asList("Lavoro", "leggimi.txt"), elenco());
	}

	@Test
	public void navigaEIndietroFinoAllUscita() {
		// Storing keys before the start skips the authentication step.
		Preferences.storeKeys(RuntimeEnvironment.getApplication(), "chiave", "segreto");
		avvia();
		scegliSinistra(7);

		apri("Lavoro");
		assertEquals(Arrays.asList("Progetti", "piano.txt"), elenco());
		// Back inside a subfolder lists the parent; back at the root shows the exit toast instead.
		activity.onBackPressed();
		Ospite.attendi();
		assertEquals(Arrays.asList("Lavoro", "leggimi.txt"), elenco());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.msg_uscita), toast());
	}

	@Test
	public void toccareUnFileLoScaricaELoApre() throws Exception {
		Preferences.storeKeys(RuntimeEnvironment.getApplication(), "chiave", "segreto");
		avvia();
		scegliSinistra(7);
		apri("Lavoro");

		apri("piano.txt");
		// The download keeps the remote path under the cache folder.
		File locale = new File(Costanti.STR_FILE_TEMP_DROPBOX, "Lavoro/piano.txt");
		assertEquals("piano di lavoro", new String(Files.readAllBytes(locale.toPath()), "UTF-8"));
		Intent vista = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		assertEquals(Uri.fromFile(locale), vista.getData());
		// The MIME type comes from the .txt extension.
		assertEquals("text/plain", vista.getType());

		// The local copy has the remote length: a second tap opens it without downloading.
		scrivi(locale, "PIANO DI LAVORO");
		apri("piano.txt");
		assertEquals("PIANO DI LAVORO", new String(Files.readAllBytes(locale.toPath()), "UTF-8"));
		// getNextStartedActivity consumed the first start, so a non-null result here is a second
		// start.
		assertNotNull(shadowOf(activity).getNextStartedActivity());

		// Gone from the account since it was listed: nothing is opened.
		new File(account, "Lavoro/piano.txt").delete();
		// The list still shows the name from the earlier listing, but the tap finds nothing remote
		// and starts no viewer.
		apri("piano.txt");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void senzaConnessioneNienteDropboxENienteFloat() {
		Preferences.storeKeys(RuntimeEnvironment.getApplication(), "chiave", "segreto");
		avvia();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rete = cm.getActiveNetworkInfo();
		// A null active network means no connection; the original value is kept in rete to restore
		// it later.
		shadowOf(cm).setActiveNetworkInfo(null);
		scegliSinistra(7);
		assertEquals(activity.getString(R.string.msg_connessione_mancante), toast());
		// The file manager fragment stays in place when Dropbox is refused.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentFileManager);

		shadowOf(cm).setActiveNetworkInfo(rete);
		scegliSinistra(7);
		// With the network back and Dropbox shown, the floating mode is refused with a toast and
		// no service is started.
		menu(R.id.actions_floating);
		assertEquals(activity.getString(R.string.msg_modalita_float_non_disponibile), toast());
		assertNull(shadowOf(activity).getNextStartedService());
	}

}
