/*
 * Plain data holder for one player's saved progress: upgrade stats, audio settings, campaign
 * level, best score, death counts, money and which colors are owned. SaveHandler copies the game's
 * fields into it and serializes it to JSON on save. On load it rebuilds it from JSON and copies
 * each value back into the game.
 */
package saveHandler;

public class SaveDescriptor {
	public float speed = 5;
	public float jump = 9.2f;
	public float size = 2;
	public float light = 5;
	public boolean isShowAd = true;
	
	public boolean musicEnabled = true;
	public boolean soundEnabled = true;
	
	public int level = 1;
	public int score = 0;
	
	public int upgradesAvailable = 0;
	public int selectedColor = 0;
	
	public int death = 0;
	/**
	 * 99999 marks that no finished run has been recorded; AboutScreen treats any other value as a
	 * completed campaign when sharing.
	 */
	public int deathBest = 99999;
	public int money = 0;
	/**
	 * Five slots by default; SaveHandler.load replaces this with an array sized to the game's
	 * color list when no save file exists.
	 */
	public boolean boughtColors[] = new boolean[5];
	
	/**
	 * These assignments run after the field initializers, so a new descriptor has jump 9.5, not
	 * 9.2. Level, score and the audio flags are not touched here and keep their initializer
	 * values. Json loading starts from this state, so fields absent from a saved file keep these
	 * defaults.
	 */
	public SaveDescriptor() {
		speed  = 5;
		jump   = 9.5f;
		size   = 2;
		light  = 5;
		upgradesAvailable = 0;
		selectedColor = 0;
		death = 0;
		deathBest = 99999;
		money = 0;
		boughtColors = new boolean[5];
		isShowAd = true;
	}
	
	public boolean isShowAd() {
		return isShowAd;
	}

	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	public boolean[] getBoughtColors() {
		return boughtColors;
	}

	/**
	 * Stores the caller's array itself, so later changes the game makes to that array are seen
	 * here too.
	 */
	public void setBoughtColors(boolean[] boughtColors) {
		this.boughtColors = boughtColors;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public int getUpgradesAvailable() {
		return upgradesAvailable;
	}

	public void setUpgradesAvailable(int upgradesAvailable) {
		this.upgradesAvailable = upgradesAvailable;
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getJump() {
		return jump;
	}
	public void setJump(float jump) {
		this.jump = jump;
	}
	public float getSize() {
		return size;
	}
	public void setSize(float size) {
		this.size = size;
	}
	public float getLight() {
		return light;
	}
	public void setLight(float light) {
		this.light = light;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public int getDeath() {
		return death;
	}

	public void setDeath(int death) {
		this.death = death;
	}

	public int getDeathBest() {
		return deathBest;
	}

	public void setDeathBest(int record) {
		this.deathBest = record;
	}
	
	
}
