/*
 * Hosts one swappable fragment in a drawer layout and runs the file actions offered on it. The
 * left drawer chooses what the fragment shows: the local file manager, a found-files list, or a
 * Dropbox browser. The field filemanager records which one it is, and every cast of fragment
 * relies on it matching. The right drawer lists file operations built from the currently checked
 * items. Those operations run through AsyncTaskOperazioniFile, and MyTaskListener then refreshes
 * the current folder. Dropbox sign-in starts in the left-drawer listener and is completed in
 * onResume once the user returns. The back key walks up folders, and two presses within one second
 * close the activity.
 */
package com.galmenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.galmenix.adapter.ItemListView;
import com.galmenix.asynctask.AsyncTaskOperazioniFile;
import com.galmenix.dialog.DialogChoosePath;
import com.galmenix.dialog.DialogProprieta;
import com.galmenix.dialog.RatingHelper;
import com.galmenix.listener.OnTaskCompleted;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Percorsi;
import com.galmenix.utility.Preferences;
import com.galmenix.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartFloating extends Activity {

	/**
	 * Its concrete type must always agree with filemanager: FragmentFileManager for FILE_MANAGER,
	 * FragmentFileFound for FILE_TROVATI, FragmentDropbox for FILE_DROPBOX. The casts below would
	 * fail otherwise.
	 */
	private Fragment fragment;

	/**
	 * Counts back presses that reached the exit check; TimerExit sets it back to zero one second
	 * after the first press.
	 */
	private int contatoreuscita = 0;

	/**
	 * True after a cut and false after a copy; at paste time it picks FASE_TAGLIA or FASE_COPIA
	 * for the list stored in preferences.
	 */
	private boolean taglia = false;
	/**
	 * Snapshot of the checked items taken by setAdapterRightDrawer; right-drawer actions work on
	 * this snapshot rather than re-reading the adapter.
	 */
	private List<ItemListView> itemchecked;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListRight;
	private RelativeLayout mDrawerRelativeLayout;
	/**
	 * Stays null on large and extra-large screens, so every use of it is null-checked.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

	private AccessTokenPair accessTokenPair;
	/**
	 * Created only when the Dropbox entry is chosen; onResume touches it only while filemanager is
	 * FILE_DROPBOX.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi;

	/**
	 * Starts as FILE_MANAGER to match the FragmentFileManager placed in the container during
	 * onCreate.
	 */
	private int filemanager = Costanti.FILE_MANAGER;
	/**
	 * When true, no drawer toggle is built and drawers are not closed from code.
	 */
	private boolean largescreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_floating);

		Utility.resetPreferences(this);

		// screenLayout packs several flags, so the mask keeps only the size bits. For example, a
		// large-size device yields SCREENLAYOUT_SIZE_LARGE, which sets largescreen to true.
		int screenSize = this.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			largescreen = true;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			largescreen = true;
			break;
		default:
			largescreen = false;
		break;
	}

	// The tutorial is started on top of this activity while its preference flag is false; setup
	// below continues regardless.
	if(!Preferences.readPreferencesBoolean(this, Costanti.STR_TUTORIAL)) {
		Intent i = new Intent(this, Tutorial.class);
		startActivity(i);
	}

	RatingHelper.app_launched(this);

	// With the root preference set, a su process is spawned once at startup; an IOException is
	// only printed.
	if(Preferences.readPreferencesBoolean(this, Costanti.STR_ROOT))
	{
		try {
			Runtime.getRuntime().exec("su");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	ListView drawerListLeft = (ListView) findViewById(R.id.left_drawer_list);
	mDrawerListRight = (ListView) findViewById(R.id.right_drawer);
	mDrawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer);

	if(!largescreen) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// The callbacks resync the home icon only for the left drawer, so opening or closing the
		// right drawer leaves the indicator alone.
		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout, 		// DrawerLayout object
				R.drawable.ic_drawer,
				R.string.navigation_drawer_open, 
				R.string.navigation_drawer_close
				) {
			@Override
			public void onDrawerClosed(View drawerView) {
				if(drawerView.equals(mDrawerRelativeLayout)) {
					mDrawerToggle.syncState();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if(drawerView.equals(mDrawerRelativeLayout)) {
					mDrawerToggle.syncState();
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}


	// Set the adapter for the list view
	drawerListLeft.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_drawer, 
			getResources().getStringArray(R.array.tipi_cartelle)));
	// Set the list's click listener
	drawerListLeft.setOnItemClickListener(new DrawerItemClickListenerLeft());
	// The right list gets no adapter here; setAdapterRightDrawer fills it each time before it is
	// shown.
	mDrawerListRight.setOnItemClickListener(new DrawerItemClickListenerRight());

	/** Recuperiamo il riferimento al pulsante impostazioni e settiamo il listener. */
	Button btnImpostazioni = (Button)findViewById(R.id.IDBtnImpostazioni);
	btnImpostazioni.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			// chiudiamo il drawer
			if(!largescreen) {
				mDrawerLayout.closeDrawer(Gravity.START);
			}
			// attraverso l'intent avviamo l'activity delle impostazioni
			Intent i = new Intent(StartFloating.this, Impostazioni.class);
			startActivity(i);

		}
	});

	// The first fragment is the file manager, matching the default filemanager value and the left
	// item checked at position 0 below.
	fragment = new FragmentFileManager(this);
	FragmentManager fragmentManager = getFragmentManager();
	fragmentManager.beginTransaction()
	.replace(R.id.container, fragment).commit();

	drawerListLeft.setItemChecked(0, true);

	if(!largescreen) {
		mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
	}
	
	// Drag moves made while the right drawer is closed rebuild its menu, so a swipe-opened drawer
	// shows actions for the current selection. Returning false lets DrawerLayout still handle the
	// gesture.
	mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_MOVE) {
				if(!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					if(filemanager==Costanti.FILE_MANAGER) {
						setAdapterRightDrawer();
					}
				}
			}
			return false;
		}
	});

}

