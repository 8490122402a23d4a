package com.miritro.javafile;

/**
 * Implemented by the activity that creates LoadRingtonThread; called on the UI thread with the
 * tones published so far.
 */
public interface ResultLoadListner {

	/**
	 * MainActivity appends each batch to its adapter rather than replacing what is already listed.
	 */
	void onResultLoad(RingtoneDetails[] details);
}
