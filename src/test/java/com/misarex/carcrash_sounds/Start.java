package com.misarex.carcrash_sounds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's part in Robolectric, the app's host here: starts MainActivity, lets the list
 * load and prints what the screen shows. Not a test; README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The loading dialog hides once the tones have arrived; idle runs the posts that deliver
		// them.
		while (ShadowDialog.getLatestDialog().isShowing()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(activity.getTitle());
		ListView list = activity.findViewById(R.id.main_grid_view);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null makes the adapter inflate a new row for each tone.
			View row = adapter.getView(i, null, list);
			System.out.println("  " + text(row, R.id.ringtone_title) + "  [" + text(row, R.id.btn_play1)
					+ "] [" + text(row, R.id.btn_setting1) + "]");
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
