package com.galmenix.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FunzioniFile {
	public void WriteStream(String percorsoradice, String NomeFile, Object objwrite, boolean aggiungi) {

		File f = new File(Environment.getExternalStorageDirectory() + percorsoradice + NomeFile);

		// os is closed first, so the object reaches the file before fos closes, on error too.
		try (FileOutputStream fos = new FileOutputStream(f, aggiungi);
				ObjectOutputStream os = new ObjectOutputStream(fos)) {
			os.writeObject(objwrite);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("FileErrorMyApp", "exception", e);
		}
	}

	public Object ReadStream(String percorsoradice, String NomeFile) {
		File f = new File(Environment.getExternalStorageDirectory() + percorsoradice + NomeFile);
		Object object = null;
		try (FileInputStream fis = new FileInputStream(f);
				ObjectInputStream is = new LetturaDati(fis)) {
			object = is.readObject();

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("FileErrorMyApp", "exception", e);
		}
		return object;
	}

	/**
	 * The file lies in shared storage, where other apps can write: only plain data of java.lang and
	 * java.util (strings, numbers, collections and their arrays) is read back, never other classes.
	 */
	private static class LetturaDati extends ObjectInputStream {

		LetturaDati(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			Class<?> classe = super.resolveClass(desc);
			Class<?> base = classe;
			while (base.isArray()) {
				base = base.getComponentType();
			}
			String nome = base.getName();
			String pacchetto = nome.substring(0, Math.max(0, nome.lastIndexOf('.')));
			if (!base.isPrimitive() && !pacchetto.equals("java.lang") && !pacchetto.equals("java.util")) {
				throw new InvalidClassException(desc.getName(), "classe non ammessa");
			}
			return classe;
		}
	}

}
