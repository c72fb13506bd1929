/*
 * Runs the libGDX game on Android and is its ActionResolver, so game code reaches ads, billing,
 * sharing, Play Games and analytics through the methods below. onCreate builds the four service
 * helpers before the game, so every resolver method finds them in place once the game runs. Ad
 * removal works through the game's isShowAd and shouldRemoveAd flags, and showAd reads isShowAd
 * before showing anything.
 */
package com.priravel.followTheLight;

import actionResolver.ActionResolver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import services.Analytics;
import services.Billing;
import services.GamesSignIn;
import services.InterstitialAds;

/**
 * The Android start: runs the game and is its ActionResolver.
 */
public class MainActivity extends AndroidApplication implements ActionResolver {

	private static final String TAG = "FollowTheLight";
	/**
	 * One board serves both submitScoreGPGS and getLeaderboardGPGS.
	 */
	private static final String LEADERBOARD_ID = "leaderboard_deaths";
	private static final String DONATE_PRODUCT_ID = "donate";

	private FollowTheLight game;
	private InterstitialAds interstitialAds;
	private Billing billing;
	private GamesSignIn gamesSignIn;
	private Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAds = new InterstitialAds(this);
		billing = new Billing();
		gamesSignIn = new GamesSignIn();
		analytics = new Analytics();

		game = new FollowTheLight(this);
		initialize(game, new AndroidApplicationConfiguration());

		new Julius(this);
		new AppturboUnlockTools(this).tryToUnlock();
	}

	/**
	 * Ads off for good. Before the game's create() only shouldRemoveAd can hold it, as create()
	 * loads the save over isShowAd and then reads shouldRemoveAd.
	 */
	public void removeAd() {
		game.shouldRemoveAd = true;
		game.isShowAd = false;
		game.save();
	}

	@Override
	public void share(boolean friends, float levelNumber) {
		// friends picks the death-count text, else the level text; the float is cut to an int, so
		// 7.9 is shared as 7.
		String text = friends
				? "I finished Follow the Light with only " + (int) levelNumber + " deaths!"
				: "I reached level " + (int) levelNumber + " in Follow the Light!";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The send intent goes inside a chooser, so the user picks the app to share with.
		startActivity(Intent.createChooser(intent, "Share"));
	}

	@Override
	public void showMassegeWhenRemoveAd() {
		// A Toast needs the Android UI thread, while the game's calls may come from the libGDX
		// render thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "Ads are removed", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void showAd() {
		if (game.isShowAd) {
			interstitialAds.show();
		}
	}

	@Override
	public void donate() {
		// Only logs the outcome: purchase returning false gives "donate: unpaid".
		Log.i(TAG, "donate: " + (billing.purchase(DONATE_PRODUCT_ID) ? "paid" : "unpaid"));
	}

	@Override
	public void loginGPGS() {
		gamesSignIn.signIn();
	}

	@Override
	public boolean getSignedInGPGS() {
		return gamesSignIn.isSignedIn();
	}

	@Override
	public void submitScoreGPGS(int score) {
		// Without sign-in the score is dropped, not queued, and no sign-in is started; the same
		// holds for the three calls below.
		if (getSignedInGPGS()) {
			gamesSignIn.submitScore(LEADERBOARD_ID, score);
		}
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		if (getSignedInGPGS()) {
			gamesSignIn.unlockAchievement(achievementId);
		}
	}

	@Override
	public void getLeaderboardGPGS() {
		if (getSignedInGPGS()) {
			gamesSignIn.showLeaderboard(LEADERBOARD_ID);
		}
	}

	@Override
	public void getAchievementsGPGS() {
		if (getSignedInGPGS()) {
			gamesSignIn.showAchievements();
		}
	}

	@Override
	public void logEvent(String link) {
		analytics.logEvent(link);
	}

	@Override
	public void setCurrentLevel(int levelNumber) {
		analytics.setLevel(levelNumber);
	}
}
