/*
 * Starts one FollowTheLight game per test class, as DesktopLauncher does but with a
 * RecordingResolver, and lets tests reach into it from the JUnit thread. Each read or change of
 * game state goes through onGL, which posts the work to the render thread and waits for it;
 * waitFor and waitForScreen poll through it, while touch and tap feed the current input processor
 * as a finger would. The save file is removed first, so each class starts from a new game, and
 * savedGame reads back what the game last wrote.
 */
package screens;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.priravel.followTheLight.FollowTheLight;
import com.priravel.followTheLight.desktop.DesktopActionResolver;
import com.priravel.followTheLight.desktop.DesktopLauncher;

import assets.Images;
import saveHandler.SaveDescriptor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the game as DesktopLauncher does, in a window under Xvfb, from no save file, and drives it
 * on its GL thread. Each test class runs in its own JVM (surefire reuseForks=false).
 */
public abstract class GameHarness {

	/** The desktop resolver, keeping what the game asked of the platform. */
	public static class RecordingResolver extends DesktopActionResolver {
		/**
		 * Copy-on-write, as the game adds on its render thread while tests read on theirs.
		 */
		public final List<String> calls = new CopyOnWriteArrayList<String>();

		@Override
		public void share(boolean friends, float levelNumber) {
			// Entries read like "share true 12", "event …", "score 3" and "ad"; other calls keep
			// the desktop behaviour.
			calls.add("share " + friends + " " + (int) levelNumber);
		}

		@Override
		public void logEvent(String link) {
			calls.add("event " + link);
		}

		@Override
		public void submitScoreGPGS(int score) {
			calls.add("score " + score);
		}

		@Override
		public void showAd() {
			calls.add("ad");
		}
	}

	protected static FollowTheLight game;
	protected static RecordingResolver resolver = new RecordingResolver();
	/** Links the game opened; Gdx.net is swapped for a recorder so that no browser starts. */
	protected static List<String> openedLinks = new CopyOnWriteArrayList<String>();
	protected static Screen firstScreen;
	private static Thread appThread;

	@BeforeClass
	public static void startGame() throws Exception {
		new File("bin/save v2.json").delete();
		game = new FollowTheLight(resolver);
		// Lwjgl3Application runs its loop inside the constructor until exit, so it gets its own
		// thread.
		appThread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.config()));
		appThread.start();
		long end = System.currentTimeMillis() + 60000;
		// Gdx.app is set while the application starts, and a screen once the game sets its first
		// one; both are polled for up to 60 s.
		while (Gdx.app == null || game.getScreen() == null) {
			assertTrue("the game did not start", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		firstScreen = game.getScreen();
		// Replaced only after start, once the backend has set its own Gdx.net; openURI records the
		// link and returns true, and other methods return null.
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
				(proxy, method, args) -> method.getName().equals("openURI") && openedLinks.add((String) args[0]));
		waitFor("the main menu", () -> game.getScreen() == game.getMainMenuScreen());
	}

	@AfterClass
	public static void stopGame() throws Exception {
		// exit ends the loop; the join waits up to 30 s for the window to close.
		Gdx.app.exit();
		appThread.join(30000);
	}

	/** Runs the call on the GL thread, between two frames, and gives its result. */
	protected static <T> T onGL(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		CountDownLatch done = new CountDownLatch(1);
		// postRunnable runs the call at the next frame on the render thread, where GL and the
		// game's objects may be touched.
		Gdx.app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		assertTrue("the GL thread did not answer", done.await(60, TimeUnit.SECONDS));
		// An exception thrown by the call is thrown again here, on the test thread.
		if (error.get() != null) throw error.get();
		return result.get();
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 45000;
		// Each check runs on the render thread, every 20 ms, for up to 45 s.
		while (!onGL(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void waitForScreen(Screen screen) throws Exception {
		waitFor(String.valueOf(screen), () -> game.getScreen() == screen);
	}

	protected static void waitForScreen(Class<?> type) throws Exception {
		waitFor(type.getSimpleName(), () -> type.isInstance(game.getScreen()));
	}

	/** Shows the screen as the game's own code does. */
	protected static void show(Screen screen) throws Exception {
		onGL(() -> {
			game.setScreen(screen);
			return true;
		});
	}

	protected static void touch(int x, int y, int pointer, boolean down) throws Exception {
		// Coordinates are screen pixels with y counting down, and the button is always 0.
		onGL(() -> down ? Gdx.input.getInputProcessor().touchDown(x, y, pointer, 0)
				: Gdx.input.getInputProcessor().touchUp(x, y, pointer, 0));
	}

	/** A finger down and up on the middle of the actor, through the input processor in use. */
	protected static void tap(Actor actor) throws Exception {
		// The actor's middle goes from its own coordinates to the stage and then to the screen.
		Vector2 p = onGL(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		touch((int) p.x, (int) p.y, 0, true);
		touch((int) p.x, (int) p.y, 0, false);
	}

	/** Whether the button shows images/name.png. */
	protected static boolean shows(Button button, String name) {
		// Comparing Texture identity works because Images keeps one Texture per name.
		return ((TextureRegionDrawable) button.getStyle().up).getRegion().getTexture()
				== ((TextureRegionDrawable) Images.getDrawable(name)).getRegion().getTexture();
	}

	protected static SaveDescriptor savedGame() {
		// The save file holds Base64-encoded JSON of a SaveDescriptor.
		return new Json().fromJson(SaveDescriptor.class, Base64Coder.decodeString(game.getFile().readString()));
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
