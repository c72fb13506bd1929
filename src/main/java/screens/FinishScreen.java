/*
 * Plays a fixed slideshow of four full-screen images, each fading in over a second, holding for a
 * second and fading out, then hands control to the main menu screen. The constructor builds the
 * first slide, and show() starts its fade and looks up the next screen. render() drives the stage
 * and reads the stage batch's alpha to tell where each fade stands. A finished fade-out advances
 * currentTutorial and either rebuilds the stage for the next image with a new fade sequence or,
 * past the last image, switches screens.
 */
package screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import assets.Images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.priravel.followTheLight.FollowTheLight;

public class FinishScreen implements Screen {
	private Screen nextScreen;

	private final float ANIMATION_TIME = 1.0f;
	private final float TIME_OUT_BEFORE = 0f;
	private final float TIME_OUT_BETWEEN = 1f;
	private float deltaTime = TIME_OUT_BEFORE;
	private boolean animStarts = false;
	private boolean fadeoutStarts = false;

	Button btn_cancel;
	Button btn_reset;
	Button background;

	private int currentTutorial = 1;
	private final int TUTORIALS_COUNT = 4;

	FollowTheLight game;

	SpriteBatch batch;
	Stage stage;

	public FinishScreen(final FollowTheLight game) {
		this.game = game;
		this.batch = new SpriteBatch();
		this.stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight()));
		stage.clear();
		createButtons(currentTutorial);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		stage.getBatch().setColor(0f, 0f, 0f, 0f);
		stage.addAction(sequence(alpha(0f), alpha(1f, ANIMATION_TIME),
				delay(TIME_OUT_BETWEEN), alpha(0f, ANIMATION_TIME)));
		nextScreen = game.getMainMenuScreen();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(),
				1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// With TIME_OUT_BEFORE at 0 this wait counter never goes negative, so drawing begins on
		// the first frame.
		if (deltaTime < 0) {
			deltaTime += delta;
		} else {
			if (!animStarts) {
				animStarts = true;
			}
			if (animStarts) {
				batch.begin();
				stage.act();
				stage.draw();
				batch.end();
			}
			// Batch alpha is read as the current fade level; passing 0.99 marks the slide as fully
			// shown, so a later near-zero reading means the fade-out ended rather than that the
			// fade-in has not yet begun.
			if (stage.getBatch().getColor().a > 0.99f) {
				fadeoutStarts = true;
			}
			if (stage.getBatch().getColor().a < 0.01f && fadeoutStarts) {
				currentTutorial++;
			}
			// Worked case: after outro4 fades out currentTutorial becomes 5, which exceeds
			// TUTORIALS_COUNT of 4, so the main menu is shown instead of a fifth slide.
			if (stage.getBatch().getColor().a < 0.01f && fadeoutStarts
					&& currentTutorial > TUTORIALS_COUNT) {
				game.setScreen(nextScreen);
			} else if (stage.getBatch().getColor().a < 0.01f
					&& fadeoutStarts) {
				animStarts = false;
				fadeoutStarts = false;
				deltaTime = TIME_OUT_BEFORE;
				// createButtons clears the stage, which also drops the root's finished actions, so
				// the new fade sequence is added after it and starts from the alpha 0 the last
				// fade left.
				createButtons(currentTutorial);
				stage.addAction(sequence(alpha(1f, ANIMATION_TIME),
						delay(TIME_OUT_BETWEEN), alpha(0f, ANIMATION_TIME)));
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	public void createButtons(int tutorial) {
		stage.clear();
		// The image name is built from the slide number, so slide 2 uses "outro2".
		background = new Button(new ButtonStyle(Images.getDrawable("outro"
				+ String.valueOf(tutorial)), null, null));
		background.setHeight(Gdx.graphics.getHeight());
		background.setWidth(Gdx.graphics.getWidth());
		stage.addActor(background);
	}

	public void screenHideAnimation() {
		stage.addAction(alpha(0f, ANIMATION_TIME));
	}

	@Override
	public void hide() {
		// Releases the batch and stage, so this instance cannot be shown again once hidden.
		dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();
	}
}
