/*
 * Shows a sequence of tutorial pages, each pairing a text with a drawable named at the same index
 * of a parallel array. The button listeners share one counter that picks the page. Stepping past
 * the last page closes the screen and records in preferences that the tutorial was seen.
 */
package com.galmenix;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenix.utility.Costanti;
import com.galmenix.utility.Preferences;

public class Tutorial extends Activity{
	
	private String[] arraytesti;
	private String[] arrayimmagini;
	/**
	 * This is the page index for both arrays, so the image array needs at least as many entries as
	 * the text array.
	 */
	private int contatoreTutorial = 0;
	private Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tutorial);
		
		final Button btnPrev = (Button)findViewById(R.id.IDBtnPrecedente);
		final Button btnSuc = (Button)findViewById(R.id.IDBtnSuccessivo);
		final ImageView imgTutorial = (ImageView)findViewById(R.id.IDImgTutorial);
		final TextView txvTutorial = (TextView)findViewById(R.id.IDTxvTutorial);
		res = getResources();
		arraytesti = res.getStringArray(R.array.arraytesto);
		arrayimmagini = res.getStringArray(R.array.arrayimmagini);
		imgTutorial.setImageResource(res.getIdentifier(arrayimmagini[contatoreTutorial], "drawable", getPackageName()));
		txvTutorial.setText(arraytesti[contatoreTutorial]);
		
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contatoreTutorial--;
				if(contatoreTutorial == 0)
					btnPrev.setClickable(false);
				imgTutorial.setImageResource(res.getIdentifier(arrayimmagini[contatoreTutorial], "drawable", getPackageName()));
				txvTutorial.setText(arraytesti[contatoreTutorial]);
			}
		});
		
		// replaces the listener set just above
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contatoreTutorial--;
				// Hiding the button on the first page keeps the index from dropping below 0.
				if(contatoreTutorial == 0)
					btnPrev.setVisibility(View.INVISIBLE);
				// Going back from the last page restores the label that was swapped in there.
				btnSuc.setText(R.string.str_successiva);
				imgTutorial.setImageResource(res.getIdentifier(arrayimmagini[contatoreTutorial], "drawable", getPackageName()));
				txvTutorial.setText(arraytesti[contatoreTutorial]);
			}
		});
		
		btnSuc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contatoreTutorial++;
				// For example, with four texts, index 3 shows the start label and the next press
				// makes the index 4, which ends the tutorial.
				if(contatoreTutorial == arraytesti.length){
					finish();
					// finish() only schedules closing, so this write still runs.
					Preferences.writePreferencesBoolean(Tutorial.this, Costanti.STR_TUTORIAL, true);
				}else{
					if(contatoreTutorial == arraytesti.length-1)
						btnSuc.setText(R.string.str_inizia);
					// Index 1 means the user just left the first page, where this button was
					// hidden.
					if(contatoreTutorial == 1)
						btnPrev.setVisibility(View.VISIBLE);
					imgTutorial.setImageResource(res.getIdentifier(arrayimmagini[contatoreTutorial], "drawable", getPackageName()));
					txvTutorial.setText(arraytesti[contatoreTutorial]);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
	}

}
