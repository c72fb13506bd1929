/*
 * Shows the About menu as a scene2d stage of image buttons: Play Games sign-in, leaderboard, rate,
 * share, donate and back. show rebuilds all buttons and fades the stage in. Pressing back starts a
 * fade-out and records the screen to return to; render switches to it once the stage batch's color
 * alpha is below 0.01. Every button plays a click on touch down and does its work on touch up,
 * passing platform work to the game's actionResolver.
 */
package screens;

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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.priravel.followTheLight.FollowTheLight;

public class AboutScreen implements Screen {
	
	Button background, btn_back, btn_google, btn_leaderboard, btn_rate,
		btn_share, btn_donate;
	SpriteBatch batch;
	FollowTheLight game;
	
	/**
	 * Scales the back and donate buttons: height = screen height / 6 * 6 / 8, so a 480-pixel-high
	 * screen gives 60 pixels.
	 */
	private final float BTN_SIZE = 6;
	/**
	 * Fractions of screen width or height; 0.07 and 0.93 place buttons 7% in from each edge.
	 */
	private final float MARGIN_RIGHT = 0.93F,   MARGIN_TOP = 0.93F,
			            MARGIN_LEFT = 0.07F,    MARGIN_BOTTOM = 0.07F;
	
	
	Stage stage;
	FPSLogger log;
	/**
	 * Set by the back button; while it is non-null a fade-out is under way and render switches to
	 * it once the alpha is low enough.
	 */
	Screen nextScreen;
	
	
	public AboutScreen(FollowTheLight g) {
		game = g;
		batch = new SpriteBatch();
		// The viewport is sized to the screen in pixels, so the actor positions set below are
		// pixel values.
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		log = new FPSLogger();
	}

