package com.miritro.javafile;

import android.app.Activity;
import android.view.View;

import com.misarex.carcrash_sounds.R;

/**
 * One listener per list row. The resource id and the activity are fixed at construction, and the
 * row's view id chooses play or save.
 */
public class ListviewBtnClickListner implements View.OnClickListener {

	Activity a;
	int url, _p;
	private RingtonePlayer player;

	public ListviewBtnClickListner(int mediaUrl, int position, Activity act) {
		_p = position;
		a = act;
		url = mediaUrl;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_play1:
			// A new player is made on every press; the earlier player is not stopped here.
			player = new RingtonePlayer(url, a);
			player.startPlaying();
			break;
		case R.id.btn_setting1:
			FileDownloader fd = new FileDownloader(a, url);
			fd.startDownload();
			break;
		default:
			break;
		}

	}

}
