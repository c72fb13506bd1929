/*
 * Central libGDX Game object that owns the shared player state (upgrade stats, money, colors,
 * scores, audio flags) and builds or hands out the screens that read and change it. create()
 * prepares the save file, scaling and colors, loads saved data, then shows the splash screen and
 * builds the reusable screens. Some screens are built once and kept, one is lazily cached, and
 * several are rebuilt on every getter call; the campaign screen stays cached until resetCampaign
 * or clearGameScreen drops it. Music follows the lifecycle: resize and resume start it, pause
 * stops it.
 */
package com.priravel.followTheLight;

import MusicHandler.MusicHandler;

import actionResolver.ActionResolver;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import saveHandler.SaveHandler;

import screens.AboutScreen;
import screens.AdScreen;
import screens.CampaignScreen;
import screens.CampaignSelectScreen;
import screens.ConfirmResetCampaignScreen;
import screens.CustomizeScreen;
import screens.FinishScreen;
import screens.LevelPreviewScreen;
import screens.LightSelectScreen;
import screens.MainMenuScreen;
import screens.NewLevelsScreen;
import screens.PauseScreen;
import screens.SplashScreen;
import screens.TrialScreen;
import screens.TutorialScreen;
import screens.UpgradeScreen;

public class FollowTheLight extends Game {

	/**
	 * Points back at this instance once create() has run, and is null before then.
	 */
	public FollowTheLight game;
	
	private Screen splashScreen, confirmResetCampaignScreen, pauseScreen,
				   campaingSelectScreen, reviveScreen;
	private MainMenuScreen mainMenuScreen;
	private CampaignScreen campaignScreen;
	private LevelPreviewScreen levelPreviewScreen;
	private UpgradeScreen upgradeScreen;
	private CustomizeScreen customizeScreen;
	private LightSelectScreen lightSelectScreen;
	private AboutScreen aboutScreen;
	private NewLevelsScreen newLevelScreen;
	private FinishScreen finishScreen;
	private TrialScreen trialScreen;
	private TutorialScreen tutorialScreen;
	private SaveHandler saveHandler;
	private FileHandle file;

	public float CAMERA_SCALE;

	public boolean[] boughtColors;
	private final float color = 0.0f;

	public int upgradesAvailable;

	public int selectedColor = 0;
	public int money = 0;

	private int campaignLevel = 1;
	private int amountOfLevelsCamp = 30;

	public int prevRunLevel = 0;
	private int amountOfLevelsRun = 20;

	/**
	 * Each stat group holds a start value, a step and a limit: five steps of incSpeed take speed
	 * from 5 to 7.5, five of incLight take light from 5 to 15, and five of incSize, which is
	 * negative, take size from 2.0 down to 1.0.
	 */
	public float speed = 5f;
	public float incSpeed = 0.5f;
	public float maxSpeed = 7.5f;

	public float jump = 9.5f;
	public float incJump = 0.48f;
	public float maxJump = 11.89f;

	public float size = 2.0f;
	public float incSize = -0.2f;
	public float maxSize = 1f;

	public float light = 5f;
	public float incLight = 2f;
	public float maxLight = 15f;

	public boolean musicEnabled = true;
	public boolean soundEnabled = true;

	public int score = 0;
	public int scoreBest = 0;

	public int death = 0;
	public int deathBest = 99999;

	public ActionResolver actionResolver;

	private boolean pause;
	private Screen currentScreen;

	public Color[] colors;
	public boolean isShowAd = true;
	public boolean shouldRemoveAd = false;
	public boolean isOrbyPublished = false;
	
	public FollowTheLight(ActionResolver ctx) {
		super();
		actionResolver = ctx;
	}

