/*
 * Shows three buttons that lead to the light select screen, the upgrade screen, or back. Releasing
 * a button starts a fade of the whole stage and records the target in nextScreen; render switches
 * screens only once the fade has run out. nextScreen is shared by all three listeners, and only
 * the first release after each switch picks the target.
 */
package screens;

import assets.Images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.priravel.followTheLight.FollowTheLight;

/**
 * Hub of the light select and upgrade screens. Back goes to the pause screen from a paused game,
 * else to the main menu.
 */
public class CustomizeScreen implements Screen {

	private final float BTN_SIZE = 6;
	private final float MARGIN_RIGHT = 0.93f, MARGIN_TOP = 0.93f,
			MARGIN_LEFT = 0.07f, MARGIN_BOTTOM = 0.07f;

	FollowTheLight game;
	SpriteBatch batch;
	Stage stage;
	Screen nextScreen;

	Button btn_lights, btn_upgrades, btn_back;

	public CustomizeScreen(FollowTheLight game) {
		this.game = game;
		batch = new SpriteBatch();
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
	}

	@Override
	public void show() {
		stage.clear();
		createButtons();
		Gdx.input.setInputProcessor(stage);
		// The stage fades in over twenty frame times measured at show: at 60 fps that is 20 × 1/60
		// ≈ 0.33 s.
		stage.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, Gdx.graphics.getDeltaTime() * 20)));
		// render reads the fade's progress from the alpha of this batch colour, which drawing the
		// stage then updates each frame.
		stage.getBatch().setColor(0, 0, 0, 0);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The switch waits until the faded alpha drops below 0.01; clearing nextScreen afterwards
		// lets the next visit choose again.
		if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
			game.setScreen(nextScreen);
			nextScreen = null;
		} else {
			stage.act();
			batch.begin();
			stage.draw();
			batch.end();
		}
	}

	/**
	 * Rebuilt on each show after stage.clear(); Images keeps each texture, so only the buttons are
	 * new.
	 */
	public void createButtons() {
		ButtonStyle styleLights = new ButtonStyle();
		styleLights.up = Images.getDrawable("btn_lights_up");
		styleLights.down = Images.getDrawable("btn_lights_down");
		btn_lights = new Button(styleLights);
		// Height is a sixth of the screen and width keeps the image's ratio: on a 720-pixel screen
		// a 300×100 image gives 120 high and 360 wide.
		btn_lights.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_lights.setWidth(btn_lights.getHeight() * styleLights.up.getMinWidth() / styleLights.up.getMinHeight());
		// Right edge at 93% of the width and top edge at 93% of the height, as stage y counts up
		// from the bottom.
		btn_lights.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_lights.getWidth());
		btn_lights.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_lights.getHeight());
		btn_lights.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Every release restarts the fade, but only the first chosen target is kept.
				screenHideAnimation();
				if (nextScreen == null)
					nextScreen = game.getLightSelectScreen();
			}
		});
		stage.addActor(btn_lights);

		ButtonStyle styleUpgrades = new ButtonStyle();
		styleUpgrades.up = Images.getDrawable("btn_upgrades_up");
		styleUpgrades.down = Images.getDrawable("btn_upgrades_down");
		btn_upgrades = new Button(styleUpgrades);
		btn_upgrades.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_upgrades.setWidth(btn_upgrades.getHeight() * styleUpgrades.up.getMinWidth() / styleUpgrades.up.getMinHeight());
		btn_upgrades.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_upgrades.getWidth());
		// Sits directly under the lights button, sharing its right edge.
		btn_upgrades.setY(btn_lights.getY() - btn_upgrades.getHeight());
		btn_upgrades.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				screenHideAnimation();
				if (nextScreen == null) {
					// UpgradeScreen compares prevScreen with this screen to come back here.
					game.getUpgradeScreen().prevScreen = CustomizeScreen.this;
					nextScreen = game.getUpgradeScreen();
				}
			}
		});
		stage.addActor(btn_upgrades);

		ButtonStyle styleBack = new ButtonStyle();
		styleBack.up = Images.getDrawable("btn_back_up");
		styleBack.down = Images.getDrawable("btn_back_down");
		btn_back = new Button(styleBack);
		// Three quarters of the other buttons' height, placed at the bottom-left margins.
		btn_back.setHeight(Gdx.graphics.getHeight() / BTN_SIZE * 0.75f);
		btn_back.setWidth(btn_back.getHeight() * styleBack.up.getMinWidth() / styleBack.up.getMinHeight());
		btn_back.setX(Gdx.graphics.getWidth() * MARGIN_LEFT);
		btn_back.setY(Gdx.graphics.getHeight() * MARGIN_BOTTOM);
		btn_back.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				screenHideAnimation();
				if (nextScreen == null) {
					if (game.isPause()) nextScreen = game.getPauseScreen();
					else nextScreen = game.getMainMenuScreen();
				}
			}
		});
		stage.addActor(btn_back);
	}

	public void screenHideAnimation() {
		// Fades the stage's root actor to transparent over the same twenty frame times as the
		// fade-in.
		stage.addAction(Actions.alpha(0, Gdx.graphics.getDeltaTime() * 20));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Releases the batch and the stage; after this the screen must not be shown again.
		batch.dispose();
		stage.dispose();
	}
}
