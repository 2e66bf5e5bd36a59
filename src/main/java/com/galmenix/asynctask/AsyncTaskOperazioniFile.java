/*
 * Runs one file operation chosen by a Costanti code (copy, delete, cut, extract or compress) on a
 * worker thread behind a progress dialog. doInBackground first sums the disk size of the selected
 * items into dimtot. indexFileList then walks them recursively into a sorted list of InfoListFile
 * records holding each absolute and relative path, and the chosen operation loops over that list
 * while publishing Progress. The dialog's hide button moves progress to notification 0, and its
 * cancel button clears running, which the copy, delete, extract and index loops check.
 * onPostExecute closes the dialog, finishes the notification and calls the listener whatever the
 * outcome.
 */
package com.galmenix.asynctask;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.galmenix.R;
import com.galmenix.adapter.InfoListFile;
import com.galmenix.adapter.ItemListView;
import com.galmenix.listener.OnTaskCompleted;
import com.galmenix.utility.Costanti;
import com.galmenix.utility.Percorsi;
import com.galmenix.utility.Preferences;
import com.galmenix.utility.Progress;
import com.galmenix.utility.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AsyncTaskOperazioniFile extends AsyncTask<Void, Progress, Boolean>
{
	
	/**
	 * One of Costanti's FASE_ codes; it picks both the dialog title and the branch taken in
	 * doInBackground.
	 */
	private int operazione;
	private List<ItemListView> filelist;
	/**
	 * The target folder for copy, cut and extraction, and the zip file itself for compression.
	 */
	private String pathdestinazione;
	/**
	 * The parent folder of the first selected item, set by indexFileList; relative paths are cut
	 * against it.
	 */
	private String pathradice;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	/**
	 * The total bytes of the selection, used as the maximum of both progress bars.
	 */
	private long dimtot;
	private OnTaskCompleted listener;
	private Resources res;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * The copy, delete, extract and index loops stop when this is false. Cancel clears it at once,
	 * since onCancelled runs only after doInBackground has ended.
	 */
	private volatile boolean running = true;
	
	public AsyncTaskOperazioniFile(OnTaskCompleted listener,Activity mActivity , List<ItemListView> filelist , int operazione , String pathdestinazione)
	{
		this.listener = listener;
		this.mActivity = mActivity;
		this.filelist = filelist;
		this.operazione = operazione;
		this.pathdestinazione = pathdestinazione;
		res = mActivity.getResources();
		
	}
	
	@Override
	protected void onPreExecute()
	{
		mProgressDialog = new ProgressDialog(mActivity);
		// Compression has no case here, so its dialog gets no title.
		switch (operazione)
		{
		case Costanti.FASE_COPIA:
			mProgressDialog.setTitle(R.string.str_copia_in_corso);
			break;
		case Costanti.FASE_ELIMINA:
			mProgressDialog.setTitle(R.string.str_eliminazione_in_corso);
			break;
		case Costanti.FASE_TAGLIA:
			mProgressDialog.setTitle(R.string.str_taglia_in_corso);
			break;
		case Costanti.FASE_ESTRAZIONE:
			mProgressDialog.setTitle(R.string.str_estrazione_in_corso);
			break;
		default:
			break;
		}

		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, res.getString(R.string.str_nascondi), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				mNotifyManager =(NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(mActivity);
				mBuilder.setContentTitle(res.getString(R.string.title_notification_operazione))
				.setContentText(res.getString(R.string.str_operazione_in_corso))
				.setSmallIcon(R.drawable.folder_dropbox);
			}
		});
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, res.getString(R.string.str_annulla), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				// cancel(true) makes isCancelled() true and also interrupts the worker thread. Then
				// running stops the loops at once, so a copy cut short is already seen as cancelled.
				cancel(true); 
				running = false;
				dialog.dismiss();
			}
		});
		mProgressDialog.show();
	}

	@Override
	protected void onCancelled (){
		this.running = false;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		List<InfoListFile> lstinfofile = null;
		dimtot = 0;
		// For example, selecting a 3,000,000-byte folder and a 2,000,000-byte file gives a dimtot
		// of 5,000,000. That figure is used both for the space check and as the bar maximum.
		for(ItemListView item : filelist)
		{
			dimtot = dimtot + Percorsi.calcolaSpazioSuDisco(item.getPath());
		}

		switch (operazione)
		{
		case Costanti.FASE_COPIA:
			// Only copy checks free space; cut goes straight to copying.
			if(freeSpace(dimtot))
			{
				lstinfofile = indexFileList();
				operazioneCopia(lstinfofile);
			}
			else
			{
				// A Toast must be shown from the UI thread, so the message is posted there from
				// the worker.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(mActivity, R.string.msg_spazio_insufficiente, Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		case Costanti.FASE_ELIMINA:
			lstinfofile = indexFileList();
			operazioneElimina(lstinfofile);
			break;
		case Costanti.FASE_TAGLIA:
			lstinfofile = indexFileList();
			operazioneCopia(lstinfofile);
			// The stored copy selection is cleared after every cut, including one that was
			// cancelled.
			Preferences.deletePreferencesCopia(mActivity);
			break;
		case Costanti.FASE_ESTRAZIONE:
			lstinfofile = indexFileList();
			operazioneEstrazione(lstinfofile);
			break;
		case Costanti.FASE_COMPRESSIONE:
			lstinfofile = indexFileList();
			operazioneZip(lstinfofile);
			break;
		default:
			break;
		}
		// Always true; onPostExecute handles every outcome the same way.
		return true;
	}

	@Override
	protected void onProgressUpdate(Progress... progress)
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.setMax((int)dimtot);
			// incremento is the running byte count since the operation began. The size carried in
			// Progress is ignored here in favour of dimtot.
			mProgressDialog.setProgress(progress[0].incremento);
			mProgressDialog.setMessage(progress[0].msg);
		}
		if (mBuilder != null) 
		{
			mBuilder.setProgress((int)dimtot, progress[0].incremento,false);
			mNotifyManager.notify(0, mBuilder.build());
		}
	}

	@Override
	protected void onPostExecute(Boolean risultato)
	{
		if(mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		if (mBuilder != null) 
		{
			mBuilder.setContentText(res.getString(R.string.msg_operazione_completata))
			.setProgress(0, 0, false);
			mNotifyManager.notify(0, mBuilder.build());
		}

		if(listener != null)
		{
			listener.onTaskCompleted();
		}
	}

	private boolean freeSpace(long dim)
	{
		// Free space is measured on the destination's filesystem as block size times available
		// blocks, e.g. 4096 × 250,000 = 1,024,000,000 bytes. The copy goes ahead only if the
		// selection is strictly smaller than that.
		StatFs stat = new StatFs(pathdestinazione);
		long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		return dim < bytesAvailable;

	}
	private void operazioneEstrazione(List<InfoListFile> lstinfofile)
	{
		byte[] buffer = new byte[1024];
		int incremento = 0;
		// Only the first entry of the sorted index is read, as the zip archive. Its contents go
		// into a folder inside pathdestinazione named by Utility.returnNomeFileWithOutExt from the
		// archive's name.
		String output = pathdestinazione + File.separator + Utility.returnNomeFileWithOutExt(lstinfofile.get(0).getNomefile());
		try
		{
			File folder = new File(output);
			if(!folder.exists())
			{
				folder.mkdir();
			}
			ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(lstinfofile.get(0).getRootpath())));
			ZipEntry ze = zis.getNextEntry();
			while(ze!=null && running)
			{
				String fileName = ze.getName();
				File newFile = new File(output + File.separator + fileName);
				// An entry whose name would resolve outside the output folder, for example one
				// starting with "../", is skipped rather than written.
				if(!isInsideFolder(folder, newFile))
				{
					ze = zis.getNextEntry();
					continue;
				}
				// Folder entries, such as "dentro/", are created as folders, not written as files.
				if(ze.isDirectory())
				{
					newFile.mkdirs();
					ze = zis.getNextEntry();
					continue;
				}
				// Parent folders are created first because an archive may list a file before, or
				// without, its folder entry.
				new File(newFile.getParent()).mkdirs();
				FileOutputStream fos = new FileOutputStream(newFile);
				int len;

				// Clearing running ends this write loop, leaving the current file partly written,
				// and then the outer loop as well.
				while ((len = zis.read(buffer)) > 0 && running)
				{
					fos.write(buffer, 0, len);
				}

				fos.close();
				// Progress grows by the length of each finished file, that is, by the uncompressed
				// bytes written.
				incremento = incremento + (int)newFile.length();
				Progress progress = new Progress(incremento,(int)lstinfofile.get(0).getDimfile(),ze.getName());
				publishProgress(progress);
				ze = zis.getNextEntry();
			}
			zis.closeEntry();
			zis.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved before the check. The
	 * trailing separator stops a sibling such as "out2" from passing as inside "out".
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	public void operazioneZip(List<InfoListFile> lstinfofile)
	{
		try 
		{
			int incremento = 0;
			// Here pathdestinazione names the zip file itself, and opening it replaces any file
			// already there.
			FileOutputStream dest = new FileOutputStream(pathdestinazione);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[2048];
			for(int i = 0; i<lstinfofile.size();i++)
			{
				// Folders get no entry of their own. Their files carry the folder in the relative
				// path from getPath, so extracting the archive recreates them.
				if(lstinfofile.get(i).isFile())
				{
					File f = new File(lstinfofile.get(i).getRootpath());
					FileInputStream fi = new FileInputStream(f);
					BufferedInputStream origin = new BufferedInputStream(fi,2048);
					ZipEntry entry = new ZipEntry(lstinfofile.get(i).getPath());
					out.putNextEntry(entry);
					int count;
					while((count=origin.read(data,0,2048)) != -1)
					{
						out.write(data,0,count);
						// incremento counts the bytes read across all files, so the bar fills
						// towards dimtot.
						incremento = incremento + count;
						Progress progress = new Progress(incremento,(int)dimtot,lstinfofile.get(i).getNomefile());
						publishProgress(progress);
					}
					origin.close();
				}

			}
			out.closeEntry();
			out.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Each folder in the index is recreated under the destination, and each file is copied to
	 * destination/relative path. A cut also deletes each source file once its copy succeeds.
	 */
	private void operazioneCopia(List<InfoListFile> lstinfofile)
	{
		int incprogress = 0;
		for(int i = 0; i<lstinfofile.size() && running;i++)
		{
			InfoListFile infolist = lstinfofile.get(i);
			if(!infolist.isFile())
			{
				Percorsi.createDirAppIfNotExists(infolist.getRootpath(), pathdestinazione+"/"+ infolist.getPath(),operazione);
			}
			else
			{
				// incprogress holds the bytes done before this file, so copyFile can report a
				// running total partway through it.
				boolean copiato = copyFile(infolist.getRootpath(), pathdestinazione+"/"+ infolist.getPath(),incprogress);
				if(operazione == Costanti.FASE_TAGLIA && copiato)
				{
					// A cut deletes only a source that was copied, and never one that is also its
					// own destination.
					if(!infolist.getRootpath().equals(pathdestinazione +"/" + infolist.getPath()))
					{
						File source = new File(infolist.getRootpath());
						source.delete();
					}

				}

			}
			// For example, after files of 1,000 and 500 bytes, incprogress is 1,500 when the next
			// item starts.
			incprogress = incprogress + (int)infolist.getDimfile();
			// The size is 0 because onProgressUpdate takes its maximum from dimtot.
			Progress progress = new Progress(incprogress,0, infolist.getRootpath());
			publishProgress(progress);
		}
		if(operazione == Costanti.FASE_TAGLIA)
		{
			// Removes the source folders, walking the list backwards. Files were deleted above once
			// copied; File.delete leaves non-empty folders, such as one holding a file that failed
			// to copy, in place.
			for(int i = lstinfofile.size()-1; i>=0 && !isCancelled();i--)
			{
				File f = new File(lstinfofile.get(i).getRootpath());
				if(f.isDirectory())
				{
					if(!lstinfofile.get(i).getRootpath().equals(pathdestinazione +"/" + lstinfofile.get(i).getPath()))
					{
						f.delete();
					}
				}
			}
		}
	}

	private void operazioneElimina(List<InfoListFile> lstinfofile)
	{
		int incprogress = 0;
		// Walks the sorted index backwards so that, when a folder sorts before its contents, those
		// contents are deleted first. File.delete does not remove a folder that is still
		// non-empty.
		for(int i = lstinfofile.size()-1; i >= 0 && running; i--)
		{
			File f = new File(lstinfofile.get(i).getRootpath());
			f.delete();
			incprogress = incprogress + (int)lstinfofile.get(i).getDimfile();
			Progress progress = new Progress(incprogress,0, lstinfofile.get(i).getRootpath());
			publishProgress(progress);
		}

	}

	private List<InfoListFile> indexFileList()
	{

		List<InfoListFile> lstinfofile = new ArrayList<InfoListFile>();

		if(filelist.size() > 0)
		{
			// pathradice comes from the first selected item only, so all selected items are
			// expected to share its parent.
			File f = new File(filelist.get(0).getPath());
			pathradice = f.getParent();
			for(int i = 0;i < filelist.size() && running;i++)
			{
				addItemToList(new File(filelist.get(i).getPath()),0,lstinfofile);
			}
		}
		// Sorted by InfoListFile's compareTo, which fixes the order that each operation walks.
		Collections.sort(lstinfofile);
		return lstinfofile;
	}
	/**
	 * Copies src to dest in 1 KB buffers, publishing a running total that starts at incprogress.
	 * Returns true for a finished copy, and false after an exception or a cancellation.
	 */
	public  boolean copyFile(String src, String dest, int incprogress){
		boolean copied = false;
		InputStream in = null;
		OutputStream out = null;
		File source = new File(src);
		File destination = new File(dest);		
		// A file pasted into its own folder is already there: opening it for writing would empty it.
		if(source.equals(destination))
		{
			return true;
		}
		try
		{
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);

			byte[] buf = new byte[1024];
			int len;    
			// Stops between buffers when running is false. If the task was cancelled, the partial
			// destination is deleted and the copy fails.
			while ((len = in.read(buf)) > 0 && running)
			{
				incprogress = incprogress + len;
				Progress progress = new Progress(incprogress,0, source.getPath());
				publishProgress(progress);
				out.write(buf, 0, len);	
			}
			if(isCancelled())
			{
				destination.delete();
			}
			copied = !isCancelled();
		}
		catch (Exception e) 
		{
			// failure is reported through the return value
		} 
		finally 
		{      
			try 
			{
				if(in != null)
				{
					in.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			try 
			{
				if(out != null)
				{
					out.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return copied;
	}


	/**
	 * Adds this file or folder, then recurses into a folder's children with deep raised by one.
	 * Each selected item starts at depth 0, and the relative path is the item's path cut by
	 * Utility.subString against pathradice.
	 */
	private void addItemToList(File parent,int deep,List<InfoListFile> lstinfofile)
	{
		lstinfofile.add(new InfoListFile(parent.getName(), parent.length(),Utility.subString(parent.getPath(),pathradice),parent.getPath(),parent.isFile(),deep));
		if(parent.isDirectory())
		{
			deep++;
			for(int i = 0;i < parent.listFiles().length;i++)
			{
				addItemToList(parent.listFiles()[i],deep,lstinfofile);
			}
		}

	}


}
