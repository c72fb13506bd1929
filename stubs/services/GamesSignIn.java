package services;

import android.util.Log;

/**
 * Stand-in for the Play Games sign-in service, which can't be reached here: sign-in never
 * succeeds, so scores, achievements and leaderboards, which need a signed-in player, stay closed.
 */
public class GamesSignIn {

	private static final String TAG = "GamesSignIn";

	public void signIn() {
		Log.i(TAG, "sign-in service not available");
	}

	public boolean isSignedIn() {
		return false;
	}

	public void submitScore(String leaderboardId, int score) {
		Log.i(TAG, "score " + score + " to " + leaderboardId);
	}

	public void unlockAchievement(String achievementId) {
		Log.i(TAG, "achievement " + achievementId);
	}

	public void showLeaderboard(String leaderboardId) {
		Log.i(TAG, "leaderboard " + leaderboardId);
	}

	public void showAchievements() {
		Log.i(TAG, "achievements");
	}
}
