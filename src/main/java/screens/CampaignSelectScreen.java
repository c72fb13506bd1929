/*
 * Builds and runs the campaign menu: show() clears the stage, rebuilds every button from the
 * game's current campaign level, death counts and sign-in state, then fades the stage in. Each
 * navigation button's touchUp starts a fade-out and records a target in nextScreen. render() keeps
 * drawing until the stage batch alpha drops below 0.01, then hands that screen to the game and
 * clears the field. Number readouts are rows of image buttons, one per decimal digit, laid left to
 * right after a label image. Sizes and positions are fractions of the window size, so a
 * 1080-pixel-high window gives 180-pixel main buttons.
 */
package screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import assets.Images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.priravel.followTheLight.FollowTheLight;

public class CampaignSelectScreen implements Screen {

	/**
	 * Divisor of the window height: main buttons are height / 6 tall and the stat images height /
	 * 9, since 6 * 1.5 = 9.
	 */
	private final float BTN_SIZE = 6;
	/**
	 * Margins are fractions of the window size; the right and top values anchor a button's far
	 * edge, the left and bottom values its near edge.
	 */
	private final float MARGIN_RIGHT = 0.93f;
	private final float MARGIN_TOP = 0.93f;
	private final float MARGIN_LEFT = 0.07f;
	private final float MARGIN_BOTTOM = 0.07f;
	FollowTheLight game;
	SpriteBatch batch;
	Stage stage;
	Button btn_continue, btn_newGame, btn_death, btn_deathBest, btn_finished, btn_google, btn_leaderboard, btn_back, btn_rate, btn_share;
	FPSLogger log;
	/**
	 * Screen to switch to once the fade-out finishes; null means stay here. Button handlers set it
	 * and render clears it after switching.
	 */
	Screen nextScreen;

	public CampaignSelectScreen(FollowTheLight game) {
		this.game = game;
		batch = new SpriteBatch();
		// The viewport is sized to the window at construction, matching the pixel sizes read from
		// Gdx.graphics in createButtons.
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		log = new FPSLogger();
	}

	@Override
	public void show() {
		// Removing the old actors before rebuilding keeps repeat visits from stacking a second set
		// of buttons, and lets the counts reflect progress made since the last visit.
		stage.clear();
		createButtons();
		Gdx.input.setInputProcessor(stage);
		// Snaps the stage to transparent, then fades it to opaque over twenty frame times; at 60
		// fps that is about 20 * 0.0167 = 0.33 s.
		stage.addAction(sequence(alpha(0), alpha(1, Gdx.graphics.getDeltaTime() * 20)));
		// Starts the stage batch as transparent black; render's switch test reads this batch's
		// alpha.
		stage.getBatch().setColor(0, 0, 0, 0);
	}

