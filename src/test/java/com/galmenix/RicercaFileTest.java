/*
 * Tests the searches of the left drawer: the five type lists and the name search. Each check reads
 * the results fragment shown in the container. trovati turns each result into a path relative to
 * the storage folder, and cerca runs the name search with rispondi.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.galmenix.adapter.ItemListView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RicercaFileTest extends BaseTest {

	private List<String> trovati() {
		// Assumes that the container holds the results fragment; anything else throws
		// ClassCastException.
		FragmentFileFound trovati = (FragmentFileFound) activity.getFragmentManager().findFragmentById(R.id.container);
		List<String> percorsi = new ArrayList<String>();
		for (int i = 0; i < trovati.getAdapter().getCount(); i++) {
			ItemListView item = trovati.getAdapter().getItem(i);
			// Drops the storage path and its separator, so memoria/film/b.mp4 becomes film/b.mp4.
			percorsi.add(item.getPath().substring(memoria.getPath().length() + 1));
		}
		return percorsi;
	}

	private void cerca(String nome) {
		// Position 6 opens the prompt for the name to search.
		scegliSinistra(6);
		rispondi(nome);
	}

	@Test
	public void ogniVoceTrovaIlSuoTipo() throws Exception {
		file("film/b.mp4", "v");
		file("a.mp4", "v");
		file("foto.jpg", "i");
		file("lettera.docx", "d");
		file("canzone.mp3", "a");
		file("Report.pdf", "p");
		file("note.txt", "t");
		// A folder named like a video is not a result; only files match.
		cartella("vuota.mp4");
		avvia();

		String[][] attesi = { { "a.mp4", "film/b.mp4" }, { "foto.jpg" }, { "lettera.docx" }, { "canzone.mp3" },
				{ "Report.pdf" } };
		// Positions 1 to 5 are videos, images, documents, audio and PDFs, in that order, with
		// results from every subfolder.
		for (int posizione = 1; posizione <= 5; posizione++) {
			scegliSinistra(posizione);
			assertEquals(Arrays.asList(attesi[posizione - 1]), trovati());
		}
	}

	@Test
	public void ricercaPerNomeIgnoraMaiuscole() throws Exception {
		file("Report.pdf", "p");
		file("viaggi/REPORTAGE/foto.jpg", "i");
		file("altro.txt", "t");
		avvia();

		cerca("rep");
		// foto.jpg is listed because a folder on its path matches "rep" regardless of case, while
		// the folder itself is not listed.
		assertEquals(Arrays.asList("Report.pdf", "viaggi/REPORTAGE/foto.jpg"), trovati());

		cerca("nessuno");
		// No match gives an empty list.
		assertEquals(Arrays.asList(), trovati());
	}

	@Test
	public void toccareUnFileTrovatoLoApre() throws Exception {
		file("Report.pdf", "p");
		avvia();

		scegliSinistra(5);
		ListView lista = (ListView) activity.findViewById(R.id.IDLstFile);
		lista.performItemClick(null, 0, 0);
		Intent vista = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		// A tapped result opens with ACTION_VIEW and the MIME type of its extension.
		assertEquals("application/pdf", vista.getType());
		assertEquals(Uri.fromFile(new File(memoria, "Report.pdf")), vista.getData());
	}

}
