package services;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the phone's interstitial ad service, which can't be had here: showing an ad puts a
 * plain "Advertisement" toast on the screen instead of a full-screen ad.
 */
public class InterstitialAds {

	private final Activity activity;

	public InterstitialAds(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "Advertisement", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
