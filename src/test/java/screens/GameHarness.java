package screens;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priravel.followTheLight.FollowTheLight;
import com.priravel.followTheLight.desktop.DesktopActionResolver;
import com.priravel.followTheLight.desktop.DesktopLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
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
		public final List<String> calls = new ArrayList<String>();

		@Override
		public void share(boolean friends, float levelNumber) {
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
	protected static RecordingResolver resolver;
	private static Thread appThread;

	@BeforeClass
	public static void startGame() throws Exception {
		new File("bin/save v2.json").delete();
		resolver = new RecordingResolver();
		game = new FollowTheLight(resolver);
		appThread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Lwjgl3Application(game, DesktopLauncher.config());
			}
		});
		appThread.start();
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == null || game.getScreen() == null) {
			assertTrue("the game did not start", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopGame() throws Exception {
		Gdx.app.exit();
		appThread.join(30000);
	}

	/** Runs the call on the GL thread, between two frames, and gives its result. */
	protected static <T> T onGL(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					error.set(e);
				} finally {
					done.countDown();
				}
			}
		});
		assertTrue("the GL thread did not answer", done.await(60, TimeUnit.SECONDS));
		if (error.get() != null) throw error.get();
		return result.get();
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!onGL(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	protected static void waitForScreen(final Object screen) throws Exception {
		waitFor(String.valueOf(screen), new Callable<Boolean>() {
			public Boolean call() {
				return game.getScreen() == screen;
			}
		});
	}

	protected static void touchDown(final int x, final int y, final int pointer) throws Exception {
		onGL(new Callable<Boolean>() {
			public Boolean call() {
				return Gdx.input.getInputProcessor().touchDown(x, y, pointer, 0);
			}
		});
	}

	protected static void touchUp(final int x, final int y, final int pointer) throws Exception {
		onGL(new Callable<Boolean>() {
			public Boolean call() {
				return Gdx.input.getInputProcessor().touchUp(x, y, pointer, 0);
			}
		});
	}

	/** A finger down and up on the middle of the actor, through the input processor in use. */
	protected static void tap(final Actor actor) throws Exception {
		Vector2 p = onGL(new Callable<Vector2>() {
			public Vector2 call() {
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				return actor.getStage().stageToScreenCoordinates(p);
			}
		});
		touchDown((int) p.x, (int) p.y, 0);
		touchUp((int) p.x, (int) p.y, 0);
	}

	/** Shows the screen as the game's own code would, waiting for the current one to fade in. */
	protected static void show(final com.badlogic.gdx.Screen screen) throws Exception {
		onGL(new Callable<Boolean>() {
			public Boolean call() {
				game.setScreen(screen);
				return true;
			}
		});
		waitForScreen(screen);
	}
}
