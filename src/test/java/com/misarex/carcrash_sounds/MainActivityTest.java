/*
 * These tests drive MainActivity under Robolectric and check the tone list, playback, the copy to
 * external storage, the options dialog and its writes to system settings, the contact picker and
 * sharing. Before the activity starts, a media info provider lets each MediaPlayer prepare, and a
 * create listener records every player. Loading and saving post back to the main looper, so each
 * step goes through waitFor. waitFor idles the looper until a condition holds, or fails after ten
 * seconds.
 */
package com.misarex.carcrash_sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritro.javafile.SettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ContentResolver resolver;
	/**
	 * JUnit builds a new instance for each test, so this list starts empty every time.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void start() {
		// What the host's decoder would report for the bundled tones: about 1.2 s, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1228, 0));
		// Recording every shadow lets a test check which resource a player got and whether it
		// started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		resolver = activity.getContentResolver();
	}

	@Test
	public void browseShowsLoadingThenTheTwentyTonesInOrder() {
		// This has to be read before waiting, because loading starts in onCreate and its progress
		// dialog is the latest one right after setup.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage());
		// The loading dialog being hidden is what marks the load as finished.
		waitFor(() -> !loading.isShowing());
		ListView list = activity.findViewById(R.id.main_grid_view);
		assertEquals(20, list.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			View row = row(i);
			// Titles count from 1 while positions start at 0, so position 0 is "Car Crash 1".
			assertEquals("Car Crash " + (i + 1), text(row, R.id.ringtone_title));
			assertEquals("Play", text(row, R.id.btn_play1));
			assertEquals("Save", text(row, R.id.btn_setting1));
		}
	}

	@Test
	public void playStartsTheRowsTone() {
		// Position 2 is the third row, so its player must be sourced from ringtone_3.
		row(2).findViewById(R.id.btn_play1).performClick();
		assertEquals(1, players.size());
		assertEquals(R.raw.ringtone_3, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void saveCopiesTheRowsToneAndOpensTheOptions() throws Exception {
		// Row 4 is the fifth tone, so the copy must match ringtone_5.
		ListView options = save(4);
		File saved = new File(SettingDialog.filePath);
		assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
		assertTrue(saved.getName().matches("tone\\d+\\.mp3"));
		try (InputStream raw = activity.getResources().openRawResource(R.raw.ringtone_5)) {
			// The saved file has to be a byte-for-byte copy of the raw resource.
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		// The options are indexed as 0 ringtone, 1 alarm, 2 notification, 3 contact and 4 share,
		// as the later tests use them.
		assertEquals(5, options.getAdapter().getCount());
		assertEquals("Ringtone", options.getAdapter().getItem(0));
	}

	@Test
	public void ringtoneAlarmAndNotificationEachSetOnlyTheirOwnDefault() {
		String[] settings = { Settings.System.RINGTONE, Settings.System.ALARM_ALERT,
				Settings.System.NOTIFICATION_SOUND };
		// Each position serves as both the saved row and the option clicked, so every pass saves a
		// fresh copy and then sets one default.
		for (int position = 0; position < 3; position++) {
			ListView options = save(position);
			// The snapshot lets the check below prove that the other two defaults stay unchanged.
			String[] before = values(settings);
			click(options, position);
			assertEquals("Set", ShadowToast.getTextOfLatestToast());
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
			// Inserts from earlier passes are kept, so this click's insert is the last one.
			ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
			assertEquals(SettingDialog.filePath,
					insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
			String[] after = values(settings);
			for (int other = 0; other < 3; other++) {
				if (other == position) {
					// The new default has to point at a child of the inserted URI. String.valueOf
					// turns a null into "null", so the assertion fails with its message rather
					// than throwing.
					assertTrue(after[other], String.valueOf(after[other]).startsWith(insert.getUri() + "/"));
				} else {
					assertEquals(before[other], after[other]);
				}
			}
		}
	}

	@Test
	public void contactRingtoneGoesToThePickedContact() {
		// Option 3 has to open a pick of contacts for a result.
		click(save(0), 3);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());

		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// A cancelled result still carries a contact, which shows that resultCode alone blocks the
		// update.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(contact));
		assertTrue(shadowOf(resolver).getUpdateStatements().isEmpty());

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// The cancelled result wrote nothing, so the first update comes from the RESULT_OK result.
		ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)).toString(),
				update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertEquals("Set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheSavedFile() {
		// Option 4 has to wrap an ACTION_SEND of the saved file in a chooser.
		click(save(0), 4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aGoneFileSetsNothing() {
		ListView options = save(0);
		// The copy is deleted after the options appear, and the assert also proves the file
		// existed.
		assertTrue(new File(SettingDialog.filePath).delete());
		click(options, 0);
		// A missing file must give the error toast with no MediaStore insert, and the ringtone
		// setting stays unset.
		assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());
		assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
	}

	@Test
	public void aFailedCopyShowsTheErrorAndNoOptions() throws Exception {
		// A directory that does not exist under a temp directory makes the copy fail.
		File gone = new File(Files.createTempDirectory("storage").toFile(), "unmounted");
		ShadowEnvironment.setExternalStorageDirectory(gone.toPath());
		row(0).findViewById(R.id.btn_setting1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// No options dialog appears on failure, so the wait is on the error toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
		// The latest dialog is still the progress dialog, which proves the options dialog was
		// never opened.
		assertEquals(progress, ShadowDialog.getLatestDialog());
		assertFalse(progress.isShowing());
		// The failed copy must not create the missing directory.
		assertFalse(gone.exists());
	}

	/** Presses the row's Save button and waits for the options dialog; returns its list. */
	private ListView save(int position) {
		row(position).findViewById(R.id.btn_setting1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The expected text includes its trailing space.
		assertEquals("Downloading... ", text(progress.getWindow().getDecorView(), R.id.tv1));
		// A different latest dialog means the copy finished and the options opened.
		waitFor(() -> ShadowDialog.getLatestDialog() != progress);
		assertFalse(progress.isShowing());
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
		assertNotNull(options);
		return options;
	}

	private String[] values(String[] settings) {
		String[] values = new String[settings.length];
		for (int i = 0; i < settings.length; i++) {
			values[i] = Settings.System.getString(resolver, settings[i]);
		}
		return values;
	}

	private static void click(ListView options, int position) {
		// No row view is passed, and the position also serves as the item id.
		options.performItemClick(null, position, position);
	}

	/** The row view that the list's adapter gives once the tones are loaded. */
	private View row(int position) {
		ListView list = activity.findViewById(R.id.main_grid_view);
		// Rows are only built once all 20 tones are loaded. A null convertView makes the adapter
		// inflate a fresh row.
		waitFor(() -> list.getAdapter().getCount() == 20);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the worker threads' posts make done true. */
	private static void waitFor(BooleanSupplier done) {
		// The deadline is ten seconds from the first call.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs everything already posted to the main looper before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives worker threads time to post more work.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt is turned into a test failure rather than being ignored.
				throw new AssertionError(e);
			}
		}
	}
}
