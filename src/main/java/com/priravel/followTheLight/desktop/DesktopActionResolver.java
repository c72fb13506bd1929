package com.priravel.followTheLight.desktop;

import actionResolver.ActionResolver;

import com.badlogic.gdx.Gdx;

/**
 * The desktop's platform services: no Play Games sign-in, ads or billing exist here, so it is
 * never signed in, shows no ad and takes no payment; share and analytics go to the console.
 */
public class DesktopActionResolver implements ActionResolver {

	@Override
	public void loginGPGS() {
		Gdx.app.log("ActionResolver", "Play Games sign-in is not available on the desktop");
	}

	@Override
	public void submitScoreGPGS(int score) {
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
	}

	@Override
	public void getLeaderboardGPGS() {
	}

	@Override
	public void getAchievementsGPGS() {
	}

	@Override
	public boolean getSignedInGPGS() {
		return false;
	}

	@Override
	public void setCurrentLevel(int levelNumber) {
		Gdx.app.log("ActionResolver", "level " + levelNumber);
	}

	@Override
	public void logEvent(String link) {
		Gdx.app.log("ActionResolver", "event: " + link);
	}

	@Override
	public void showMassegeWhenRemoveAd() {
		Gdx.app.log("ActionResolver", "ads removed");
	}

	@Override
	public void share(boolean friends, float levelNumber) {
		Gdx.app.log("ActionResolver", "share: " + (friends ? "best death count " : "level ") + (int) levelNumber);
	}

	@Override
	public void showAd() {
	}

	@Override
	public void donate() {
		Gdx.app.log("ActionResolver", "no payment on the desktop: unpaid");
	}
}