/**
 * Builds the right-drawer menu from the checked items. For one checked zip file, it gets
 * funzioni_file, funzioni_singolo_file and funzioni_zip, plus funzioni_condivisione if
 * Utility.onlyFile accepts the list. With nothing checked, it gets funzioni_generali. The click
 * handler matches entries by their text, so these labels must equal the string resources compared
 * there.
 */
private void setAdapterRightDrawer() {

	// Casts to FragmentFileManager, so this is called only in FILE_MANAGER mode: from the touch
	// listener and the options item, both guarded.
	itemchecked = ((FragmentFileManager)fragment).getAdapter().returnCheckedItem();
	List<String> listadapter = new ArrayList<String> ();

	if(itemchecked.size()>0) {
		listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_file)));
		if(itemchecked.size()==1) {
			listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_singolo_file)));
		}

		if(itemchecked.size()==1 && Utility.isZip(itemchecked.get(0).getName())) {
			listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_zip)));
		}
		
		if(Utility.onlyFile(itemchecked)) {
			listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_condivisione)));
		}


	} else {
		listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_generali)));
	}

	// The paste group is appended whenever a copy list is stored, whether or not anything is
	// checked.
	if(Preferences.readPreferencesCopia(getApplicationContext()) != null) {
		listadapter.addAll(Arrays.asList(this.getResources().getStringArray(R.array.funzioni_dopo_copia)));
	}

	mDrawerListRight.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_drawer, listadapter));
}


@Override
protected void onPostCreate(Bundle savedInstanceState) {
	super.onPostCreate(savedInstanceState);

// Sincronizza lo stato del drawer toggle dopo il completamento 
    // di onRestoreInstanceState
	if(mDrawerToggle!=null) {
		mDrawerToggle.syncState();
	}
}

/**
 * Reloads the file-manager listing at percorso; it assumes the current fragment is a
 * FragmentFileManager.
 */
