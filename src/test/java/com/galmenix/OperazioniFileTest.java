/*
 * Exercises the main screen's right-drawer operations: the entries offered for each selection,
 * copy, cut, paste, delete, compress, extract, rename, properties, share, new folder and refresh.
 * It also covers dragging onto folders and onto the quick icons. Each test writes files under
 * memoria, starts the activity with avvia, checks rows with spunta and picks an action by its
 * string with scegliDestra. It then checks the files on disk and the rows listed. voci builds the
 * expected drawer entries from string arrays, and leggi reads a file as UTF-8.
 */
package com.galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenix.adapter.ItemListView;
import com.galmenix.utility.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class OperazioniFileTest extends BaseTest {

	/**
	 * Appends the arrays in the order given. For example, voci(funzioni_file, funzioni_dopo_copia)
	 * yields every item of the first array followed by every item of the second.
	 */
	private List<String> voci(int... array) {
		List<String> voci = new ArrayList<String>();
		for (int a : array) {
			voci.addAll(Arrays.asList(activity.getResources().getStringArray(a)));
		}
		return voci;
	}

	private String leggi(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void vociDelDrawerDestroSeguonoLaSelezione() throws Exception {
		file("a.txt", "a");
		file("b.zip", "b");
		cartella("cartella");
		avvia();

		// With nothing checked, only the general functions show.
		assertEquals(voci(R.array.funzioni_generali), vociDestra());
		spunta("a.txt");
		// A single plain file gets the file, single-file and share sections, in that order.
		assertEquals(voci(R.array.funzioni_file, R.array.funzioni_singolo_file, R.array.funzioni_condivisione),
				vociDestra());
		((CheckBox) riga("a.txt").findViewById(R.id.IDChkFile)).setChecked(false);
		// a.txt was unchecked first, so b.zip is the only selection, and the zip section comes
		// between the single-file and share sections.
		spunta("b.zip");
		assertEquals(voci(R.array.funzioni_file, R.array.funzioni_singolo_file, R.array.funzioni_zip,
				R.array.funzioni_condivisione), vociDestra());
		// With b.zip and the folder both checked, only the file section remains.
		spunta("cartella");
		assertEquals(voci(R.array.funzioni_file), vociDestra());
		scegliDestra(R.string.str_copia);
		// After Copy, the drawer adds the after-copy section, which holds Paste.
		assertEquals(voci(R.array.funzioni_file, R.array.funzioni_dopo_copia), vociDestra());
	}

	@Test
	public void copiaEIncollaInAltraCartella() throws Exception {
		file("a.txt", "uno");
		file("foto/vacanze/b.jpg", "due");
		cartella("dest");
		avvia();

		spunta("a.txt", "foto");
		scegliDestra(R.string.str_copia);
		// Opening dest makes it the paste target; the copied selection survives the navigation.
		tocca("dest");
		scegliDestra(R.string.str_incolla);

		assertEquals("uno", leggi(new File(memoria, "dest/a.txt")));
		assertEquals("due", leggi(new File(memoria, "dest/foto/vacanze/b.jpg")));
		assertTrue(new File(memoria, "a.txt").exists());
		assertTrue(new File(memoria, "foto/vacanze/b.jpg").exists());
		// The list now shows dest's contents, with the folder before the file.
		assertEquals(Arrays.asList("foto", "a.txt"), righe());

		// Pasted into their own folder, the files stay as they are.
		activity.onBackPressed();
		Ospite.attendi();
		scegliDestra(R.string.str_incolla);
		// Nothing is duplicated or truncated.
		assertEquals("uno", leggi(new File(memoria, "a.txt")));
		assertEquals("due", leggi(new File(memoria, "foto/vacanze/b.jpg")));
	}

	@Test
	public void copiaSenzaSpazioNonCopiaNulla() throws Exception {
		file("a.txt", "uno");
		cartella("dest");
		avvia();
		// Reports 100 blocks with 0 free and 0 available for memoria, so the space check before
		// the paste fails.
		ShadowStatFs.registerStats(memoria, 100, 0, 0);

		spunta("a.txt");
		scegliDestra(R.string.str_copia);
		tocca("dest");
		scegliDestra(R.string.str_incolla);

		assertEquals(activity.getString(R.string.msg_spazio_insufficiente), toast());
		// No partial copy is left behind.
		assertFalse(new File(memoria, "dest/a.txt").exists());
	}

	@Test
	public void tagliaEIncollaSpostaGliElementi() throws Exception {
		file("a.txt", "uno");
		file("foto/b.jpg", "due");
		file("c.txt", "tre");
		// A folder of the same name in the destination makes the copy of c.txt fail.
		cartella("dest/c.txt");
		avvia();

		spunta("a.txt", "c.txt", "foto");
		scegliDestra(R.string.str_taglia);
		tocca("dest");
		scegliDestra(R.string.str_incolla);

		assertEquals("uno", leggi(new File(memoria, "dest/a.txt")));
		assertEquals("due", leggi(new File(memoria, "dest/foto/b.jpg")));
		assertFalse(new File(memoria, "a.txt").exists());
		assertFalse(new File(memoria, "foto").exists());
		// c.txt stays in place because its copy failed, so a source is deleted only after its own
		// copy succeeds.
		assertEquals("tre", leggi(new File(memoria, "c.txt")));
	}

	@Test
	public void annullaIlTaglioFermaLaCopiaETieneLeSorgenti() throws Exception {
		RandomAccessFile grande = new RandomAccessFile(new File(memoria, "a.bin"), "rw");
		// 64 << 20 is 67,108,864 bytes, large enough that the copy is still running when Cancel is
		// pressed.
		grande.setLength(64 << 20);
		grande.close();
		// foto/sotto lies a level down, so it comes after a.bin whatever the order of the two.
		file("foto/sotto/b.txt", "due");
		cartella("dest");
		avvia();

		spunta("a.bin", "foto");
		scegliDestra(R.string.str_taglia);
		tocca("dest");
		// Looks up Paste's index, because performItemClick needs a position rather than a label.
		List<String> voci = vociDestra();
		((ListView) activity.findViewById(R.id.right_drawer))
				.performItemClick(null, voci.indexOf(activity.getString(R.string.str_incolla)), 0);
		// Waits at least about five seconds, in 1 ms sleeps, for the copy to start writing a.bin,
		// so that Cancel lands mid-copy.
		for (int i = 0; i < 5000 && new File(memoria, "dest/a.bin").length() == 0; i++) {
			Thread.sleep(1);
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main-thread work queued by the cancel.
		shadowOf(Looper.getMainLooper()).idle();
		Ospite.attendi();

		// The source keeps its full size and the folder that came after a.bin was never copied.
		assertEquals(64 << 20, new File(memoria, "a.bin").length());
		assertEquals("due", leggi(new File(memoria, "foto/sotto/b.txt")));
		assertFalse(new File(memoria, "dest/foto/sotto").exists());
	}

	@Test
	public void eliminaFileECartelleConContenuto() throws Exception {
		file("a.txt", "uno");
		file("foto/vacanze/b.jpg", "due");
		file("resta.txt", "tre");
		avvia();

		spunta("a.txt", "foto");
		scegliDestra(R.string.str_elimina);

		assertFalse(new File(memoria, "a.txt").exists());
		assertFalse(new File(memoria, "foto").exists());
		// Only the untouched file is still listed.
		assertEquals(Arrays.asList("resta.txt"), righe());
	}

	@Test
	public void comprimiCreaLoZipConIPercorsiRelativi() throws Exception {
		file("a.txt", "uno");
		file("foto/vacanze/b.jpg", "due");
		avvia();

		spunta("a.txt", "foto");
		scegliDestra(R.string.str_comprimi);
		// The name typed is "archivio" and the archive is created as archivio.zip.
		rispondi("archivio");

		List<String> voci = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(memoria, "archivio.zip")));
		for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
			voci.add(e.getName());
		}
		zip.close();
		// Entry names are relative to the current folder, and a folder contributes only its files,
		// with no entries of its own.
		assertEquals(Arrays.asList("a.txt", "foto/vacanze/b.jpg"), voci);
		assertTrue(righe().contains("archivio.zip"));
	}

	@Test
	public void estraiNellaCartellaScelta() throws Exception {
		cartella("dest/sotto");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(memoria, "pacco.zip")));
		// An explicit directory entry, so that extraction has to handle entries ending in a slash.
		out.putNextEntry(new ZipEntry("dentro/"));
		out.putNextEntry(new ZipEntry("dentro/x.txt"));
		out.write("ics".getBytes("UTF-8"));
		out.closeEntry();
		out.close();
		avvia();

		spunta("pacco.zip");
		scegliDestra(R.string.str_estrai);
		Dialog scelta = ShadowDialog.getLatestDialog();
		// Back climbs to the file system's root, and there says so.
		for (int i = 0; i < 50 && toast() == null; i++) {
			scelta.findViewById(R.id.IDBtnBackDialog).performClick();
		}
		// The loop stops at most after 50 presses, or as soon as a toast appears.
		assertEquals(activity.getString(R.string.str_radice), toast());
		scelta.findViewById(R.id.IDBtnCancelDialog).performClick();
		Ospite.attendi();
		// Cancel extracts nothing.
		assertFalse(new File(memoria, "pacco").exists());

		scegliDestra(R.string.str_estrai);
		scelta = ShadowDialog.getLatestDialog();
		ListView lista = (ListView) scelta.findViewById(R.id.IDLstFileDialog);
		// The dialog opens on the storage folder's two entries, with dest first.
		assertEquals(2, lista.getAdapter().getCount());
		lista.performItemClick(null, 0, 0);
		// Tapping dest entered it, so the first entry is now its subfolder; Confirm extracts into
		// the folder the dialog shows.
		assertEquals("sotto", ((ItemListView) lista.getAdapter().getItem(0)).getName());
		scelta.findViewById(R.id.IDBtnConfermaDialog).performClick();
		Ospite.attendi();

		// The output folder takes the zip's name without its extension: pacco.zip goes to
		// dest/pacco.
		assertEquals("ics", leggi(new File(memoria, "dest/pacco/dentro/x.txt")));

		// A zip named without a dot extracts into a folder of its whole name.
		new File(memoria, "pacco.zip").renameTo(new File(memoria, "zip"));
		// Refresh makes the renamed file appear in the list.
		scegliDestra(R.string.str_aggiorna);
		spunta("zip");
		scegliDestra(R.string.str_estrai);
		scelta = ShadowDialog.getLatestDialog();
		((ListView) scelta.findViewById(R.id.IDLstFileDialog)).performItemClick(null, 0, 0);
		scelta.findViewById(R.id.IDBtnConfermaDialog).performClick();
		Ospite.attendi();
		// Entry 0 is dest again, and the folder is called "zip" because the name has no dot.
		assertEquals("ics", leggi(new File(memoria, "dest/zip/dentro/x.txt")));
	}

	@Test
	public void rinominaConEsito() throws Exception {
		file("a.txt", "uno");
		avvia();

		spunta("a.txt");
		scegliDestra(R.string.str_rinomina);
		rispondi("b.txt");
		assertEquals(activity.getString(R.string.msg_rinomina), toast());
		assertEquals("uno", leggi(new File(memoria, "b.txt")));
		assertEquals(Arrays.asList("b.txt"), righe());

		spunta("b.txt");
		scegliDestra(R.string.str_rinomina);
		rispondi("manca/c.txt");
		// A target inside a folder that does not exist fails with the error toast and leaves b.txt
		// as it was.
		assertEquals(activity.getString(R.string.error_rinomina), toast());
		assertTrue(new File(memoria, "b.txt").exists());
	}

	@Test
	public void proprietaMostraNomeDataDimensioneEPercorso() throws Exception {
		// 2500 single-byte characters make 2500 bytes, which the dialog shows as "2 KB".
		File f = file("grande.bin", new String(new char[2500]).replace('\0', 'x'));
		avvia();
		// The size task waits until the dialog has been looked at: the dialog must not wait for it.
		CountDownLatch via = new CountDownLatch(1);
		List<Thread> sfondo = new ArrayList<Thread>();
		// Each AsyncTask runs on a new thread that first waits up to 5 s on via, and sfondo keeps
		// the threads so that the first one can be joined.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread t = new Thread(() -> {
				try {
					via.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				task.run();
			});
			sfondo.add(t);
			t.start();
		});

		spunta("grande.bin");
		scegliDestra(R.string.str_proprieta);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The size is not shown yet, which proves that the dialog appeared before the size task
		// ran.
		assertFalse("2 KB".equals(testo(dialog, R.id.IDTxvFileInfoDim)));
		via.countDown();
		sfondo.get(0).join();
		// Joining the first background thread finishes the size task, and idling the looper
		// delivers its result to the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("grande.bin", testo(dialog, R.id.IDTxvNomeFile));
		// The date is compared in the format of Date.toString.
		assertEquals(new Date(f.lastModified()).toString(), testo(dialog, R.id.IDTxvUltimaModifica));
		assertEquals("2 KB", testo(dialog, R.id.IDTxvFileInfoDim));
		assertEquals(f.getPath(), testo(dialog, R.id.IDTxvPercorsoProprieta));
	}

	private String testo(Dialog dialog, int id) {
		// Throws NullPointerException if the dialog has no view with that id.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void condividiMandaOgniFileConUnTipo() throws Exception {
		file("a.txt", "uno");
		file("b.txt", "due");
		file("c.pdf", "tre");
		file("bozza", "quattro");
		avvia();

		spunta("a.txt", "b.txt");
		scegliDestra(R.string.str_condividi);
		// The activity started is a chooser, and EXTRA_INTENT carries the wrapped send intent.
		Intent invio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Two files are sent with ACTION_SEND_MULTIPLE, and both being text gives text/plain.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, invio.getAction());
		assertEquals("text/plain", invio.getType());
		// The streams are file URIs in the order the files were checked.
		assertEquals(Arrays.asList(Uri.fromFile(new File(memoria, "a.txt")), Uri.fromFile(new File(memoria, "b.txt"))),
				invio.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		spunta("c.pdf");
		scegliDestra(R.string.str_condividi);
		invio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("*/*", invio.getType());

		// A first file of no known type shares as any type too.
		((CheckBox) riga("a.txt").findViewById(R.id.IDChkFile)).setChecked(false);
		((CheckBox) riga("b.txt").findViewById(R.id.IDChkFile)).setChecked(false);
		spunta("bozza");
		scegliDestra(R.string.str_condividi);
		invio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// bozza alone has no extension.
		assertEquals("*/*", invio.getType());
	}

	@Test
	public void nuovaCartellaEAggiorna() throws Exception {
		avvia();

		scegliDestra(R.string.str_nuova_cartella);
		rispondi("nuova");
		// The new folder is created under the current folder.
		assertTrue(new File(memoria, "nuova").isDirectory());
		assertEquals(activity.getString(R.string.msg_crea_cartella), toast());
		assertEquals(Arrays.asList("nuova"), righe());

		file("arrivato.txt", "x");
		scegliDestra(R.string.str_aggiorna);
		// The file written after start-up shows only after Refresh, listed after the folder.
		assertEquals(Arrays.asList("nuova", "arrivato.txt"), righe());
	}

	private DragEvent evento(int azione, File trascinato, View origine) {
		// The event's local state is the dragged view, and its clip carries the file path as plain
		// text.
		return DragEvent.obtain(azione, 0, 0, 0, 0, 0, origine,
				new ClipDescription(trascinato.getPath(), new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }),
				ClipData.newPlainText(trascinato.getPath(), trascinato.getPath()), null, null, false);
	}

	@Test
	public void trascinaSuCartellaEIconeRapide() throws Exception {
		File a = file("a.txt", "uno");
		File b = file("b.txt", "due");
		File c = file("c.txt", "tre");
		cartella("dest");
		avvia();

		View icona = riga("a.txt").findViewById(R.id.IDImgFile);
		// A long press starts dragging and shows the bar of quick icons.
		icona.performLongClick();
		View rapide = activity.findViewById(R.id.IDLlyQuick);
		assertEquals(View.VISIBLE, rapide.getVisibility());
		// Dropping on a folder's icon moves the file into that folder.
		riga("dest").findViewById(R.id.IDImgFile).dispatchDragEvent(evento(DragEvent.ACTION_DROP, a, icona));
		Ospite.attendi();
		assertEquals("uno", leggi(new File(memoria, "dest/a.txt")));
		assertFalse(a.exists());

		icona = riga("b.txt").findViewById(R.id.IDImgFile);
		activity.findViewById(R.id.IDImgCopy).dispatchDragEvent(evento(DragEvent.ACTION_DROP, b, icona));
		// Dropping on the copy icon hides the bar and saves the file as the first entry of the
		// copy list in preferences.
		assertEquals(View.GONE, rapide.getVisibility());
		assertEquals(b.getPath(), Preferences.readPreferencesCopia(activity).get(0).getPath());

		activity.findViewById(R.id.IDImgAbout).dispatchDragEvent(evento(DragEvent.ACTION_DROP, b, icona));
		// The info icon opens the properties dialog for the dropped file.
		assertEquals("b.txt", testo(ShadowDialog.getLatestDialog(), R.id.IDTxvNomeFile));

		activity.findViewById(R.id.IDImgDelete).dispatchDragEvent(evento(DragEvent.ACTION_DROP, c, icona));
		Ospite.attendi();
		assertFalse(c.exists());
		// a.txt was moved and c.txt deleted, so only dest and b.txt remain.
		assertEquals(Arrays.asList("dest", "b.txt"), righe());
	}

	@Test
	public void trascinaFuoriDaiBersagliRiportaLIcona() throws Exception {
		File a = file("a.txt", "uno");
		avvia();

		View icona = riga("a.txt").findViewById(R.id.IDImgFile);
		icona.performLongClick();
		// The dragged icon is hidden while the drag lasts.
		assertEquals(View.INVISIBLE, icona.getVisibility());
		View scorrimento = activity.findViewById(R.id.IDScrFile);
		scorrimento.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_STARTED, a, icona));
		scorrimento.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_ENDED, a, icona));
		// A drag that ends on no target shows the icon again.
		assertEquals(View.VISIBLE, icona.getVisibility());
	}

}