	@Override
	public void create() {
		game = this;

		// Set before the SaveHandler, which is given this object, is created and loaded.
		file = Gdx.files.local("bin/save v2.json");

		// Pixels per unit across 12.5 units of width: a 1000-pixel-wide display gives 80.
		CAMERA_SCALE = Gdx.graphics.getWidth() / 12.5f;

		// The defaults for colors and boughtColors are in place before load() runs and before any
		// screen is built.
		initializeColors();

		saveHandler = new SaveHandler(this);
		saveHandler.load();

		splashScreen = new SplashScreen(this);
		mainMenuScreen = new MainMenuScreen(this);
		// libGDX calls show() on the splash screen right here, before the screens below exist, so
		// that show() must not depend on their getters.
		setScreen(splashScreen);

		confirmResetCampaignScreen = new ConfirmResetCampaignScreen(game);
		pauseScreen = new PauseScreen(game);
		upgradeScreen = new UpgradeScreen(game);
		customizeScreen = new CustomizeScreen(game);
		lightSelectScreen = new LightSelectScreen(game);
		campaingSelectScreen = new CampaignSelectScreen(game);
		aboutScreen = new AboutScreen(game);
		newLevelScreen = new NewLevelsScreen(game);
		
		// shouldRemoveAd starts false, so this branch runs only when one of the steps above set
		// it; it then turns ads off and persists that at once.
		if (shouldRemoveAd == true){
			isShowAd = false;
			save();
		}
	}
	
	/**
	 * Before create() has built the main menu, only the flag is recorded.
	 */
	public void setOrbyPublished (boolean bool){
		isOrbyPublished = bool;
		if (mainMenuScreen != null){
			mainMenuScreen.showOrby();
		}
	}
	
	private void initializeColors() {
		// The seven slots are filled out of index order, but every one is set. Only index 0 starts
		// as bought, so the default selectedColor of 0 refers to an owned color.
		colors = new Color[7];
		colors[0] = Color.LIGHT_GRAY;
		colors[1] = new Color(205f / 255f, 1f, 247f / 255f, 1f);
		colors[5] = new Color(155f / 255f, 169f / 255f, 244f / 255f, 1f);
		colors[3] = new Color(184f / 255f, 226f / 255f, 184f / 255f, 1f);
		colors[4] = new Color(241f / 255f, 216f / 255f, 149f / 255f, 1f);
		colors[2] = new Color(1f, 245f / 255f, 135f / 255f, 1f);
		colors[6] = new Color(1f, 204f / 255f, 215f / 255f, 1f);

		boughtColors = new boolean[colors.length];
		for (int i = 0; i <= colors.length - 1; i++) {
			boughtColors[i] = false;
		}
		boughtColors[0] = true;
	}

	/**
	 * selectedColor must stay within 0 to 6, or this throws ArrayIndexOutOfBoundsException.
	 */
	public Color getLightColor() {
		return colors[selectedColor];
	}

	public void playMusic() {
		if (isMusicEnabled()) {
			MusicHandler.playMusic();
		}
	}

	/**
	 * Not gated by musicEnabled, so turning music off and then pausing still stops a playing
	 * track.
	 */
	public void stopMusic() {
		MusicHandler.stopMusic();
	}

	public void playSlow() {
		if (soundEnabled)
			MusicHandler.playSlow();
	}

	public void playClick() {
		if (soundEnabled)
			MusicHandler.playClick();
	}

	public void playDie() {
		if (soundEnabled)
			MusicHandler.playDie();
	}

	public void playFinish() {
		if (soundEnabled)
			MusicHandler.playFinish();
	}

	public Screen getCampaingSelectSceen() {
		return campaingSelectScreen;
	}

	public LightSelectScreen getLightSelectScreen() {
		return lightSelectScreen;
	}

	public CustomizeScreen getCustomizeScreen() {
		return customizeScreen;
	}

	public AboutScreen getAboutScreen() {
		return aboutScreen;
	}

	public NewLevelsScreen getNewLevelScreen() {
		return newLevelScreen;
	}

	public Screen getCurrentScreen() {
		return currentScreen;
	}

	public void save() {
		if (saveHandler != null) {
			saveHandler.save();
		}
	}

	public int getCampaignLevel() {
		return campaignLevel;
	}

