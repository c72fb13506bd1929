/*
 * Plays campaign levels on the running desktop game from GameHarness and checks movement, slow,
 * trials, boosts, pause, finishing and the last level. play sets and saves a level, shows its
 * preview, and returns the CampaignScreen once the player has landed; moveTo and reachFinish then
 * teleport the player's body. Sounds are recorded by swapping MusicHandler's sound fields for
 * proxies, and platform calls by the harness's RecordingResolver, whose list some tests clear
 * first.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import effects.PlayerEffect;

import entities.Player;

import MusicHandler.MusicHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** Campaign play, from the level preview to the finish screen. */
public class CampaignTest extends GameHarness {

	/** The sounds played since the start, by MusicHandler's field names. */
	private static final List<String> played = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void recordSounds() throws Exception {
		// Setting a static field initialises MusicHandler, whose static block needs Gdx.audio, so
		// this runs on the GL thread after the game has started; the real sounds load first and
		// are then replaced.
		onGL(() -> {
			for (String name : new String[] {"die", "finish", "slow"}) {
				Field sound = MusicHandler.class.getDeclaredField(name);
				sound.setAccessible(true);
				// play records the field name and returns sound id 0; every other Sound method
				// returns null.
				sound.set(null, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
						(proxy, method, args) -> method.getName().equals("play") && played.add(name) ? 0L : null));
			}
			return true;
		});
	}

	/** Starts the saved level as the campaign select's continue does, once its preview is over. */
	private static CampaignScreen play(int level) throws Exception {
		onGL(() -> {
			game.setCampaignLevel(level);
			game.save();
			game.clearGameScreen();
			game.setScreen(game.getLevelPreviewScreen());
			return true;
		});
		waitForScreen(CampaignScreen.class);
		CampaignScreen campaign = (CampaignScreen) game.getScreen();
		// A vertical speed near zero marks the player resting on the floor after the spawn.
		waitFor("the player on the floor", () -> Math.abs(player(campaign).getVelocity().y) < 0.01f);
		return campaign;
	}

	private static Player player(CampaignScreen campaign) throws Exception {
		return field(campaign, "player");
	}

	private static Vector2 position(CampaignScreen campaign) throws Exception {
		return onGL(() -> new Vector2(player(campaign).getPosition()));
	}

	private static void moveTo(CampaignScreen campaign, float x, float y) throws Exception {
		onGL(() -> {
			player(campaign).getBody().setTransform(x, y, 0);
			// Zeroing the velocity keeps speed from before the teleport out of the checks.
			player(campaign).getBody().setLinearVelocity(0, 0);
			return true;
		});
	}

	private static void reachFinish(CampaignScreen campaign) throws Exception {
		Vector2 finish = campaign.getFinishPoint();
		// Half a unit left of the finish point, at its height.
		moveTo(campaign, finish.x - 0.5f, finish.y);
	}

	private static boolean showsDigit(Iterable<Actor> actors, int digit) {
		// Every actor on the preview stage is cast to Button.
		for (Actor actor : actors)
			if (shows((Button) actor, "btn_number" + digit)) return true;
		return false;
	}

	@Test
	public void levelPreviewShowsTheNumberThenTheLevelAndAsksForAnAdOnEveryThirdLevelFromSix() throws Exception {
		// Cleared so only the calls made by this preview are counted.
		resolver.calls.clear();
		onGL(() -> {
			game.setCampaignLevel(6);
			game.save();
			game.clearGameScreen();
			game.setScreen(game.getLevelPreviewScreen());
			return true;
		});
		LevelPreviewScreen preview = (LevelPreviewScreen) game.getScreen();
		assertTrue(showsDigit(preview.btn_level.getStage().getActors(), 6));
		assertTrue(resolver.calls.contains("ad"));
		waitForScreen(CampaignScreen.class);
		resolver.calls.clear();
		play(7);
		assertFalse(resolver.calls.contains("ad"));
	}

	@Test
	public void touchZonesMoveAndJumpThePlayerStandingOnTheFloor() throws Exception {
		CampaignScreen campaign = play(1);
		Vector2 start = position(campaign);
		assertEquals(1.35f, start.y, 0.05f);
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();

		// 0.22 of the width lies in the right zone, from 0.15 to 0.3, and 0.9 of the height is in
		// the bottom 30%, as touch y counts down from the top.
		touch((int) (w * 0.22f), (int) (h * 0.9f), 0, true);
		Thread.sleep(400);
		assertTrue(position(campaign).x > start.x + 0.5f);
		touch((int) (w * 0.22f), (int) (h * 0.9f), 0, false);
		// Lifting the moving finger must leave no horizontal speed.
		assertEquals(0, onGL(() -> player(campaign).getVelocity().x), 0.001f);

		Vector2 right = position(campaign);
		touch((int) (w * 0.07f), (int) (h * 0.9f), 0, true);
		Thread.sleep(300);
		touch((int) (w * 0.07f), (int) (h * 0.9f), 0, false);
		assertTrue(position(campaign).x < right.x - 0.3f);

		// Jump uses pointer 1; its lift matches no moving finger, so InputHandler ignores it.
		touch((int) (w * 0.9f), (int) (h * 0.9f), 1, true);
		touch((int) (w * 0.9f), (int) (h * 0.9f), 1, false);
		waitFor("a jump", () -> player(campaign).getPosition().y > start.y + 1);
		waitFor("the landing", () -> Math.abs(player(campaign).getPosition().y - start.y) < 0.05f);
	}

	@Test
	public void slowWorksOncePerLifeAndATrialKillsAndRespawnsAtTheStart() throws Exception {
		CampaignScreen campaign = play(4);
		Vector2 start = position(campaign);
		int deaths = game.death;
		// On a 1280×720 window x = 1280 − 85·3/2 = 1280 − 127 = 1153 in integer steps, and y = 504
		// − 24 = 480, above the movement band that starts at 504.
		int x = Gdx.graphics.getWidth() - Gdx.graphics.getWidth() / 15 * 3 / 2;
		int y = (int) (Gdx.graphics.getHeight() * 0.7f) - Gdx.graphics.getHeight() / 30;
		played.clear();
		touch(x, y, 0, true);
		touch(x, y, 0, false);
		assertTrue(campaign.isSlow);
		assertEquals(Arrays.asList("slow"), played);
		waitFor("the slow to end", () -> !campaign.isSlow);
		touch(x, y, 0, true);
		touch(x, y, 0, false);
		// A second slow in the same life is refused.
		assertFalse(campaign.isSlow);

		// Teleports into level 4's trial.
		moveTo(campaign, 13.5f, 1.4f);
		waitFor("a death", () -> game.death == deaths + 1);
		assertEquals(deaths + 1, savedGame().death);
		assertEquals(Arrays.asList("slow", "die"), played);
		assertEquals(start.x, position(campaign).x, 0.1f);
		// The respawn gives the slow back.
		assertTrue(campaign.canSlow);
	}

	@Test
	public void boostLiftsThePlayer() throws Exception {
		CampaignScreen campaign = play(7);
		moveTo(campaign, 8.5f, 1.4f);
		waitFor("a lift", () -> player(campaign).getPosition().y > 3f);
		Vector2 aboveTheMap = new Vector2(5, 50);
		// A point far above the map must match no booster, trial or finish tile.
		assertFalse(onGL(() -> campaign.isBooster(aboveTheMap) || campaign.isTrial(aboveTheMap) || campaign.isFinish(aboveTheMap)));
	}

	@Test
	public void pauseKeepsThePlayerAndOffersMenuCustomizeTogglesAndProgress() throws Exception {
		CampaignScreen campaign = play(2);
		moveTo(campaign, 5.5f, 1.4f);
		waitFor("the player on the floor", () -> Math.abs(player(campaign).getVelocity().y) < 0.01f);
		Vector2 before = position(campaign);
		// 10 pixels from the right and the top: the pause control in the top-right corner.
		touch(Gdx.graphics.getWidth() - 10, 10, 0, true);
		touch(Gdx.graphics.getWidth() - 10, 10, 0, false);
		PauseScreen pause = (PauseScreen) game.getPauseScreen();
		waitForScreen(pause);
		assertNotNull(pause.btn_death.getStage());
		tap(pause.btn_resume);
		waitForScreen(campaign);
		assertEquals(before.x, position(campaign).x, 0.1f);

		show(pause);
		tap(pause.btn_sound);
		// The toggle changes both the live setting and the save.
		assertFalse(game.isSoundEnabled() || savedGame().soundEnabled);
		assertTrue(shows(pause.btn_sound, "btn_sound_false"));
		// Tapped again to turn sound back on for later tests.
		tap(pause.btn_sound);
		tap(pause.btn_customize);
		waitForScreen(game.getCustomizeScreen());
		show(pause);
		tap(pause.btn_mainMenu);
		waitForScreen(game.getMainMenuScreen());
	}

	@Test
	public void finishingALevelSavesAndLoadsTheNextThenOffersAnUpgradeWhileAStatCanGrow() throws Exception {
		CampaignScreen campaign = play(1);
		int upgrades = game.upgradesAvailable;
		RayHandler lights = field(campaign, "rayHandler");
		PlayerEffect effect = field(campaign, "playerEffect");
		played.clear();
		reachFinish(campaign);
		waitForScreen(game.getUpgradeScreen());
		assertEquals(Arrays.asList("finish"), played);
		// A disposed GL texture has handle 0, so both checks show the finished level's lights and
		// particle effect were released.
		assertEquals("the finished level's lights are freed", 0, lights.getLightMapTexture().getTextureObjectHandle());
		assertEquals(0, effect.getEffect().getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
		assertEquals(2, savedGame().level);
		assertEquals(upgrades + 1, game.upgradesAvailable);
		assertSame(campaign, game.getUpgradeScreen().prevScreen);
		TiledMap map = field(campaign, "map");
		// The same CampaignScreen already holds level 2's map, 24 tiles wide.
		assertEquals(24, ((TiledMapTileLayer) map.getLayers().get("layer")).getWidth());

		onGL(() -> {
			// With every stat at its maximum no upgrade is offered, so the next finish goes to the
			// level preview.
			game.speed = game.maxSpeed;
			game.size = game.maxSize;
			game.jump = game.maxJump;
			game.light = game.maxLight;
			return true;
		});
		CampaignScreen second = play(2);
		reachFinish(second);
		waitForScreen(LevelPreviewScreen.class);
		assertEquals(3, game.getCampaignLevel());
		onGL(() -> {
			// Returns progress to the start for later tests.
			game.resetCampaign();
			return true;
		});
	}

	@Test
	public void theLastLevelShowsTheFinishScreenKeepsTheLowestDeathCountAndStartsOver() throws Exception {
		resolver.calls.clear();
		game.death = 3;
		// A high best, so this run's 3 deaths become the new best.
		game.deathBest = 99999;
		CampaignScreen campaign = play(30);
		reachFinish(campaign);
		waitForScreen(FinishScreen.class);
		assertEquals(3, game.deathBest);
		assertTrue(resolver.calls.contains("score 3"));
		// Finishing the last level saves the campaign back at level 1.
		assertEquals(1, savedGame().level);
		assertEquals(3, savedGame().deathBest);

		game.death = 5;
		CampaignScreen again = play(30);
		reachFinish(again);
		waitForScreen(FinishScreen.class);
		assertEquals(3, game.deathBest);
		// 5 deaths do not beat the best of 3, so no score is submitted.
		assertFalse(resolver.calls.contains("score 5"));
	}
}
