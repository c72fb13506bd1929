/*
 * Shows a level title card: a label image with the current campaign level's digits beside it,
 * faded in, held and faded out once before switching to the campaign screen. It uses the same
 * frame loop as the outro slideshow, but with TUTORIALS_COUNT at 1 the first finished fade-out
 * ends the screen. show() also asks the game's action resolver to show an advertisement on some
 * levels.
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

import utils.Utils;

public class LevelPreviewScreen implements Screen {
	private Screen nextScreen;

	private final float BTN_SIZE = 4f;
	private final float ANIMATION_TIME = 1f;
	private final float TIME_OUT_BEFORE = 0f;
	private final float TIME_OUT_BETWEEN = 1f;
	private float deltaTime = TIME_OUT_BEFORE;
	private boolean animStarts = false;
	private boolean fadeoutStarts = false;

	Button btn_level;
	
	private int currentTutorial = 1;
	private final int TUTORIALS_COUNT = 1;

	FollowTheLight game;

	SpriteBatch batch;
	Stage stage;

	public LevelPreviewScreen(final FollowTheLight game) {
		this.game = game;
		this.batch = new SpriteBatch();
		this.stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight()));
		stage.clear();
		// The digits are built from the campaign level read here; show() does not rebuild the
		// stage, so the card reflects the level at construction time.
		createButtons(currentTutorial);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		stage.getBatch().setColor(0f, 0f, 0f, 0f);
		stage.addAction(sequence(alpha(0f), alpha(1f, ANIMATION_TIME),
				delay(TIME_OUT_BETWEEN), alpha(0f, ANIMATION_TIME)));
		nextScreen = game.getCampaignScreen();
		Utils.print(game.getCampaignLevel());
		// Ads appear on levels divisible by three from 6 upward: 6, 9 and 12 qualify, while 3 and
		// 7 do not.
		if (game.getCampaignLevel()%3 == 0 && game.getCampaignLevel() >= 6){
			game.actionResolver.showAd();
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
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
			// Batch alpha above 0.99 marks the card as fully faded in, so the next near-zero
			// reading is taken as the end of the fade-out.
			if (stage.getBatch().getColor().a > 0.99f) {
				fadeoutStarts = true;
			}
			if (stage.getBatch().getColor().a < 0.01f && fadeoutStarts) {
				currentTutorial++;
			}
			// currentTutorial rises from 1 to 2 on the first finished fade-out, which exceeds
			// TUTORIALS_COUNT, so the campaign screen is shown; the rebuild branch below is
			// reached only with a higher count.
			if (stage.getBatch().getColor().a < 0.01f && fadeoutStarts
					&& currentTutorial > TUTORIALS_COUNT) {
				game.setScreen(nextScreen);
			} else if (stage.getBatch().getColor().a < 0.01f
					&& fadeoutStarts) {
				animStarts = false;
				fadeoutStarts = false;
				deltaTime = TIME_OUT_BEFORE;
				createButtons(currentTutorial);
				stage.addAction(sequence(alpha(1f, ANIMATION_TIME),
						delay(TIME_OUT_BETWEEN), alpha(0f, ANIMATION_TIME)));
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}
	
	public void createButtons(int currentTutorial){
		stage.clear();
		
		btn_level = new Button(new ButtonStyle(Images.getDrawable("btn_level_"), null, null));
		// Height is a quarter of the screen and width keeps the drawable's aspect ratio: on an
		// 800-pixel-tall screen a 300 by 100 image becomes 200 tall and 600 wide.
		btn_level.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_level.setWidth(btn_level.getHeight() * btn_level.getStyle().up.getMinWidth() / btn_level.getStyle().up.getMinHeight());
		// Only the label is centred, so the digits placed after it extend to the right of centre.
		btn_level.setX(Gdx.graphics.getWidth() / 2 - btn_level.getWidth() / 2);
		btn_level.setY(Gdx.graphics.getHeight() / 2 - btn_level.getHeight() / 2);
		stage.addActor(btn_level);
		
		// one digit image per character of the level number, placed right of the label
		float w = btn_level.getX() + btn_level.getWidth();
		// Level 12 gives the characters '1' and '2', loading "btn_number1" then "btn_number2".
		String str = String.valueOf(game.getCampaignLevel());
		for (int i = 0; i < str.length(); i++){
			ButtonStyle btnStyle = new ButtonStyle();
			btnStyle.up = Images.getDrawable("btn_number" + str.charAt(i));			
			Button btn = new Button(btnStyle);
			btn.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
			btn.setWidth(btn.getHeight() * btnStyle.up.getMinWidth() / btnStyle.up.getMinHeight());
			btn.setX(w);
			btn.setY(btn_level.getY());
			stage.addActor(btn);
			// Moves the x cursor past this digit so the next one starts at its right edge.
			w += btn.getWidth();
		}
	}

	public void screenHideAnimation() {
		stage.addAction(alpha(0f, ANIMATION_TIME));
	}

	@Override
	public void hide() {
		// Disposing here releases the stage and batch, so a new instance is needed to show the
		// card again.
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
