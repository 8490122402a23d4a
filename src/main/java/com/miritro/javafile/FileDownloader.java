/*
 * Copies a raw resource, chosen by its id, into a new .mp3 file at the root of external storage
 * while a modal progress dialog tracks the copy. startDownload builds the dialog on the calling
 * thread first, so dialog, pb and cur_val are set before the worker thread runs downloadFile and
 * posts updates to them through runOnUiThread. The copy streams 1024-byte chunks and adds each
 * chunk to downloadedSize. On success the dialog closes and a SettingDialog opens with the written
 * path; any exception goes to showError, which closes the dialog and shows a toast.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarex.carcrash_sounds.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloader {

	String downloadedFileName;
	/**
	 * Posted UI runnables read this when they run, not when they are posted, so the shown count
	 * can be ahead of the post.
	 */
	int downloadedSize = 0;
	int totalSize = 0;
	int dwnload_file_id;
	Activity c;
	TextView cur_val;
	ProgressBar pb;
	String localStoreFilePath;
	Dialog dialog;

	public FileDownloader(Activity context, int file_id) {
		this.c = context;
		this.dwnload_file_id = file_id;

	}

	// Function to start the download
	public void startDownload() {
		// Runs before the thread starts because downloadFile's posted updates dereference pb,
		// cur_val and dialog.
		showProgress(dwnload_file_id);
		// Creating new thread to download
		new Thread(new Runnable() {
			public void run() {
				downloadFile();
			}
		}).start();
	}

	// Copies the raw resource to external storage
	void downloadFile() {
		try {
			File SDCardRoot = Environment.getExternalStorageDirectory();
			// Creating the file on the SDcard
			downloadedFileName = "tone"
					+ SystemClock.elapsedRealtime() + ".mp3";
			File file = new File(SDCardRoot, downloadedFileName);
			localStoreFilePath = file.getAbsolutePath();
			FileOutputStream f = new FileOutputStream(file);
			// Open the raw resource for reading
			InputStream in = c.getResources().openRawResource(
					dwnload_file_id);
			// Get length of file
			AssetFileDescriptor afd = c.getResources().openRawResourceFd(
					dwnload_file_id);
			// The descriptor's byte length, cast to int, becomes the bar's maximum and the
			// percentage denominator.
			totalSize = (int) afd.getLength();
			afd.close();
			c.runOnUiThread(new Runnable() {
				public void run() {
					pb.setMax(totalSize);
				}
			});
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = in.read(buffer)) > 0) {
				f.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				c.runOnUiThread(new Runnable() {
					public void run() {
						pb.setProgress(downloadedSize);
						// Example: 51200 of 204800 bytes gives 25.0, shown as Downloaded 50KB /
						// 200KB (25%).
						float per = ((float) downloadedSize / totalSize) * 100;
						cur_val.setText("Downloaded "
								+ (downloadedSize / 1024) + "KB / "
								+ (totalSize / 1024) + "KB (" + (int) per
								+ "%)");
					}
				});

			}
			// Close all the file output stream
			f.close();
			in.close();
			// The progress dialog is dismissed here on success, and by showError on an exception.
			c.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
					new SettingDialog(c, localStoreFilePath).showDialog();
				}
			});

		} catch (Exception e) {
			showError("Error : Please check your internet connection " + e);
		}
	}

	void showError(final String err) {
		c.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(c, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	

	void showProgress(int file_id) {
		dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");
		// Not cancelable, so it stays open until the success runnable or showError dismisses it.
		dialog.setCancelable(false);
		TextView text = dialog.findViewById(R.id.tv1);
		text.setText("Downloading... ");
		cur_val = dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Starting download...");
		dialog.show();

		pb = dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
		pb.setProgressDrawable(c.getResources().getDrawable(
				R.drawable.green_progress));

	}
}
