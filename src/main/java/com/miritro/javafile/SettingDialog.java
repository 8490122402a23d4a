/*
 * Shows a list of options from the setting_dialog string array and applies the tapped one to the
 * file at filePath, the path FileDownloader wrote. Positions 0 to 2 register the file in
 * MediaStore and make it the default ringtone, alarm or notification. Position 3 opens a contact
 * picker and position 4 shares the file. The dialog is dismissed after every tap, whatever the
 * position.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.misarex.carcrash_sounds.R;

import java.io.File;

public class SettingDialog implements AdapterView.OnItemClickListener {
	private String[] optionArray;
	private Dialog dialog;
	private Activity act;
	/**
	 * Static, so each new SettingDialog overwrites it and any reader sees the most recently
	 * constructed path.
	 */
	public static String filePath;

	public SettingDialog(Activity act, String localStoreFilePath) {
		this.act = act;
		filePath = localStoreFilePath;

		dialog = new Dialog(act);
		dialog.setTitle("Save As a");

	}

	public void showDialog() {
		dialog.setContentView(R.layout.layout_listview);
		ListView optionList = dialog.findViewById(R.id.main_grid_view);

		optionArray = act.getResources()
				.getStringArray(R.array.setting_dialog);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_1, optionArray);

		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(this);
		optionList.setBackgroundColor(Color.parseColor("#ffffff"));

		dialog.show();
	}

	/**
	 * Request code passed with the contact picker; the picked contact arrives in the activity's
	 * onActivityResult with this code.
	 */
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the setting_dialog array; the flag order is ringtone,
		// notification, alarm, so position 1 sets the alarm and 2 the notification.
		switch (position) {
		case 0:
			useToneAs(true, false, false);

			break;
		case 1:
			useToneAs(false, false, true);
			break;
		case 2:
			useToneAs(false, true, false);
			break;
		case 3:
			contactRingtone();
			break;
		case 4:
			shareRingtone();
			break;

		}
		this.dialog.dismiss();
	}

	public void shareRingtone() {
		// fromFile yields a file scheme Uri pointing at the copied mp3.
		Uri uri = Uri.fromFile(new File(filePath));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("audio/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		act.startActivity(Intent.createChooser(shareIntent, "Share Via"));

	}

	public void contactRingtone() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
		contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		act.startActivityForResult(contactPickerIntent,
				CONTACT_CHOOSER_ACTIVITY_CODE);

	}

	public void useToneAs(boolean ringtone, boolean notification, boolean alarm) {
		File file = new File(filePath);
		// A missing file skips MediaStore entirely and shows the Error--404 toast.
		if (file.exists()) {

			ContentValues values = new ContentValues();

			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, "ring");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.MediaColumns.ARTIST, "tone"
					+ SystemClock.elapsedRealtime());
			// All three IS_ flags are stored as true whichever use was chosen; only the
			// RingtoneManager call below depends on the arguments.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			// The content Uri is picked from the path, selecting the internal or external audio
			// table.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
					.getAbsolutePath());

			// insert it
			Uri newUri = act.getContentResolver().insert(uri, values);

			// A null newUri or a refused settings write shows an error in place of the "Set" toast.
			try {
				// A failed insert is turned into an exception so it takes the same error-toast
				// path and returns before Set is shown.
				if (newUri == null) {
					throw new IllegalStateException("Media insert failed");
				}

				// Only the first true flag in ringtone, notification, alarm order is applied; with
				// all false the file is registered but no default is set.
				if (ringtone) {
					RingtoneManager.setActualDefaultRingtoneUri(act,
							RingtoneManager.TYPE_RINGTONE, newUri);
					Log.i("ring_path", "" + file.getAbsolutePath());
				} else if (notification) {
					RingtoneManager.setActualDefaultRingtoneUri(act,
							RingtoneManager.TYPE_NOTIFICATION, newUri);
					Log.i("notification_path", "" + file.getAbsolutePath());
				} else if (alarm) {
					RingtoneManager.setActualDefaultRingtoneUri(act,
							RingtoneManager.TYPE_ALARM, newUri);
					Log.i("alarm_path", "" + file.getAbsolutePath());
				}
			} catch (Throwable w) {
				w.printStackTrace();
				Toast.makeText(act, "Error : " + w, Toast.LENGTH_SHORT).show();
				return;
			}

			Toast.makeText(act, "Set", Toast.LENGTH_SHORT).show();
		} else {
			Log.i("file path", "" + file.getAbsolutePath());
			Toast.makeText(act, "Error--404", Toast.LENGTH_SHORT).show();
		}

	}
}
