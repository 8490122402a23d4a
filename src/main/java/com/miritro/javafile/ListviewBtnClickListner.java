/*
 * Handles clicks on a list row's buttons by view id: the play button starts a RingtonePlayer for
 * the row's raw id, the setting button copies that resource with FileDownloader, and other ids do
 * nothing.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.view.View;

import com.misarex.carcrash_sounds.R;

public class ListviewBtnClickListner implements View.OnClickListener {

	Activity act;
	int ringtoneid, position;
	private RingtonePlayer player;

	public ListviewBtnClickListner(int ringtoneid, int position, Activity act) {
		this.position = position;
		this.act = act;
		this.ringtoneid = ringtoneid;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_play1:
			player = new RingtonePlayer(ringtoneid, act);
			player.startPlaying();
			break;
		case R.id.btn_setting1:
			new FileDownloader(act, ringtoneid).startDownload();
			break;
		default:
			break;
		}

	}

}
