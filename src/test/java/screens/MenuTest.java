/*
 * Drives the menu screens as a player would: each test shows a screen, taps its buttons and waits
 * for the screen the tap leads to. It then checks the game's fields, the saved game, the links
 * opened and the calls recorded by the resolver. All tests share one game object, so several
 * restore what they change (pause flag, music, deathBest) before they end.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The menus, as a player goes through them from the desktop start. */
public class MenuTest extends GameHarness {

	@Test
	public void startFadesSplashIntoMainMenuWithItsBannerAnimating() throws Exception {
		assertTrue(firstScreen instanceof SplashScreen);
		MainMenuScreen menu = (MainMenuScreen) game.getMainMenuScreen();
		show(menu);
		// The current banner region is captured and compared by reference, so any new region
		// object counts as the next frame.
		TextureRegion frame = onGL(() -> ((TextureRegionDrawable) menu.adImage.getDrawable()).getRegion());
		waitFor("the next banner frame", () -> ((TextureRegionDrawable) menu.adImage.getDrawable()).getRegion() != frame);
	}

	@Test
	public void mainMenuOpensCampaignSelectAndCustomize() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) game.getMainMenuScreen();
		show(menu);
		tap(menu.btn_campaign);
		waitForScreen(game.getCampaingSelectSceen());
		// The menu is shown again because the campaign select screen replaced it.
		show(menu);
		tap(menu.btn_customize);
		waitForScreen(game.getCustomizeScreen());
	}

	@Test
	public void mainMenuTogglesMusicAndSoundAndSavesThem() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) game.getMainMenuScreen();
		show(menu);
		tap(menu.btn_music);
		tap(menu.btn_sound);
		// One tap each turns both off, which needs both to start enabled.
		assertFalse(game.isMusicEnabled() || game.isSoundEnabled());
		assertTrue(shows(menu.btn_music, "btn_music_false") && shows(menu.btn_sound, "btn_sound_false"));
		assertFalse(savedGame().musicEnabled || savedGame().soundEnabled);
		tap(menu.btn_music);
		tap(menu.btn_sound);
		assertTrue(shows(menu.btn_music, "btn_music_true") && savedGame().soundEnabled);
	}

	@Test
	public void mainMenuRatesSharesAndOpensTheBanner() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) game.getMainMenuScreen();
		show(menu);
		// Worked case: with deathBest at 99999 a share records "share false 4", carrying campaign
		// level 4. With deathBest at 42 it records "share true 42".
		game.setCampaignLevel(4);
		game.deathBest = 99999;
		openedLinks.clear();
		tap(menu.btn_rate);
		tap(menu.btn_share);
		game.deathBest = 42;
		tap(menu.btn_share);
		onGL(() -> {
			game.setOrbyPublished(true);
			return true;
		});
		tap(menu.adImage);
		// The large deathBest is restored for the tests that follow.
		game.deathBest = 99999;
		assertTrue(openedLinks.get(0).startsWith("https://play.google.com/store/apps/details?id="));
		// Only rate and the banner open links (two in all); the two shares go to the resolver
		// instead.
		assertEquals(2, openedLinks.size());
		assertTrue(resolver.calls.containsAll(java.util.Arrays.asList("share false 4", "share true 42", "event Orby clicked")));
	}

	@Test
	public void campaignSelectShowsProgressPastLevelOneAndRoutes() throws Exception {
		CampaignSelectScreen select = (CampaignSelectScreen) game.getCampaingSelectSceen();
		game.setCampaignLevel(1);
		show(select);
		// At level 1 the continue and finished buttons are not on the stage, so new game goes
		// straight to a preview.
		assertNull(select.btn_continue.getStage());
		assertNull(select.btn_finished.getStage());
		tap(select.btn_newGame);
		waitForScreen(LevelPreviewScreen.class);

		game.setCampaignLevel(5);
		show(select);
		assertNotNull(select.btn_death.getStage());
		assertNotNull(select.btn_finished.getStage());
		// At level 5 new game asks for confirmation instead of starting over.
		tap(select.btn_newGame);
		waitForScreen(game.getConfirmResetCampaignScreen());
		show(select);
		tap(select.btn_continue);
		waitForScreen(LevelPreviewScreen.class);

		show(select);
		// Back routes by the pause flag: paused leads to the pause screen, unpaused to the main
		// menu.
		game.setPause(true);
		tap(select.btn_back);
		waitForScreen(game.getPauseScreen());
		show(select);
		game.setPause(false);
		tap(select.btn_back);
		waitForScreen(game.getMainMenuScreen());
	}

	@Test
	public void confirmResetCancelsOrResetsToLevelOne() throws Exception {
		ConfirmResetCampaignScreen confirm = (ConfirmResetCampaignScreen) game.getConfirmResetCampaignScreen();
		game.setCampaignLevel(5);
		show(confirm);
		tap(confirm.btn_cancel);
		waitForScreen(game.getCampaingSelectSceen());
		// Cancel keeps the level. Reset sets level 1 both in the game and in the saved file.
		assertEquals(5, game.getCampaignLevel());
		show(confirm);
		tap(confirm.btn_reset);
		waitForScreen(LevelPreviewScreen.class);
		assertEquals(1, game.getCampaignLevel());
		assertEquals(1, savedGame().level);
	}

	@Test
	public void lightPickedInCustomizeIsSavedAndLightsTheCampaign() throws Exception {
		CustomizeScreen customize = game.getCustomizeScreen();
		LightSelectScreen lights = game.getLightSelectScreen();
		show(customize);
		tap(customize.btn_lights);
		waitForScreen(lights);
		// Two taps right from the first light move the choice to index 2, and select stores it in
		// the game and the save.
		tap(lights.btn_right);
		tap(lights.btn_right);
		tap(lights.btn_select);
		assertEquals(2, game.selectedColor);
		assertEquals(2, savedGame().selectedColor);
		assertTrue(shows(lights.btn_select, "btn_selected_up"));
		tap(lights.btn_back);
		waitForScreen(customize);

		CampaignScreen campaign = onGL(() -> game.getCampaignScreen());
		show(campaign);
		// The campaign's light is read by field name and must carry the chosen colour.
		PointLight light = field(campaign, "pointLight");
		assertEquals(game.colors[2], light.getColor());
	}

	@Test
	public void upgradesFromCustomizeSpendAnUpgradeAndComeBack() throws Exception {
		CustomizeScreen customize = game.getCustomizeScreen();
		UpgradeScreen upgrades = game.getUpgradeScreen();
		// With one upgrade available, picking speed and upgrading adds incSpeed once, uses the
		// upgrade and returns to customize without a back tap.
		game.upgradesAvailable = 1;
		float speed = game.speed;
		show(customize);
		tap(customize.btn_upgrades);
		waitForScreen(upgrades);
		assertSame(customize, upgrades.prevScreen);
		tap(upgrades.btn_speed);
		tap(upgrades.btn_upgrade);
		assertEquals(speed + game.incSpeed, game.speed, 0.001f);
		assertEquals(0, game.upgradesAvailable);
		waitForScreen(customize);

		game.upgradesAvailable = 1;
		show(upgrades);
		// Picking jump fills one more pip without spending anything. The count after a new visit
		// shows the pick was dropped.
		int filled = filledPips(upgrades);
		tap(upgrades.btn_jump);
		assertEquals(filled + 1, filledPips(upgrades));
		game.setPause(false);
		tap(upgrades.btn_back);
		waitForScreen(customize);
		show(upgrades);
		assertEquals("no stat is picked on a new visit", filled, filledPips(upgrades));
		game.upgradesAvailable = 0;
		show(customize);
		// Back from customize follows the same pause routing as campaign select.
		game.setPause(true);
		tap(customize.btn_back);
		waitForScreen(game.getPauseScreen());
		show(customize);
		game.setPause(false);
		tap(customize.btn_back);
		waitForScreen(game.getMainMenuScreen());
	}

	/**
	 * Counts stage buttons drawn with the filled upgrade image. Every stage actor is cast to
	 * Button, so the stage must hold only buttons.
	 */
	private static int filledPips(UpgradeScreen upgrades) throws Exception {
		return onGL(() -> {
			int filled = 0;
			for (Actor actor : upgrades.stage.getActors())
				if (shows((Button) actor, "btn_upgrade_true")) filled++;
			return filled;
		});
	}

	@Test
	public void finishScreenShowsTheFourOutrosThenTheMainMenu() throws Exception {
		FinishScreen finish = onGL(() -> game.getFinishScreen());
		show(finish);
		Set<Texture> outros = new HashSet<Texture>();
		// Polls every 100 ms while the finish screen is current, collecting each background
		// texture it shows. Four distinct textures must appear before it moves on.
		while (onGL(() -> game.getScreen() == finish)) {
			outros.add(onGL(() -> ((TextureRegionDrawable) finish.background.getStyle().up).getRegion().getTexture()));
			Thread.sleep(100);
		}
		assertEquals(4, outros.size());
		waitForScreen(game.getMainMenuScreen());
	}

	@Test
	public void screensWithoutAButtonWorkWhenShown() throws Exception {
		NewLevelsScreen newLevels = game.getNewLevelScreen();
		show(newLevels);
		// Calls are cleared so the check sees only this share tap.
		resolver.calls.clear();
		tap(newLevels.btn_share);
		assertTrue(resolver.calls.toString().contains("share"));
		assertTrue(newLevels.btn_google.hasParent() && newLevels.btn_leaderboard.hasParent() && newLevels.btn_rate.hasParent());
		tap(newLevels.btn_try);
		waitForScreen(TrialScreen.class);
		TrialScreen trial = (TrialScreen) game.getScreen();
		// (5, 50) lies above the map, so none of the trial's position checks may match it.
		Vector2 aboveTheMap = new Vector2(5, 50);
		assertFalse(onGL(() -> trial.isBooster(aboveTheMap) || trial.isTrial(aboveTheMap) || trial.isFinish(aboveTheMap)));

		AboutScreen about = game.getAboutScreen();
		show(about);
		openedLinks.clear();
		tap(about.btn_rate);
		assertEquals(1, openedLinks.size());
		assertTrue(about.btn_google.hasParent() && about.btn_leaderboard.hasParent() && about.btn_share.hasParent());
		game.setPause(false);
		tap(about.btn_back);
		waitForScreen(game.getMainMenuScreen());

		// Showing the tutorial must lead on to a level preview by itself.
		show(onGL(() -> game.getTutorialScreen()));
		waitForScreen(LevelPreviewScreen.class);
	}

	@Test
	public void progressAndSettingsSurviveARestartAndAFirstStartBeginsAtLevelOne() throws Exception {
		onGL(() -> {
			// With the save file deleted, create must give first-start defaults: level 1, and only
			// the first colour bought.
			game.getFile().delete();
			game.create();
			return true;
		});
		assertEquals(1, game.getCampaignLevel());
		assertTrue(game.boughtColors[0]);
		assertFalse(game.boughtColors[1]);

		onGL(() -> {
			game.setCampaignLevel(7);
			game.speed = 6;
			game.selectedColor = 3;
			game.death = 4;
			game.setMusicEnabled(false);
			game.save();
			// The in-memory values are overwritten after saving, so the values seen after create
			// must come from the file.
			game.setCampaignLevel(1);
			game.speed = 5;
			game.create();
			return true;
		});
		assertEquals(7, game.getCampaignLevel());
		assertEquals(6, game.speed, 0.001f);
		assertEquals(3, game.selectedColor);
		assertEquals(4, game.death);
		assertFalse(game.isMusicEnabled());
		waitForScreen(game.getMainMenuScreen());
		onGL(() -> {
			// Music is switched back on and saved so later tests start with it enabled.
			game.setMusicEnabled(true);
			game.save();
			return true;
		});
	}
}
