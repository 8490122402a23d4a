/*
 * The activity builds a list adapter whose rows show a title and two buttons that share one
 * ListviewBtnClickListner, then starts LoadRingtonThread, which calls onResultLoad to append the
 * loaded tones. The Save path elsewhere leaves the copied file's path in SettingDialog.filePath.
 * When the contact picker returns under SettingDialog's request code, that path is written as the
 * picked contact's custom ringtone.
 */
package com.misarex.carcrash_sounds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritro.javafile.ListviewBtnClickListner;
import com.miritro.javafile.ResultLoadListner;
import com.miritro.javafile.RingtoneDetails;
import com.miritro.javafile.SettingDialog;
import com.miritro.javathread.LoadRingtonThread;

import java.io.File;

/**
 * Start activity: lists the bundled tones, each row with Play and Save, and gives a picked
 * contact the saved tone as its ringtone.
 */
public class MainActivity extends Activity implements ResultLoadListner {

	private ArrayAdapter<RingtoneDetails> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);

		adapter = new ArrayAdapter<RingtoneDetails>(this, R.layout.row_ringtone) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A null convertView means there is no recycled row to reuse, so a new row is
				// inflated; otherwise the old row's views are rebound.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.row_ringtone, parent, false);
				}
				RingtoneDetails item = getItem(position);
				((TextView) convertView.findViewById(R.id.ringtone_title))
						.setText(item.getTitle());
				// A new listener is made on each bind, so a recycled row's buttons carry this
				// item's id and position rather than the ones it had before.
				ListviewBtnClickListner listner = new ListviewBtnClickListner(
						item.getRingtoneid(), position, MainActivity.this);
				convertView.findViewById(R.id.btn_play1).setOnClickListener(listner);
				convertView.findViewById(R.id.btn_setting1).setOnClickListener(listner);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.main_grid_view)).setAdapter(adapter);

		// The adapter stays empty until LoadRingtonThread calls onResultLoad.
		new LoadRingtonThread(this).execute();
	}

	public void onResultLoad(RingtoneDetails[] details) {
		// addAll appends, so a repeated callback adds rows after the existing ones instead of
		// replacing them.
		adapter.addAll(details);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a missing result intent changes nothing.
		if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE
				&& resultCode == RESULT_OK && data != null) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
					Uri.fromFile(new File(SettingDialog.filePath)).toString());
			// No selection is passed, so only the row at the picked contact's URI is updated.
			getContentResolver().update(data.getData(), values, null, null);
			Toast.makeText(this, "Set", Toast.LENGTH_SHORT).show();
		}
	}
}
