/*
 * Asks the player to confirm a campaign reset over a full-screen background image, with reset at
 * the lower left and cancel at the lower right. Unlike the campaign menu, its buttons are built
 * once in the constructor, and show() only takes input and fades the stage in. Reset calls
 * game.resetCampaign() and heads to the level preview, while cancel heads to the campaign select
 * screen. Either button records its target in nextScreen, and render() switches once the stage
 * batch alpha falls under 0.01.
 */
package screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import assets.Images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.priravel.followTheLight.FollowTheLight;

public class ConfirmResetCampaignScreen implements Screen {

	private final float BTN_SIZE = 6;
	private final float MARGIN_RIGHT = 0.93f;
	/**
	 * This margin is a fraction of the button height, not of the window: 0.3 * 180 = 54 px at 1080
	 * high.
	 */
	private final float MARGIN_BOTTOM = 0.3f;
	FollowTheLight game;
	SpriteBatch batch;
	Stage stage;
	Button btn_reset, btn_cancel, background;
	Screen nextScreen;

	public ConfirmResetCampaignScreen(FollowTheLight game) {
		this.game = game;
		batch = new SpriteBatch();
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		// Built once here, so any state the buttons show is fixed at construction.
		stage.clear();
		createButtons();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// Fades in over twenty frame times, about 0.33 s at 60 fps.
		stage.addAction(sequence(alpha(0), alpha(1, Gdx.graphics.getDeltaTime() * 20)));
		stage.getBatch().setColor(0, 0, 0, 0);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The switch waits for a target and a batch alpha under 0.01; clearing nextScreen
		// afterwards stops a repeat switch on the next visit.
		if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
			game.setScreen(nextScreen);
			nextScreen = null;
		}
		else {
			stage.act(delta);
			batch.begin();
			stage.draw();
			batch.end();
		}
	}

	public void createButtons() {

		// The background is a Button sized to the whole window and added first, so it draws
		// beneath the two real buttons.
		Button.ButtonStyle styleBackground = new Button.ButtonStyle();
		styleBackground.up = Images.getDrawable("ConfirmResetBackground");
		background = new Button(styleBackground);
		background.setHeight(Gdx.graphics.getHeight());
		background.setWidth(Gdx.graphics.getWidth());
		stage.addActor(background);

		// btn reset
		Button.ButtonStyle styleReset = new Button.ButtonStyle();
		styleReset.up = Images.getDrawable("btn_reset_up");
		styleReset.down = Images.getDrawable("btn_reset_down");
		btn_reset = new Button(styleReset);
		btn_reset.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE));
		btn_reset.setWidth(btn_reset.getHeight() * styleReset.up.getMinWidth() / styleReset.up.getMinHeight());
		// The reset button's left edge is at 7% of the width, mirroring cancel's right edge at
		// 93%.
		btn_reset.setX(Gdx.graphics.getWidth() * (1 - MARGIN_RIGHT));
		btn_reset.setY(btn_reset.getHeight() * MARGIN_BOTTOM);
		btn_reset.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("reset clicked");
				screenHideAnimation();
				// Progress is reset on release, straight away rather than after the fade.
				game.resetCampaign();
				// The first tap's target is kept; repeated taps only add fades.
				if (nextScreen == null) {
					nextScreen = game.getLevelPreviewScreen();
				}
			}
		});
		stage.addActor(btn_reset);

		// btn cancel
		Button.ButtonStyle styleCancel= new Button.ButtonStyle();
		styleCancel.up = Images.getDrawable("btn_cancel_up");
		styleCancel.down = Images.getDrawable("btn_cancel_down");
		btn_cancel = new Button(styleCancel);
		btn_cancel.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE));
		btn_cancel.setWidth(btn_cancel.getHeight() * styleCancel.up.getMinWidth() / styleCancel.up.getMinHeight());
		btn_cancel.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_cancel.getWidth());
		btn_cancel.setY(btn_cancel.getHeight() * MARGIN_BOTTOM);
		btn_cancel.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("cancel clicked");
				screenHideAnimation();
				if (nextScreen == null) {
					// Cancel leaves progress untouched and only sets the target screen.
					nextScreen = game.getCampaingSelectSceen();
				}
			}
		});
		stage.addActor(btn_cancel);

	}

	public void screenHideAnimation() {
		stage.addAction(alpha(0, Gdx.graphics.getDeltaTime() * 20));
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void hide() {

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
