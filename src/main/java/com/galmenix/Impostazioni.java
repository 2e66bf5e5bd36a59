package com.galmenix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galmenix.utility.Costanti;
import com.galmenix.utility.Preferences;

/**
 * Settings: show hidden files, and remove the Dropbox cache when the app closes.
 */
public class Impostazioni extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_impostazioni);

		collegaPreferenza((CheckBox) findViewById(R.id.IDChkFileNascosti), Costanti.STR_FILE_NASCOSTI);
		collegaPreferenza((CheckBox) findViewById(R.id.IDChkCache), Costanti.STR_CACHE_DROPBOX);
	}

	/**
	 * The box shows the stored value, and each change is written at once.
	 */
	private void collegaPreferenza(CheckBox chk, final String preferenza) {
		chk.setChecked(Preferences.readPreferencesBoolean(this, preferenza));
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.writePreferencesBoolean(Impostazioni.this, preferenza, isChecked);
			}
		});
	}

}