	@Override
	public void render(float delta) {
		// The same game.getColor() value feeds all three channels, so the clear colour is always a
		// grey level.
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Switching needs both a pending target and a batch alpha under 0.01, so the fade-out
		// completes before the new screen appears; until then the stage keeps acting and drawing.
		if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
			game.setScreen(nextScreen);
			// Cleared so that returning to this screen later does not switch away again at once.
			nextScreen = null;
		}
		else {
			// act() with no argument takes the frame delta itself, which advances the fade
			// actions.
			stage.act();
			batch.begin();
			stage.draw();
			batch.end();
			log.log();
		}
	}

	/**
	 * Creates every actor and adds most of them to the stage. When getCampaignLevel() is 1, the
	 * continue button and the death and progress rows are left off, and new game moves up to the
	 * top slot.
	 */
	public void createButtons() {

		// btn continue
		Button.ButtonStyle styleContinue = new Button.ButtonStyle();
		styleContinue.up = Images.getDrawable("btn_continue_up");
		styleContinue.down = Images.getDrawable("btn_continue_down");
		btn_continue = new Button(styleContinue);
		btn_continue.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		// Width keeps the drawable's aspect ratio: a 300x100 image at height 180 becomes 540 wide.
		btn_continue.setWidth(btn_continue.getHeight() * styleContinue.up.getMinWidth() / styleContinue.up.getMinHeight());
		// Right edge sits at 93% of the width and top edge at 93% of the height; in a 1920x1080
		// window y = 1004.4 - 180 = 824.4.
		btn_continue.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_continue.getWidth());
		btn_continue.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_continue.getHeight());
		btn_continue.addListener(new InputListener() {
			// Returning true claims the touch, so this listener also receives the matching
			// touchUp.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("campaign clicked");
				screenHideAnimation();
				// Only the first tap picks the target; later taps during the fade add another fade
				// action but do not replace it.
				if (nextScreen == null) {
					nextScreen = game.getLevelPreviewScreen();
				}
			}
		});
		if (game.getCampaignLevel() != 1) {
			stage.addActor(btn_continue);
		}

		// btn new game
		Button.ButtonStyle styleNewGame = new Button.ButtonStyle();
		styleNewGame.up = Images.getDrawable("btn_newGame_up");
		styleNewGame.down = Images.getDrawable("btn_newGame_down");
		btn_newGame = new Button(styleNewGame);
		btn_newGame.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_newGame.setWidth(btn_newGame.getHeight() * styleNewGame.up.getMinWidth() / styleNewGame.up.getMinHeight());
		btn_newGame.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_newGame.getWidth());
		// When continue is shown, new game sits one button height below it (1004.4 - 360 = 644.4
		// at 1080 high); otherwise it takes the top slot.
		if (game.getCampaignLevel() != 1) {
			btn_newGame.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_newGame.getHeight() * 2);
		}
		else {
			btn_newGame.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_newGame.getHeight());

		}
		btn_newGame.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("btn_newGame clicked");
				screenHideAnimation();
				if (nextScreen == null) {
					// Past level 1, new game goes through the reset confirmation; at level 1 it
					// opens the level preview directly.
					if (game.getCampaignLevel() != 1) {
						nextScreen = game.getConfirmResetCampaignScreen();
					}
					else {
						nextScreen = game.getLevelPreviewScreen();
					}
				}
			}
		});

		stage.addActor(btn_newGame);

		// btn death
		Button.ButtonStyle styleDeath = new Button.ButtonStyle();
		styleDeath.up = Images.getDrawable("btn_death");
		btn_death = new Button(styleDeath);
		// Stat images are height / 9 tall, 120 px in a 1080-high window.
		btn_death.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
		btn_death.setWidth(btn_death.getHeight() * styleDeath.up.getMinWidth() / styleDeath.up.getMinHeight());
		btn_death.setX(Gdx.graphics.getWidth() * 1 / 6);
		// Stat rows sit at height minus 3, 4 or 5 image heights (progress, deaths, best); at 1080
		// high that is y = 720, 600 and 480.
		btn_death.setY(Gdx.graphics.getHeight() - btn_death.getHeight() * 4);
		if (game.getCampaignLevel() != 1) {
			stage.addActor(btn_death);
		}

		// w is the running x cursor: it starts at the label's right edge, and each digit image
		// advances it by its own width.
		float w = btn_death.getX() + btn_death.getWidth();
		// Each decimal character of the count selects a drawable "btn_number" plus that character,
		// so 42 uses btn_number4 then btn_number2.
		String s = String.valueOf(game.death);

		// btn death amount
		for (int i = 0; i < s.length(); i++) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number" + s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight() * 4);
			// Digits are built and the cursor advanced even when they are not added.
			if (game.getCampaignLevel() != 1) {
				stage.addActor(btn);
			}
			w += btn.getWidth();
		}

		// btn death best
		Button.ButtonStyle styleDeathBest = new Button.ButtonStyle();
		styleDeathBest.up = Images.getDrawable("btn_best");
		btn_deathBest = new Button(styleDeathBest);
		btn_deathBest.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
		btn_deathBest.setWidth(btn_deathBest.getHeight() * styleDeathBest.up.getMinWidth() / styleDeathBest.up.getMinHeight());
		btn_deathBest.setX(Gdx.graphics.getWidth() * 1 / 6);
		btn_deathBest.setY(Gdx.graphics.getHeight() - btn_deathBest.getHeight() * 5);
		// The best row and its digits are added when deathBest differs from 99999.
		if (game.deathBest != 99999) {
			stage.addActor(btn_deathBest);
		}

		w = btn_deathBest.getX() + btn_deathBest.getWidth();
		s = String.valueOf(game.deathBest);

		// btn death best amount
		for (int i = 0; i < s.length(); i++) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number" + s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight() * 5);
			if (game.deathBest != 99999) {
				stage.addActor(btn);
			}
			w += btn.getWidth();
		}

		// btn finished
		Button.ButtonStyle styleFinished = new Button.ButtonStyle();
		styleFinished.up = Images.getDrawable("btn_finished");
		btn_finished = new Button(styleFinished);
		btn_finished.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
		btn_finished.setWidth(btn_finished.getHeight() * styleFinished.up.getMinWidth() / styleFinished.up.getMinHeight());
		// The progress label starts at 0.85 / 6 of the width, a little left of the death labels at
		// 1 / 6.
		btn_finished.setX(Gdx.graphics.getWidth() * 0.85f / 6);
		btn_finished.setY(Gdx.graphics.getHeight() - btn_finished.getHeight() * 3);
		if (game.getCampaignLevel() != 1) {
			stage.addActor(btn_finished);
		}
		w = btn_finished.getX() + btn_finished.getWidth();
		// The progress row reads level minus one, a slash, then getAmountOfLevelsCamp(); level 5
		// of 30 shows 4/30.
		s = String.valueOf((game.getCampaignLevel() - 1));

		// btn finished amount
		for (int i = 0; i < s.length(); i++) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number" + s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight() * 3);
			if (game.getCampaignLevel() != 1) {
				stage.addActor(btn);
			}
			w += btn.getWidth();
		}

		// btn_slash
		Button.ButtonStyle styleSlash = new Button.ButtonStyle();
		styleSlash.up = Images.getDrawable("btn_slash");
		Button btn_slash = new Button(styleSlash);
		btn_slash.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
		btn_slash.setWidth(btn_slash.getHeight() * styleSlash.up.getMinWidth() / styleSlash.up.getMinHeight());
		// The slash goes at the cursor after the last digit, and the cursor then moves past it for
		// the total's digits.
		btn_slash.setX(w);
		btn_slash.setY(Gdx.graphics.getHeight() - btn_slash.getHeight() * 3);
		if (game.getCampaignLevel() != 1) {
			stage.addActor(btn_slash);
		}
		w += btn_slash.getWidth();
		s = String.valueOf(game.getAmountOfLevelsCamp());

		// btn final amount
		for (int i = 0; i < s.length(); i++) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number" + s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE * 1.5f));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight() * 3);
			if (game.getCampaignLevel() != 1) {
				stage.addActor(btn);
			}
			w += btn.getWidth();
		}

		// btn google
		Button.ButtonStyle styleGoolge = new Button.ButtonStyle();
		// The key ends in the boolean from getSignedInGPGS(), so it is btn_g+_true or
		// btn_g+_false.
		styleGoolge.up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
		btn_google = new Button(styleGoolge);
		// Side icons are height / 7 tall, about 154 px at 1080 high.
		btn_google.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_google.setWidth(btn_google.getHeight() * styleGoolge.up.getMinWidth() / styleGoolge.up.getMinHeight());
		btn_google.setX(Gdx.graphics.getWidth() * 0.03f + btn_google.getWidth());
		btn_google.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight());
		btn_google.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.actionResolver.loginGPGS();
				// After the login call the sign-in state is read again and the up image is swapped
				// on the existing style.
				btn_google.getStyle().up = (Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS()));
			}
		});
		System.out.println(btn_google.getX());

		// btn leaderboard
		Button.ButtonStyle styleLeaderboard = new Button.ButtonStyle();
		styleLeaderboard.up = Images.getDrawable("btn_leaderboard");
		btn_leaderboard = new Button(styleLeaderboard);
		btn_leaderboard.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_leaderboard.setWidth(btn_leaderboard.getHeight() * styleLeaderboard.up.getMinWidth() / styleLeaderboard.up.getMinHeight());
		btn_leaderboard.setX(Gdx.graphics.getWidth() * 0.03f);
		btn_leaderboard.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight());
		btn_leaderboard.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The leaderboard call is made only when signed in; otherwise the tap just plays
				// the click.
				if (game.actionResolver.getSignedInGPGS()) {
					game.actionResolver.getLeaderboardGPGS();
				}
			}
		});

		// btn back
		Button.ButtonStyle styleBack = new Button.ButtonStyle();
		styleBack.up = Images.getDrawable("btn_back_up");
		styleBack.down = Images.getDrawable("btn_back_down");
		btn_back = new Button(styleBack);
		// The back button is three quarters of a main button's height (135 px at 1080 high), with
		// its lower-left corner at the 7% margins.
		btn_back.setHeight(Gdx.graphics.getHeight() / BTN_SIZE * 0.75f);
		btn_back.setWidth(btn_back.getHeight() * styleBack.up.getMinWidth() / styleBack.up.getMinHeight());
		btn_back.setX(Gdx.graphics.getWidth() * (MARGIN_LEFT));
		btn_back.setY(Gdx.graphics.getHeight() * (MARGIN_BOTTOM));
		btn_back.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				screenHideAnimation();
				if (nextScreen == null) {
					// Returns to the pause screen when the game reports a pause, otherwise to the
					// main menu.
					if (game.isPause()) {
						nextScreen = game.getPauseScreen();
					}
					else {
						nextScreen = game.getMainMenuScreen();
					}
				}
			}
		});
		stage.addActor(btn_back);

		// btn_rate
		Button.ButtonStyle styleRate = new Button.ButtonStyle();
		styleRate.up = Images.getDrawable("btn_rate");
		btn_rate = new Button(styleRate);
		btn_rate.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_rate.setWidth(btn_rate.getHeight() * styleRate.up.getMinWidth() / styleRate.up.getMinHeight());
		btn_rate.setX(Gdx.graphics.getWidth() * 0.03f);
		// Rate and share stack down the left column from 97% of the height, each step being
		// btn_google's height.
		btn_rate.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight() * 1);
		btn_rate.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.app");
			}
		});
		stage.addActor(btn_rate);

		// btn_share
		Button.ButtonStyle styleShare = new Button.ButtonStyle();
		styleShare.up = Images.getDrawable("btn_share");
		btn_share = new Button(styleShare);
		btn_share.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_share.setWidth(btn_share.getHeight() * styleShare.up.getMinWidth() / styleShare.up.getMinHeight());
		btn_share.setX(Gdx.graphics.getWidth() * 0.03f);
		btn_share.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight() * 2);
		btn_share.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				boolean campaignFinished;
				// When deathBest differs from 99999, share receives true and deathBest; otherwise
				// it receives false and the current campaign level.
				if (game.deathBest != 99999) {
					campaignFinished = true;
				}
				else {
					campaignFinished = false;
				}
				if (campaignFinished) {
					game.actionResolver.share(true, game.deathBest);
				}
				else {
					game.actionResolver.share(false, game.getCampaignLevel());
				}
			}
		});
		stage.addActor(btn_share);

	}

	/**
	 * Fades to transparent over twenty frame times; render performs the switch once the alpha is
	 * low enough.
	 */
	public void screenHideAnimation() {
		stage.addAction(alpha(0, Gdx.graphics.getDeltaTime() * 20));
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
		batch.dispose();
		stage.dispose();

	}

}