	public void setCampaignLevel(int campaignLevel) {
		this.campaignLevel = campaignLevel;
	}

	public int getAmountOfLevelsCamp() {
		return amountOfLevelsCamp;
	}

	public int getAmountOfLevelsRun() {
		return amountOfLevelsRun;
	}

	public UpgradeScreen getUpgradeScreen() {
		return upgradeScreen;
	}

	public Screen getReviveScreen() {
		return reviveScreen;
	}

	public float getColor() {
		return color;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * Restores the campaign stats to their field start values and saves, leaving money, colors and
	 * the step and limit values untouched. Dropping campaignScreen makes the next
	 * getCampaignScreen build a fresh one.
	 */
	public void resetCampaign() {
		campaignLevel = 1;
		speed = 5f;
		size = 2.0f;
		jump = 9.5f;
		light = 5f;
		upgradesAvailable = 0;
		death = 0;
		save();
		campaignScreen = null;
	}

	public FileHandle getFile() {
		return file;
	}

	public void clearGameScreen() {
		setPause(false);
		campaignScreen = null;
	}

	public Screen getMainMenuScreen() {
		return mainMenuScreen;
	}

	/**
	 * Reloads saved data on every call, even when the cached screen is reused, and is the only
	 * place that sets currentScreen.
	 */
	public CampaignScreen getCampaignScreen() {
		saveHandler.load();
		if (campaignScreen == null)
			campaignScreen = new CampaignScreen(this);
		currentScreen = campaignScreen;
		return campaignScreen;
	}

	/**
	 * Unlike the cached screens, this getter and the three below construct a new instance on each
	 * call, replacing the stored reference.
	 */
	public TrialScreen getTrialScreen() {
		trialScreen = new TrialScreen(this);
		return trialScreen;
	}

	public TutorialScreen getTutorialScreen() {
		tutorialScreen = new TutorialScreen(this);
		return tutorialScreen;
	}

	public FinishScreen getFinishScreen() {
		finishScreen = new FinishScreen(this);
		return finishScreen;
	}

	public LevelPreviewScreen getLevelPreviewScreen() {
		levelPreviewScreen = new LevelPreviewScreen(this);
		return levelPreviewScreen;
	}

	private AdScreen adScreen;
	/**
	 * Built on the first request and reused afterwards.
	 */
	public AdScreen getAdScreen(){
		if (adScreen == null){
			adScreen = new AdScreen(this);
		}
		return adScreen; 
	}
	
	public Screen getConfirmResetCampaignScreen() {
		return confirmResetCampaignScreen;
	}

	public Screen getPauseScreen() {
		return pauseScreen;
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

	@Override
	public void dispose() {
		// campaignScreen may have been dropped or never built, hence its null check; the other
		// screens disposed here are all created in create().
		mainMenuScreen.dispose();
		if (campaignScreen != null)
			campaignScreen.dispose();

		confirmResetCampaignScreen.dispose();
		pauseScreen.dispose();
		upgradeScreen.dispose();
		customizeScreen.dispose();
		lightSelectScreen.dispose();
		campaingSelectScreen.dispose();
		super.dispose();
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void resize(int width, int height) {
		// libGDX also calls resize once right after create, so this starts the music at launch as
		// well as on size changes.
		super.resize(width, height);
		playMusic();
	}

	@Override
	public void pause() {
		super.pause();
		stopMusic();
	}

	@Override
	public void resume() {
		super.resume();
		playMusic();
	}

	public void print(String text) {
		System.out.println(text);
	}

	public void print(float text) {
		System.out.println(text);
	}

	public void print(int text) {
		System.out.println(text);
	}

	public void print(boolean text) {
		System.out.println(text);
	}

	/**
	 * Linear blend: t=0 returns v0 and t=1 returns v1, e.g. lerp(0, 10, 0.25) gives 0.75×0 +
	 * 0.25×10 = 2.5; t outside 0..1 extrapolates.
	 */
	public float lerp(float v0, float v1, float t) {
		return 1f * (1 - t) * v0 + t * v1;
	}
}
