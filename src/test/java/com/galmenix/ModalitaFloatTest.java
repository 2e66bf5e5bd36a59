/*
 * Tests the floating mode. Choosing the floating action from the main activity's menu asks for
 * ChatHeadService and moves the task to the back. The test then builds that service itself from
 * the recorded intent and inspects the windows it added to the WindowManager. The helpers chain:
 * finestra finds a window by its root id, pannello takes the list inside the drawer window, elenco
 * reads its names and apri taps one of them. avviaServizio must run after the menu action, and
 * finestra only after avviaServizio has set servizio.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class ModalitaFloatTest extends BaseTest {

	/**
	 * Set by avviaServizio; finestra reaches the service's WindowManager through it, so it is null
	 * until then.
	 */
	private ServiceController<ChatHeadService> servizio;

	/** Starts the service the app asked for, as the host would. */
	private ChatHeadService avviaServizio() {
		// getNextStartedService removes the intent it returns, so each start request is read only
		// once.
		Intent richiesta = shadowOf(activity).getNextStartedService();
		assertEquals(ChatHeadService.class.getName(), richiesta.getComponent().getClassName());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// create runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
		// id 1, as the system would.
		servizio = Robolectric.buildService(ChatHeadService.class, richiesta).create().startCommand(0, 1);
		Ospite.attendi();
		return servizio.get();
	}

	/** The service's window whose root has this id, null when there is none. */
	private View finestra(int id) {
		WindowManager wm = (WindowManager) servizio.get().getSystemService(Context.WINDOW_SERVICE);
		// getViews holds only the views currently added, so once the service removes its windows
		// this loop finds nothing and returns null.
		for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
			if (v.getId() == id) {
				return v;
			}
		}
		return null;
	}

	private ListView pannello() {
		// Throws NullPointerException when the drawer window is absent.
		return (ListView) finestra(R.id.drawer_layout_service).findViewById(R.id.left_drawer_float);
	}

	private List<String> elenco() {
		return nomi(pannello());
	}

	private void apri(String nome) {
		apri(pannello(), nome);
	}

	@Test
	public void dallaCartellaAlPannelloENavigazione() throws Exception {
		file("Foto/mare.jpg", "m");
		file("nota.txt", "n");
		avvia();

		menu(R.id.actions_floating);
		ChatHeadService chatHead = avviaServizio();
		assertNotNull(finestra(R.id.IDLlyHide));
		// The hide window is separate from the drawer window, and the drawer opens on the storage
		// folder's entries.
		assertEquals(Arrays.asList("Foto", "nota.txt"), elenco());

		apri("Foto");
		assertEquals(Arrays.asList("mare.jpg"), elenco());
		finestra(R.id.drawer_layout_service).findViewById(R.id.IDBtnBack).performClick();
		Ospite.attendi();
		assertEquals(Arrays.asList("Foto", "nota.txt"), elenco());

		apri("nota.txt");
		// A service has no task of its own, so its activity start must carry
		// FLAG_ACTIVITY_NEW_TASK.
		Intent vista = shadowOf(chatHead).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		assertEquals("text/plain", vista.getType());
		assertTrue((vista.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		finestra(R.id.drawer_layout_service).findViewById(R.id.IDBtnOpenActivity).performClick();
		assertEquals(StartFloating.class.getName(),
				shadowOf(chatHead).getNextStartedActivity().getComponent().getClassName());

		View drawer = finestra(R.id.drawer_layout_service).findViewById(R.id.left_drawer_layout);
		// The root view already has the id IDLlyHide, and findViewById checks the view itself
		// first, so this clicks the root.
		finestra(R.id.IDLlyHide).findViewById(R.id.IDLlyHide).performClick();
		assertEquals(View.GONE, drawer.getVisibility());

		finestra(R.id.drawer_layout_service).findViewById(R.id.IDBtnClose).performClick();
		// Close only makes the service stop itself; destroy is called here so that onDestroy runs
		// and both windows are removed.
		assertTrue(shadowOf(chatHead).isStoppedBySelf());
		servizio.destroy();
		assertNull(finestra(R.id.drawer_layout_service));
		assertNull(finestra(R.id.IDLlyHide));
	}

	@Test
	public void dallaRicercaMostraIFileTrovati() throws Exception {
		file("Report.pdf", "p");
		file("altro/Bilancio.pdf", "b");
		avvia();

		// Position 4 is the audio list, and no audio file exists, so a toast replaces the service
		// start.
		scegliSinistra(4);
		menu(R.id.actions_floating);
		assertEquals(activity.getString(R.string.msg_file_non_disponibili), toast());
		assertNull(shadowOf(activity).getNextStartedService());

		scegliSinistra(5);
		menu(R.id.actions_floating);
		avviaServizio();
		// Position 5 lists the PDFs from every subfolder, and the panel shows them without
		// extensions, sorted.
		assertEquals(Arrays.asList("Bilancio", "Report"), elenco());
	}

	@Test
	public void tornareAllAppFermaIlServizio() {
		avvia();
		menu(R.id.actions_floating);
		// Discards the start request so that only the stop is left to check.
		shadowOf(activity).getNextStartedService();

		// Coming back to the activity stops the service it started.
		controller.pause().resume();
		Intent fermato = shadowOf(activity).getNextStoppedService();
		assertEquals(ChatHeadService.class.getName(), fermato.getComponent().getClassName());
	}

}
