/*
 * Each startPlaying call creates a new MediaPlayer for the stored raw resource id in the
 * activity's context and starts it right away.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource with MediaPlayer.
 */
public class RingtonePlayer {

	private int ringtoneid;
	private Activity act;

	public RingtonePlayer(int ringtoneid, Activity act) {
		this.ringtoneid = ringtoneid;
		this.act = act;
	}

	public void startPlaying() {
		MediaPlayer mp = MediaPlayer.create(act, ringtoneid);
		mp.start();
	}
}
