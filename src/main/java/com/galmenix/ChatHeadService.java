/*
 * Runs a floating file browser as a service. onCreate adds two overlay windows, a full-height
 * panel and a small bubble, and wires their buttons, and onStartCommand then fills the panel's
 * list from a folder load or from a list of items carried by the intent. Folder loads go through
 * aggiornaCartella, which runs a background task and, when it completes, stores the folder in
 * percorso and swaps in a new adapter. The Back button climbs from that stored folder. Tapping a
 * folder row reloads the panel, tapping a file row asks another app to view it, and onDestroy
 * removes both windows.
 */
package com.galmenix;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmenix.adapter.AdapterChatHead;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskCaricamentoFileService;
import com.galmenix.listener.OnIndexCompleted;
import com.galmenix.utility.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Floating mode: a bubble and a file panel over the other apps. The panel lists the folder given
 * as "currentpath" (with "filemanager" true), or the found files given as "files".
 */
public class ChatHeadService extends Service {

	/**
	 * Used to add both overlay windows in onCreate and to remove them in onDestroy.
	 */
	private WindowManager windowManager;
	private View bolla;
	private View pannello;
	private ListView lista;
	/**
	 * Stays null until a folder load completes, so in the "files" mode Back does nothing until a
	 * folder row has been opened.
	 */
	private String percorso;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is driven only by the intents handled in
		// onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated with a null root because an overlay window has no parent view, so the layout
		// params come from parametriFinestra instead.
		pannello = inflater.inflate(R.layout.drawer_floating, null);
		bolla = inflater.inflate(R.layout.drawer_hide, null);
		windowManager.addView(pannello, parametriFinestra(ViewGroup.LayoutParams.MATCH_PARENT));
		// The bubble only wraps its content, and it is added after the panel, so it is stacked
		// over it.
		windowManager.addView(bolla, parametriFinestra(ViewGroup.LayoutParams.WRAP_CONTENT));

		// La bolla mostra o nasconde il pannello.
		bolla.findViewById(R.id.IDLlyHide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the drawer inside the panel is hidden or shown, so the panel window itself
				// stays added.
				View drawer = pannello.findViewById(R.id.left_drawer_layout);
				drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		lista = (ListView) pannello.findViewById(R.id.left_drawer_float);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A folder reloads the panel in place, while a file is handed to an outside
				// viewer.
				ItemListView item = (ItemListView) parent.getAdapter().getItem(position);
				if (!item.isFile()) {
					aggiornaCartella(item.getPath());
				} else {
					// Un service avvia l'activity del visualizzatore in un nuovo task.
					Intent fileOpenIntent = new Intent(Intent.ACTION_VIEW);
					fileOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The viewer is chosen by a file URI and by the MIME type that Utility derives
					// from the path.
					fileOpenIntent.setDataAndType(Uri.fromFile(new File(item.getPath())),
							Utility.returnTypeOfMime(item.getPath()));
					try {
						startActivity(fileOpenIntent);
					} catch (ActivityNotFoundException e) {
						// With no app for that type the tap is only logged and the panel stays as
						// it is.
						Log.i("ChatHeadService", "Error activity open file " + e.toString());
					}
				}
			}
		});

		pannello.findViewById(R.id.IDBtnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// percorso is null before the first load, and getParent is null at the filesystem
				// root, so in both cases the tap is ignored.
				if (percorso != null && new File(percorso).getParent() != null) {
					aggiornaCartella(new File(percorso).getParent());
				}
			}
		});
		pannello.findViewById(R.id.IDBtnOpenActivity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChatHeadService.this, StartFloating.class);
				// NEW_TASK is needed to start an activity from a service, and REORDER_TO_FRONT
				// brings an existing StartFloating instance forward instead of stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
		pannello.findViewById(R.id.IDBtnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the service leads to onDestroy, which removes both windows.
				stopSelf();
			}
		});
	}

	/**
	 * Width wraps its content and height is the given value. Android O and later need
	 * TYPE_APPLICATION_OVERLAY, and older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key
	 * input going to the app underneath.
	 */
	private WindowManager.LayoutParams parametriFinestra(int altezza) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				altezza,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		return params;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With "filemanager" true the folder in "currentpath" is loaded in the background;
		// otherwise the parcelable list in "files" is shown at once and percorso is left
		// unchanged.
		if (intent.getBooleanExtra("filemanager", false)) {
			aggiornaCartella(intent.getStringExtra("currentpath"));
		} else {
			ArrayList<ItemListView> files = intent.getParcelableArrayListExtra("files");
			lista.setAdapter(new AdapterChatHead(this, R.layout.list_item_floating, files));
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated until someone
		// starts it again.
		return START_NOT_STICKY;
	}

	/**
	 * Lists the folder at path, the progress bar showing while it loads.
	 */
	private void aggiornaCartella(final String path) {
		// The bar stays visible until the task reports back. percorso changes only then, so a load
		// that never completes leaves Back working from the previous folder.
		final View progresso = pannello.findViewById(R.id.IDPgrCaricamentoChatHead);
		progresso.setVisibility(View.VISIBLE);
		new AsyncTaskCaricamentoFileService(path, this, new OnIndexCompleted() {
			@Override
			public void onTaskCompleted(ArrayList<ItemListView> listafile) {
				progresso.setVisibility(View.GONE);
				percorso = path;
				lista.setAdapter(new AdapterChatHead(ChatHeadService.this, R.layout.list_item_floating, listafile));
			}
		}).execute();
	}

	@Override
	public void onDestroy() {
		// Both windows are removed, since views added to the WindowManager outlive the service
		// otherwise.
		super.onDestroy();
		windowManager.removeView(bolla);
		windowManager.removeView(pannello);
	}

}