	@Override
	public void show() {
		// Removes actors from an earlier visit so the buttons are not added a second time when the
		// screen is shown again.
		stage.clear();
		
		createButtons();

		Gdx.input.setInputProcessor(stage);
		
		
		// The fade-in lasts twenty times the current frame delta; at 60 fps (delta about 0.0167)
		// that is about 0.33 seconds.
		stage.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, Gdx.graphics.getDeltaTime() * 20)));
		stage.getBatch().setColor(0, 0, 0, 0);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
        // Once the screen has faded out, move to the next screen and do not render this one
        if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
            // Cleared so that coming back to this screen later does not switch away at once.
            game.setScreen(nextScreen);
            nextScreen = null;
        }
        else {    
            // Screen is shown or still fading
    		stage.act(); 
            // Draw the stage
    		batch.begin();
    		stage.draw();
    		batch.end();
    		log.log();
        }
	}
	
	public void createButtons() {
		// Background
		ButtonStyle styleBackground = new ButtonStyle();
		styleBackground.up = Images.getDrawable("background_about");
		background = new Button(styleBackground);
		background.setHeight(Gdx.graphics.getHeight());
		background.setWidth(Gdx.graphics.getWidth());
		background.setX(0);
		background.setY(0);
		stage.addActor(background);
		
		// Google + button
		final ButtonStyle styleGoolge = new ButtonStyle();
		// The boolean sign-in state is appended to the name, choosing one of two images for signed
		// in or signed out.
		styleGoolge.up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
		btn_google = new Button(styleGoolge);
		btn_google.setHeight(Gdx.graphics.getHeight() / 7f);
		// Width follows the drawable's aspect ratio: on a 480-pixel-high screen the height is
		// about 68.6, and a 200x100 image gives about 137 wide.
		btn_google.setWidth(btn_google.getHeight() * styleGoolge.up.getMinWidth() / styleGoolge.up.getMinHeight());
		// x is 3% of the width plus the button's own width, which puts it just right of the
		// leaderboard button when both have the same width.
		btn_google.setX(0.03f * Gdx.graphics.getWidth() + btn_google.getWidth());
		btn_google.setY(0.97f * Gdx.graphics.getHeight() - btn_google.getHeight());
		
		btn_google.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            	game.actionResolver.loginGPGS();
            	// The icon is refreshed from the sign-in state read right after loginGPGS returns.
            	btn_google.getStyle().up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
            }
    });
		stage.addActor(btn_google);
		System.out.println(btn_google.getX());
		
		// Leaderboard button
		ButtonStyle styleLeaderboard = new ButtonStyle();
		styleLeaderboard.up = Images.getDrawable("btn_leaderboard");
		btn_leaderboard = new Button(styleLeaderboard);
		btn_leaderboard.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_leaderboard.setWidth( btn_leaderboard.getHeight() * styleLeaderboard.up.getMinWidth() / styleLeaderboard.up.getMinHeight());
		btn_leaderboard.setX(0.03f * Gdx.graphics.getWidth());
		// Uses the Google button's height so both top-row buttons share the same top edge.
		btn_leaderboard.setY(0.97f * Gdx.graphics.getHeight() - btn_google.getHeight());
		
		btn_leaderboard.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            	// Opens the leaderboard only when signed in; otherwise the tap does nothing beyond
            	// the click.
            	if (game.actionResolver.getSignedInGPGS())game.actionResolver.getLeaderboardGPGS();
            }
    });
		stage.addActor(btn_leaderboard);
		
		// Back button
		ButtonStyle styleBack = new ButtonStyle();
		styleBack.up = Images.getDrawable("btn_back_up");
		styleBack.down = Images.getDrawable("btn_back_down");
		btn_back = new Button(styleBack);
		btn_back.setHeight(Gdx.graphics.getHeight() / 6f * BTN_SIZE / 8);
		btn_back.setWidth( btn_back.getHeight() * styleBack.up.getMinWidth() / styleBack.up.getMinHeight());
		btn_back.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
		btn_back.setY(MARGIN_BOTTOM * Gdx.graphics.getHeight());
		
		btn_back.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            	// The fade starts on every tap, but the target is set only once. Repeated taps
            	// during the fade keep the first choice: the pause screen if the game is paused,
            	// otherwise the main menu.
            	screenHideAnimation();
            	if (nextScreen == null) {
            		if (game.isPause()) nextScreen = game.getPauseScreen();
            		else nextScreen = game.getMainMenuScreen();
            	}
            }	
		});
		stage.addActor(btn_back);
		
		// Rate button
		ButtonStyle styleRate = new ButtonStyle();
		styleRate.up = Images.getDrawable("btn_rate");
		btn_rate = new Button(styleRate);
		btn_rate.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_rate.setWidth( btn_rate.getHeight() * styleRate.up.getMinWidth() / styleRate.up.getMinHeight());
		btn_rate.setX(0.03f * Gdx.graphics.getWidth());
		// The left column stacks downward in steps of one Google-button height: leaderboard at one
		// step, rate at two, share at three.
		btn_rate.setY(0.97f * Gdx.graphics.getHeight() - btn_google.getHeight() * 2f);
		
		btn_rate.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            	Gdx.net.openURI("https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
            }	
		});
		stage.addActor(btn_rate);
		
		ButtonStyle styleShare = new ButtonStyle();
		styleShare.up = Images.getDrawable("btn_share");
		btn_share = new Button(styleShare);
		btn_share.setHeight(Gdx.graphics.getHeight() / 7f);
		btn_share.setWidth( btn_share.getHeight() * styleShare.up.getMinWidth() / styleShare.up.getMinHeight());
		btn_share.setX(0.03f * Gdx.graphics.getWidth());
		btn_share.setY(0.97f * Gdx.graphics.getHeight() - btn_google.getHeight() * 3f);
		
		btn_share.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            	boolean campaignFinished = false;
            	// deathBest stays at the 99999 sentinel until a run is recorded. A finished
            	// campaign shares its best death count; otherwise the current campaign level is
            	// shared.
            	if (game.deathBest != 99999) campaignFinished = true;
            	if (campaignFinished) {
            		game.actionResolver.share(true, game.deathBest);
            	}
            	else {
            		game.actionResolver.share(false, game.getCampaignLevel());
            	}
            }	
		});
		stage.addActor(btn_share);
		
		ButtonStyle styleDonate = new ButtonStyle();
		styleDonate.up = Images.getDrawable("btn_donate");
		btn_donate = new Button(styleDonate);
		btn_donate.setHeight(Gdx.graphics.getHeight() / 6f * BTN_SIZE / 8);
		btn_donate.setWidth( btn_donate.getHeight() * styleDonate.up.getMinWidth() / styleDonate.up.getMinHeight());
		// Right-aligned: x is 93% of the width minus the button's own width, so its right edge
		// sits 7% from the screen's right side.
		btn_donate.setX(MARGIN_RIGHT * Gdx.graphics.getWidth() - btn_donate.getWidth());
		btn_donate.setY(MARGIN_BOTTOM * Gdx.graphics.getHeight());
		
		btn_donate.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}
            @Override
            public void touchUp(InputEvent event, float x, float y,
                    int pointer, int button) {
            		game.actionResolver.donate();
            }	
		});
		stage.addActor(btn_donate);
	}
	
	public void screenHideAnimation () {
    	// Fades the whole stage to transparent over twenty frame deltas; render watches the alpha
    	// and switches screens at the end.
    	stage.addAction(Actions.alpha(0, Gdx.graphics.getDeltaTime()*20)); 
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
		// Releases both the batch and the stage; either would otherwise keep its graphics
		// resources after the screen is gone.
		batch.dispose();
		stage.dispose();
	}

}