public void aggiornaFileManager(String percorso) {
	((FragmentFileManager) fragment).getAdapter().populateScrollView(percorso);
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Passa ogni cambiamento di configurazione al drawer toggle
	if(mDrawerToggle!=null) {
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

}

@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start_floating, menu);
		return super.onCreateOptionsMenu(menu);
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

	boolean gestito = true;

	// The drawer toggle consumes taps on the home icon before the menu items are examined.
	if(mDrawerToggle!=null) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
	}

	switch (item.getItemId()) {
		case R.id.actions_floating:
			// Floating mode is refused only for Dropbox; startServiceDrawer itself ignores modes
			// other than the file manager and found files.
			if(filemanager!=Costanti.FILE_DROPBOX) {
				startServiceDrawer(Costanti.STR_SERVICE);
			} else {
				Toast.makeText(this, R.string.msg_modalita_float_non_disponibile, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_options:
			// Toggles the right drawer and rebuilds its menu just before opening, so itemchecked
			// is current when an entry is picked.
			if(filemanager == Costanti.FILE_MANAGER) {
				if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					setAdapterRightDrawer();
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
			} else {
				Toast.makeText(this, R.string.msg_opzioni_non_disponibili, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Only unknown items fall back to the superclass; both handled items report true.
			gestito = super.onOptionsItemSelected(item);
			break;
	}
	return gestito;
}

@Override
public void onDestroy(){
	super.onDestroy();
	// Ends the floating service, and clears the stored copy list so a pending paste does not
	// outlive the activity. The Dropbox temp folder is deleted only when the cache preference is
	// set.
	stopServiceDrawer(Costanti.STR_SERVICE);
	Preferences.deletePreferencesCopia(this);
	if(Preferences.readPreferencesBoolean(this, Costanti.STR_CACHE_DROPBOX)) {
		File dropbox= new File(Costanti.STR_FILE_TEMP_DROPBOX);
		Percorsi.deleteDirApp(dropbox);
	}

}

@Override
public void onResume()
{
	super.onResume();
	// Returning to the activity always stops the floating head service first.
	stopServiceDrawer(Costanti.STR_SERVICE);
	
	// startAuthentication leaves the app for the Dropbox login. When the user comes back here,
	// finishAuthentication completes it and the token pair is stored. A later Dropbox selection
	// then takes the stored-token path, and the root "/" is loaded now.
	if(filemanager==Costanti.FILE_DROPBOX) {

		if ((mDBApi.getSession().authenticationSuccessful())) {
			try {
				// MANDATORY call to complete auth.
				// Sets the access token on the session
				mDBApi.getSession().finishAuthentication();

				accessTokenPair = mDBApi.getSession().getAccessTokenPair();

				Preferences.storeKeys(StartFloating.this, accessTokenPair.key, accessTokenPair.secret);

				FragmentDropbox f = (FragmentDropbox) fragment;
				f.setDBApi(mDBApi);
				f.aggiornaDropbox("/");

			} catch (IllegalStateException e) {
				Log.i("DbAuthLog", "Error authenticating", e);
			}
		}
	}
}

public void stopServiceDrawer(String category) {
	Intent i = new Intent(this, ChatHeadService.class);
	i.addCategory(category);
	stopService(i);
}

/**
 * In file-manager mode, passes the current path and a filemanager flag. In found-files mode,
 * passes the listed items as parcelables, but only when there is at least one. Other modes do
 * nothing. moveTaskToBack runs after startService so the activity hides behind the floating head.
 */
public void startServiceDrawer(String category) {
	List<ItemListView> listafile = new ArrayList<ItemListView>();
	Intent i = new Intent(this, ChatHeadService.class);
	i.addCategory(category);
	switch(filemanager) {
		case Costanti.FILE_MANAGER:
			listafile = ((FragmentFileManager)fragment).getAdapter().getFileList();
			i.putExtra("currentpath", ((FragmentFileManager)fragment).getAdapter().getCurrentPath());
			i.putExtra("filemanager", true);
			startService(i);
			moveTaskToBack(true);
			break;
		case Costanti.FILE_TROVATI:
			ArrayList<ItemListView> items = Utility.adapterToArrayList(((FragmentFileFound)fragment).getAdapter());
			if(items.size()>0) {
				i.putParcelableArrayListExtra("files", items);
				startService(i);
				moveTaskToBack(true);
			} else {
				Toast.makeText(this, R.string.msg_file_non_disponibili, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
	}


}

/**
 * Questo sarà il listener del drawer di destra
 */
private class DrawerItemClickListenerRight implements ListView.OnItemClickListener {

	/**
	 * Matches the tapped label against string resources and closes the right drawer before acting.
	 * The delete, paste, compress and new-folder paths all cast fragment to FragmentFileManager,
	 * which holds because this drawer is locked in other modes.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String strSelected = null;

		if(parent.getAdapter()!=null) {
			strSelected = parent.getAdapter().getItem(position).toString();
		}

		mDrawerLayout.closeDrawer(Gravity.RIGHT);

		// Deletion works on the itemchecked snapshot, with the adapter's destination path passed
		// along.
		if(strSelected.equals(getResources().getString(R.string.str_elimina))) {
			new AsyncTaskOperazioniFile(new MyTaskListener(),
					StartFloating.this,
					itemchecked,
					Costanti.FASE_ELIMINA,
					((FragmentFileManager)fragment).getAdapter().getPathdestinazione()
					).execute();

		} else if (strSelected.equals(getResources().getString(R.string.str_incolla))) {

			// An empty stored list starts no task. The taglia flag decides between moving and
			// copying into the adapter's destination path.
			List<ItemListView> dacopiare = Preferences.readPreferencesCopia(StartFloating.this);
			if(dacopiare!=null) {
				if(taglia && dacopiare.size()>0) {
					new AsyncTaskOperazioniFile(new MyTaskListener(),
							StartFloating.this,
							dacopiare,
							Costanti.FASE_TAGLIA,
							((FragmentFileManager)fragment).getAdapter().getPathdestinazione()
							).execute();
				} else {
					if(!taglia && dacopiare.size()>0) {
						new AsyncTaskOperazioniFile(new MyTaskListener(),
								StartFloating.this,
								dacopiare,
								Costanti.FASE_COPIA,
								((FragmentFileManager)fragment).getAdapter().getPathdestinazione()
								).execute();
					}
				}
			}
		} else if (strSelected.equals(getResources().getString(R.string.str_taglia))) {
			// Cut and copy only store the list and the flag; no file changes until paste.
			Preferences.writePreferencesCopia(StartFloating.this, itemchecked);
			taglia = true;
		} else if (strSelected.equals(getResources().getString(R.string.str_copia))) {
			Preferences.writePreferencesCopia(StartFloating.this, itemchecked);
			taglia = false;
		} else if(strSelected.equals(getResources().getString(R.string.str_estrai))) { 
			// The extraction task starts when the dialog is dismissed, and only if the chosen path
			// is non-empty.
			DialogChoosePath dialog = new DialogChoosePath(StartFloating.this,false);
			dialog.inizializza();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!((DialogChoosePath)dialog).getPath().equalsIgnoreCase("")) {
						new AsyncTaskOperazioniFile(new MyTaskListener(),
								StartFloating.this,
								itemchecked,
								Costanti.FASE_ESTRAZIONE,
								((DialogChoosePath)dialog).getPath()
								).execute();
					}
				}
			});
		} else if (strSelected.equals(getResources().getString(R.string.str_comprimi))) {
			final EditText input = new EditText(StartFloating.this);
			input.setSingleLine(true);
			input.setHint(R.string.str_nome_file);
			AlertDialog.Builder builder = new AlertDialog.Builder(StartFloating.this);
			builder.setView(input);
			builder.setTitle(R.string.str_crea_zip);
			builder.setPositiveButton(R.string.str_conferma, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// ".zip" is always appended. For example, typing photos while in folder P
					// gives P + separator + "photos.zip" as the archive path.
					String value = input.getText().toString() + ".zip";
					String path = ((FragmentFileManager)fragment).getAdapter().getCurrentPath().
							concat(File.separator + value);
					new AsyncTaskOperazioniFile(new MyTaskListener(),
							StartFloating.this,
							itemchecked,
							Costanti.FASE_COMPRESSIONE,
							path
							).execute();
				}
			});
			builder.setNegativeButton(R.string.str_annulla, null);
			builder.show();
		} else if (strSelected.equals(getResources().getString(R.string.str_proprieta))) {
			// Shows properties for the first checked item only.
			DialogProprieta dialog = new DialogProprieta(StartFloating.this, itemchecked.get(0));
			dialog.inizializza();
			dialog.show();
		} else if (strSelected.equals(getResources().getString(R.string.str_condividi))) {
			// Builds a multi-send intent with one file Uri per checked path and a MIME type
			// derived from the whole selection by condivisioneMime.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
			intent.setType(Utility.condivisioneMime(itemchecked));
			ArrayList<Uri> files = new ArrayList<Uri>();
			for(ItemListView path : itemchecked) {
				File file = new File(path.getPath());
				Uri uri = Uri.fromFile(file);
				files.add(uri);
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		    startActivity(Intent.createChooser(intent,getResources().getText(R.string.str_condividi_con)));
			
		} else if (strSelected.equals(getResources().getString(R.string.str_nuova_cartella))) {
			// The toast is chosen by whether the folder exists after createDirApp. The listing is
			// refreshed in both cases.
			final EditText input = new EditText(StartFloating.this);
			input.setSingleLine(true);
			input.setHint(R.string.str_nome_cartella);
			AlertDialog.Builder builder = new AlertDialog.Builder(StartFloating.this);
			builder.setView(input);
			builder.setTitle(R.string.str_crea_cartella);
			builder.setPositiveButton(R.string.str_conferma, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					// Create Dir
					Percorsi.createDirApp(((FragmentFileManager)fragment).getAdapter().getCurrentPath().
							concat(File.separator + value));
					if(new File(((FragmentFileManager)fragment).getAdapter().getCurrentPath().
							concat(File.separator + value)).exists()) {
						Toast.makeText(StartFloating.this, R.string.msg_crea_cartella, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(StartFloating.this, R.string.error_crea_cartella, Toast.LENGTH_SHORT).show();
					}
					// aggiorno la cartella
					aggiornaFileManager(((FragmentFileManager)fragment).getAdapter().getCurrentPath());
				}
			});
			builder.setNegativeButton(R.string.str_annulla, null);
			builder.show();
		} else if (strSelected.equals(getResources().getString(R.string.str_aggiorna))) {
			aggiornaFileManager(((FragmentFileManager)fragment).getAdapter().getCurrentPath());
		} else if (strSelected.equals(getResources().getString(R.string.str_rinomina))) {
			// The new name is resolved in the same parent folder. The result of renameTo picks the
			// toast, and the listing is refreshed either way.
			final File f = new File(itemchecked.get(0).getPath());
			final EditText input = new EditText(StartFloating.this);
			input.setText(f.getName());
			input.setSingleLine(true);
			input.setHint(R.string.str_nome_cartella);
			AlertDialog.Builder builder = new AlertDialog.Builder(StartFloating.this);
			builder.setView(input);
			builder.setTitle(R.string.str_rinomina);
			builder.setPositiveButton(R.string.str_conferma, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					File fnew = new File(f.getParent() + File.separator + value);
					if(f.renameTo(fnew)) {
						Toast.makeText(StartFloating.this, R.string.msg_rinomina, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(StartFloating.this, R.string.error_rinomina, Toast.LENGTH_SHORT).show();
					}
					// aggiorno la cartella
					aggiornaFileManager(((FragmentFileManager)fragment).getAdapter().getCurrentPath());
				}
			});
			builder.setNegativeButton(R.string.str_annulla, null);
			builder.show();
		}

	}
}

/**
 * Questo sarà il listener del drawer di sinistra
 */
private class DrawerItemClickListenerLeft implements ListView.OnItemClickListener {

	/**
	 * The action-bar title changes for every position, but only position 0, the
	 * VIEW_VIDEO..VIEW_CERCA range and position 7 swap the fragment. Other positions leave
	 * fragment and filemanager as they were. The right drawer is unlocked only for the file
	 * manager.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// create a new fragment based on position
		FragmentManager fragmentManager = getFragmentManager();
		getActionBar().setTitle(parent.getAdapter().getItem(position).toString());

		if(position==0) {
			// Unlocking the right drawer
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			fragment = new FragmentFileManager(StartFloating.this);
			fragmentManager.beginTransaction()
			.replace(R.id.container, fragment).commit();
			filemanager = Costanti.FILE_MANAGER;
		} else if(position>=Costanti.VIEW_VIDEO && position<=Costanti.VIEW_CERCA) {
			// Locking the drawer closed
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			fragment = new FragmentFileFound(StartFloating.this, position);
			fragmentManager.beginTransaction()
			.replace(R.id.container, fragment).commit();
			filemanager = Costanti.FILE_TROVATI;
		} else if(position==7) {
			if(Utility.CheckIntConn(StartFloating.this)) {
				// Locking the drawer closed
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				fragment = new FragmentDropbox(StartFloating.this);
				fragmentManager.beginTransaction()
				.replace(R.id.container, fragment).commit();
				filemanager = Costanti.FILE_DROPBOX;
				try {
					AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
					AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
					mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					// A stored token pair is reused directly. Without one, authentication starts
					// and is finished later in onResume.
					accessTokenPair = Preferences.getStoredKeys(StartFloating.this);
					if(accessTokenPair==null) {
						mDBApi.getSession().startAuthentication(StartFloating.this);
					} else {
						mDBApi.getSession().setAccessTokenPair(accessTokenPair);
						((FragmentDropbox)fragment).setDBApi(mDBApi);
						((FragmentDropbox)fragment).aggiornaDropbox("/");
					}
				} catch (Exception e) {
					// Any failure while building the Dropbox session is only logged, leaving
					// filemanager already set to FILE_DROPBOX.
					Log.i("StartFloating", "errore auth" + e.toString());
				}
			} else {
				Toast.makeText(StartFloating.this, R.string.msg_connessione_mancante, Toast.LENGTH_SHORT).show();
			}
		}

		// Large screens keep their drawers as they are.
		if(!largescreen) {
			// chiudiamo il navigator drawer
			mDrawerLayout.closeDrawers();
		}

		}
	}

/**
 * In file-manager mode, goes up one folder unless the parent is PERCORSO_RADICE or STR_SYSTEM; at
 * that point the exit check runs instead. In Dropbox mode, goes up until getParentPath returns an
 * empty string. Exceptions are only logged.
 */
@Override
public void onBackPressed() {
	try {
		switch(filemanager) {
			case Costanti.FILE_MANAGER:
				if(!((FragmentFileManager)fragment).getAdapter().returnParentPath().equals(Costanti.PERCORSO_RADICE)
						&& !((FragmentFileManager)fragment).getAdapter().returnParentPath().equals(Costanti.STR_SYSTEM)) {
					String parentpath =	((FragmentFileManager)fragment).getAdapter().returnParentPath();
					((FragmentFileManager)fragment).getAdapter().setPathdestinazione(parentpath);
					aggiornaFileManager(parentpath);
				} else {
					controlloExit();
				}
				break;
			case Costanti.FILE_TROVATI:
				controlloExit();
				break;
			case Costanti.FILE_DROPBOX:
				FragmentDropbox f = (FragmentDropbox) fragment;
				String parentPath = f.getParentPath();
				if(parentPath.equals("")) {
					controlloExit();
				} else {
					f.aggiornaDropbox(parentPath);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("StartFloating", "Back Error");
		}

	}

	/**
	 * First press: counter 1, toast, and a one-second timer starts. A second press within that
	 * second makes the counter 2, which is greater than 1, so the activity finishes. If the timer
	 * fires first, the counter returns to 0.
	 */
	public void controlloExit() {
		contatoreuscita++;
		if (contatoreuscita > 1) {
			this.finish();
		} else {
			
			new TimerExit(1000, 1000).start();
			Toast.makeText(this, R.string.msg_uscita, Toast.LENGTH_SHORT).show();
		}
	}


/**
 * Ticks are ignored; only onFinish matters, resetting the exit counter.
 */
private class TimerExit extends CountDownTimer {

	public TimerExit(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		contatoreuscita = 0;
	}

}

/**
 * Runs after each file operation to reload the current folder, which assumes the fragment is still
 * a FragmentFileManager.
 */
private class MyTaskListener implements OnTaskCompleted {
	public void onTaskCompleted() {
		aggiornaFileManager(((FragmentFileManager)fragment).getAdapter().getCurrentPath());
	}
}

}
