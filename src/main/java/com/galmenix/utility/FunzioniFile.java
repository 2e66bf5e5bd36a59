package com.galmenix.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FunzioniFile {
	public void WriteStream(String percorsoradice, String NomeFile, Object objwrite, boolean aggiungi) {

		File f = new File(Environment.getExternalStorageDirectory() + percorsoradice + NomeFile);

		try {
			FileOutputStream fos = new FileOutputStream(f, aggiungi);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(objwrite);
			fos.close();
			os.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("FileErrorMyApp", "exception", e);
		}
	}

	public Object ReadStream(String percorsoradice, String NomeFile) {
		File f = new File(Environment.getExternalStorageDirectory() + percorsoradice + NomeFile);
		Object object = null;
		try {
			FileInputStream fis = new FileInputStream(f);
			ObjectInputStream is = new ObjectInputStream(fis);
			object = is.readObject();
			fis.close();
			is.close();

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("FileErrorMyApp", "exception", e);
		}
		return object;
	}

}
