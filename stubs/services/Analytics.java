package services;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be reached here: events go to the log.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public void logEvent(String event) {
		Log.i(TAG, "event: " + event);
	}

	public void setLevel(int level) {
		Log.i(TAG, "level: " + level);
	}
}
