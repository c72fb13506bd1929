/*
 * Builds a menu screen with a full-screen background, a top-left column of four service buttons
 * (sign-in, leaderboard, rate, share) and two bottom buttons that leave the screen. On each show()
 * the stage is cleared, the buttons are rebuilt and the stage fades in. Back and try start a
 * fade-out and store the target in nextScreen. render() switches to that screen once the batch
 * alpha has dropped near zero. Button sizes are fractions of the screen height, and widths keep
 * each drawable's aspect ratio.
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

public class NewLevelsScreen implements Screen{
	FollowTheLight game;
	Button background, btn_back, btn_try, btn_google, btn_rate, btn_leaderboard, btn_share;
	/**
	 * Screen to switch to after the fade-out, or null when no switch is pending. The first tap
	 * sets it, so a second tap cannot replace the target.
	 */
	Screen nextScreen;
	
	SpriteBatch batch;
	Stage stage;
	FPSLogger log;
	
	private final float BTN_SIZE = 6f;
	private final float MARGIN_RIGHT = 0.93f;
	private final float MARGIN_TOP = 0.93f;
	private final float MARGIN_LEFT = 0.07f;
	private final float MARGIN_BOTTOM = 0.07f;
	
	
	public NewLevelsScreen(FollowTheLight game){
		this.game = game;
		batch = new SpriteBatch();
		// The viewport is sized to the screen dimensions at construction time; resize() does
		// nothing.
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		log = new FPSLogger();
	}
	
	public void show(){
		// Clearing first keeps buttons from piling up when the screen is shown again, since
		// createButtons() adds fresh actors each time.
		stage.clear();
		createButtons();

		Gdx.input.setInputProcessor(stage);
		
		// The fade takes twenty frames' worth of the current delta, so about 0.33 s at 60 fps
		// (0.0167 * 20).
		stage.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, Gdx.graphics.getDeltaTime()*20)));
		stage.getBatch().setColor(0f,0f,0f,0.0f);
	}
	
	public void render(float delta) {
		// The same game value is used for red, green and blue, so the clear colour is always a
		// grey level.
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The switch waits until the batch colour's alpha, left over from the previous frame's
		// draw, falls below 0.01, so the fade-out finishes before the screen changes. Returning
		// skips drawing on the frame that switches.
		if(nextScreen!=null && stage.getBatch().getColor().a<0.01f){
			game.setScreen(nextScreen);
			nextScreen = null;
			return;
		}
		
		// With no argument, act() advances actions by the frame's delta time, which drives the
		// fade actions.
		stage.act();
		
		batch.begin();
		stage.draw();
		batch.end();
		
		// FPSLogger prints the frame rate at most once per second.
		log.log();
	}

	public void resize(int width, int height) {
	}

	public void hide() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
		batch.dispose();
		stage.dispose();
	}
	
	public void createButtons(){
		//тело экрана Заводим кнопку обхвата всего экрана для установления фона
		ButtonStyle styleBackground = new ButtonStyle();
		// The background is a plain button so it can be sized to fill the stage like the other
		// actors.
		styleBackground.up = Images.getDrawable("bg_newLevels");
		background = new Button(styleBackground);
		background.setHeight(Gdx.graphics.getHeight());
		background.setWidth(Gdx.graphics.getWidth());
		background.setX(0);
		background.setY(0);
		
		stage.addActor(background);
		//Кнопка гугл
		ButtonStyle styleGoolge = new ButtonStyle();
		// The image name ends with the sign-in state, so the icon differs between signed-in and
		// signed-out.
		styleGoolge.up = Images.getDrawable("btn_g+_"+game.actionResolver.getSignedInGPGS());
		btn_google = new Button(styleGoolge);
		// BTN_SIZE + 1 gives one seventh of the height: 1080 px tall gives about 154.3 px, and a
		// 100x50 drawable then gets a width of about 308.6 px.
		btn_google.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+1));
		btn_google.setWidth(btn_google.getHeight()*styleGoolge.up.getMinWidth()/styleGoolge.up.getMinHeight());
		// Placed one button width to the right of the leaderboard button, which starts at 3% of
		// the width.
		btn_google.setX((Gdx.graphics.getWidth()*0.03f)+btn_google.getWidth());
		btn_google.setY(Gdx.graphics.getHeight()*0.97f-btn_google.getHeight());
		btn_google.addListener( new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.actionResolver.loginGPGS();
				// The icon is refreshed right after the login call, so it shows whatever state
				// getSignedInGPGS() returns at that moment.
				btn_google.getStyle().up = Images.getDrawable("btn_g+_"+game.actionResolver.getSignedInGPGS());
			}
		});
		stage.addActor(btn_google);
		System.out.println(btn_google.getX());
		//кнопка таблица рекордов
		ButtonStyle styleLeaderboard = new ButtonStyle();
		styleLeaderboard.up = Images.getDrawable("btn_leaderboard");
		btn_leaderboard = new Button(styleLeaderboard);
		btn_leaderboard.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+1));
		btn_leaderboard.setWidth(btn_leaderboard.getHeight()*styleLeaderboard.up.getMinWidth()/styleLeaderboard.up.getMinHeight());
		btn_leaderboard.setX(Gdx.graphics.getWidth()*0.03f);
		btn_leaderboard.setY(Gdx.graphics.getHeight()*0.97f-btn_google.getHeight());
		btn_leaderboard.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The leaderboard opens only when signed in; otherwise the tap only plays the
				// click sound.
				if(game.actionResolver.getSignedInGPGS()){
					game.actionResolver.getLeaderboardGPGS();
				}
			}
		});
		stage.addActor(btn_leaderboard);

		//кнопка backToMainMenu
		ButtonStyle styleBack = new ButtonStyle();
		styleBack.up = Images.getDrawable("btn_back_up");
		styleBack.down = Images.getDrawable("btn_back_down");
		btn_back = new Button(styleBack);
		// One sixth of the height times 0.75 is one eighth: 135 px on a 1080 px screen.
		btn_back.setHeight(Gdx.graphics.getHeight()/BTN_SIZE*0.75f);
		btn_back.setWidth(btn_back.getHeight()*styleBack.up.getMinWidth()/styleBack.up.getMinHeight());
		// Anchored at 7% from the left and bottom edges.
		btn_back.setX(MARGIN_LEFT*Gdx.graphics.getWidth());
		btn_back.setY(MARGIN_BOTTOM*Gdx.graphics.getHeight());
		btn_back.addListener( new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				screenHideAnimation();
				if(nextScreen == null)
					nextScreen = game.getMainMenuScreen();
			}
		});
		stage.addActor(btn_back);
		//кнопка оценить
		ButtonStyle styleRate = new ButtonStyle();
		styleRate.up = Images.getDrawable("btn_rate");
		btn_rate = new Button(styleRate);
		btn_rate.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+1));
		btn_rate.setWidth(btn_rate.getHeight()*styleRate.up.getMinWidth()/styleRate.up.getMinHeight());
		btn_rate.setX(Gdx.graphics.getWidth()*0.03f);
		// Rate and share sit one and two rows below the leaderboard, using the sign-in button's
		// height as the row step.
		btn_rate.setY(Gdx.graphics.getHeight()*0.97f-btn_google.getHeight()*2);
		btn_rate.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.priravel.followTheLight");
			}
		});
		stage.addActor(btn_rate);
		//кнопка поделиться
		ButtonStyle styleShare = new ButtonStyle();
		styleShare.up = Images.getDrawable("btn_share");
		btn_share = new Button(styleShare);
		btn_share.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+1));
		btn_share.setWidth(btn_share.getHeight()*styleShare.up.getMinWidth()/styleShare.up.getMinHeight());
		btn_share.setX(Gdx.graphics.getWidth()*0.03f);
		btn_share.setY(Gdx.graphics.getHeight()*0.97f-btn_google.getHeight()*3);
		btn_share.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A best value of 99999 counts as an unfinished campaign. In that case the current
				// campaign level is shared instead of the best value.
				boolean campaignFinished = game.deathBest!=99999;
				if(campaignFinished)
					game.actionResolver.share(campaignFinished, game.deathBest);
				else
					game.actionResolver.share(campaignFinished, game.getCampaignLevel());
			}
		});
		stage.addActor(btn_share);
		
		//кнопка продолжить
		ButtonStyle styleTry = new ButtonStyle();
		styleTry.up = Images.getDrawable("btn_try");
		btn_try = new Button(styleTry);
		btn_try.setHeight(Gdx.graphics.getHeight()/BTN_SIZE*0.75f);
		btn_try.setWidth(btn_try.getHeight()*styleTry.up.getMinWidth()/styleTry.up.getMinHeight());
		// Subtracting the width puts the right edge at 93% of the screen width, mirroring the back
		// button's left margin.
		btn_try.setX(MARGIN_RIGHT*Gdx.graphics.getWidth()-btn_try.getWidth());
		btn_try.setY(MARGIN_BOTTOM*Gdx.graphics.getHeight());
		btn_try.addListener( new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				screenHideAnimation();
				if(nextScreen == null)
					nextScreen = game.getTrialScreen();
			}
		});
		stage.addActor(btn_try);
	}
	
	public void screenHideAnimation(){
		// Fades the stage out over the same twenty-frame span as the fade-in. render() performs
		// the screen switch when it ends.
		stage.addAction(Actions.alpha(0, Gdx.graphics.getDeltaTime()*20));
	}
}
