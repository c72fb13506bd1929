/*
 * Shows the pause overlay: navigation buttons for main menu, customize and resume, death and
 * best-death counters, campaign progress, and music and sound toggles. show() rebuilds every actor
 * through createButtons() and fades the stage in. A navigation tap calls screenHideAnimation() and
 * records nextScreen, and render() switches screens only once the stage batch alpha drops below
 * 0.01. Numbers are drawn one decimal digit at a time from per-digit images. A music or sound
 * toggle saves the setting and rebuilds the stage so the toggle images match the new state.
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
import com.priravel.followTheLight.FollowTheLight;

public class PauseScreen implements Screen {

	/**
	 * Supplies settings, counters, sounds and the screens this one switches to.
	 */
	FollowTheLight game;

	SpriteBatch batch;
	Stage stage;

	/**
	 * Target picked by the first navigation tap. It stays null until then, and while it is set
	 * later taps cannot replace it.
	 */
	Screen nextScreen;

	Button btn_mainMenu;
	Button btn_resume;
	Button btn_customize;
	Button btn_finished;
	Button btn_death;
	Button btn_deathBest;

	/**
	 * Divisor of screen height for the navigation buttons. The statistics rows use BTN_SIZE+3, so
	 * on a 720-pixel-high screen they are 120 and 80 pixels tall.
	 */
	private final float BTN_SIZE = 6;
	/**
	 * The navigation buttons' right edges sit at 93% of the width, and the top button's upper edge
	 * sits at MARGIN_TOP, 93% of the height.
	 */
	private final float MARGIN_RIGHT = 0.93f;
	private final float MARGIN_LEFT = 0.07f;
	private final float MARGIN_TOP = 0.93f;

	Button btn_music;

	Button btn_sound;

	public PauseScreen(FollowTheLight game){
		this.game = game;

		batch = new SpriteBatch();

		// The virtual size is the window size at construction, stretched to fill the window.
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		stage.clear();
	}

	@Override
	public void show() {
		// Gdx.input holds a single processor, so the stage reclaims it on every show for the
		// button listeners to fire.
		Gdx.input.setInputProcessor(stage);

		// Buttons are rebuilt on each show so counters and toggle images reflect the current game
		// state.
		createButtons();

		// The fade lasts twenty frames' worth of the last frame time. At 60 fps a delta near
		// 0.0167 s gives about 0.33 s.
		stage.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.alpha(1, Gdx.graphics.getDeltaTime() * 20)));

		//начинаем с черного экрана
		stage.getBatch().setColor(0, 0, 0, 0);
	}

	@Override
	public void render(float delta) {
		// The single gray level from the game is used for red, green and blue alike.
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The switch waits until the fade-out has brought the batch alpha under 0.01, so it
		// happens on a nearly invisible frame.
		if(nextScreen!=null && stage.getBatch().getColor().a<0.01f){

			// The campaign screen gets a reference back to this pause screen before it becomes
			// active.
			if(nextScreen instanceof CampaignScreen){
				game.getCampaignScreen().prevScreen = this;
			}
			game.setScreen(nextScreen);
			// Cleared so that later renders of this screen do not switch again right away.
			nextScreen = null;
		}
		else{

			stage.act(delta);
			batch.begin();
			stage.draw();
			batch.end();
		}
	}

	public void createButtons(){

		// Removes the old actors first. createButtons runs on every show and after each toggle, so
		// without this the buttons would pile up.
		stage.clear();

		//main menu
		Button.ButtonStyle styleMainMenu = new Button.ButtonStyle();
		styleMainMenu.up = Images.getDrawable("btn_mainMenu_up");
		styleMainMenu.down = Images.getDrawable("btn_mainMenu_down");
		btn_mainMenu = new Button(styleMainMenu);
		// Width keeps the drawable's aspect ratio. For example, a 720-high screen gives a height
		// of 120, and a 300×100 drawable then gives a width of 360.
		btn_mainMenu.setHeight(Gdx.graphics.getHeight()/BTN_SIZE);
		btn_mainMenu.setWidth(btn_mainMenu.getHeight() * styleMainMenu.up.getMinWidth() / styleMainMenu.up.getMinHeight());
		btn_mainMenu.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_mainMenu.getWidth());
		btn_mainMenu.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_mainMenu.getHeight());
		btn_mainMenu.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("main menu clicked");
				// Only starts the fade. The actual change happens in render() once the alpha is
				// low.
				screenHideAnimation();
				if(nextScreen==null) nextScreen = game.getMainMenuScreen();
			}
		});
		stage.addActor(btn_mainMenu);

		//resume
		Button.ButtonStyle styleResume = new Button.ButtonStyle();
		styleResume.up = Images.getDrawable("btn_resume_up");
		styleResume.down = Images.getDrawable("btn_resume_down");
		btn_resume = new Button(styleResume);
		btn_resume.setHeight(Gdx.graphics.getHeight()/BTN_SIZE);
		btn_resume.setWidth(btn_resume.getHeight() * styleResume.up.getMinWidth() / styleResume.up.getMinHeight());
		btn_resume.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_resume.getWidth());
		// Resume sits three heights below the top margin and customize two, so the order from top
		// to bottom is main menu, customize, resume.
		btn_resume.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_mainMenu.getHeight()*3);
		btn_resume.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("resume clicked");
				screenHideAnimation();
				if(nextScreen==null) nextScreen = game.getCurrentScreen();
			}
		});
		stage.addActor(btn_resume);

		//options
		Button.ButtonStyle styleOptions = new Button.ButtonStyle();
		styleOptions.up = Images.getDrawable("btn_customize_up");
		styleOptions.down = Images.getDrawable("btn_customize_down");
		btn_customize = new Button(styleOptions);
		btn_customize.setHeight(Gdx.graphics.getHeight()/BTN_SIZE);
		btn_customize.setWidth(btn_customize.getHeight() * styleOptions.up.getMinWidth() / styleOptions.up.getMinHeight());
		btn_customize.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_customize.getWidth());
		btn_customize.setY(Gdx.graphics.getHeight() * MARGIN_TOP - (btn_mainMenu.getHeight()*2));
		btn_customize.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("options clicked");
				screenHideAnimation();
				if(nextScreen==null) nextScreen = game.getCustomizeScreen();
			}
		});
		stage.addActor(btn_customize);

		//death
		Button.ButtonStyle styleDeath = new Button.ButtonStyle();
		styleDeath.up = Images.getDrawable("btn_death");
		btn_death = new Button(styleDeath);
		// The statistics rows are a ninth of the screen high and stacked downward: finished 3
		// heights from the top, deaths 4, best 5.
		btn_death.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
		btn_death.setWidth(btn_death.getHeight() * styleDeath.up.getMinWidth() / styleDeath.up.getMinHeight());
		// getWidth() is an int, so this is integer division: 1280*1/6 gives 213.
		btn_death.setX(Gdx.graphics.getWidth() * 1/6);
		btn_death.setY(Gdx.graphics.getHeight() - btn_death.getHeight()*4);
		// Like its digits, the death counter is only added when the campaign level is not 1.
		if(game.getCampaignLevel()!=1) stage.addActor(btn_death);

		//death number
		float w = btn_death.getX() + btn_death.getWidth();
		// For example, a death count of 42 loads "btn_number4" and then "btn_number2".
		String s = String.valueOf(game.death);
		int i;
		for (i = 0; i < s.length(); i++) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number" + s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 3));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight() * 4);
			if(game.getCampaignLevel()!=1) stage.addActor(btn);

			w += btn.getWidth();
		}

		//best
		Button.ButtonStyle styleDeathBest = new Button.ButtonStyle();
		styleDeathBest.up = Images.getDrawable("btn_best");
		btn_deathBest = new Button(styleDeathBest);
		btn_deathBest.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
		btn_deathBest.setWidth(btn_deathBest.getHeight() * styleDeathBest.up.getMinWidth() / styleDeathBest.up.getMinHeight());
		btn_deathBest.setX(Gdx.graphics.getWidth() * 1/6);
		btn_deathBest.setY(Gdx.graphics.getHeight() - btn_deathBest.getHeight()*5);
		// The best row and its digits are left off the stage while deathBest equals 99999.
		if(game.deathBest!=99999) stage.addActor(btn_deathBest);

		//death best number
		w = btn_deathBest.getX() + btn_deathBest.getWidth();
		s = String.valueOf(game.deathBest);
		for (i=0; i<s.length(); i++){
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number"+s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight()*5);
			if(game.deathBest!=99999) stage.addActor(btn);

			w+=btn.getWidth();
		}

		//finished
		Button.ButtonStyle styleFinished = new Button.ButtonStyle();
		styleFinished.up = Images.getDrawable("btn_finished");
		btn_finished = new Button(styleFinished);
		btn_finished.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
		btn_finished.setWidth(btn_finished.getHeight() * styleFinished.up.getMinWidth() / styleFinished.up.getMinHeight());
		// This label starts at 0.85/6 of the width, a little left of the 1/6 used by the death
		// labels.
		btn_finished.setX(Gdx.graphics.getWidth() * 0.85f / 6);
		btn_finished.setY(Gdx.graphics.getHeight() - btn_finished.getHeight()*3);
		if(game.getCampaignLevel()!=1) stage.addActor(btn_finished);

		//finished levels number
		w = btn_finished.getX() + btn_finished.getWidth();
		// Finished levels are the campaign level minus one. With the slash and total that follow,
		// level 4 of 20 reads 3/20.
		s = String.valueOf(game.getCampaignLevel()-1);
		for (i=0; i<s.length(); i++){
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number"+s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight()*3);
			if(game.getCampaignLevel()!=1) stage.addActor(btn);

			w+=btn.getWidth();
		}

		//slash
		Button.ButtonStyle styleSlash = new Button.ButtonStyle();
		styleSlash.up = Images.getDrawable("btn_slash");
		Button btn_slash = new Button(styleSlash);
		btn_slash.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
		btn_slash.setWidth(btn_slash.getHeight() * styleSlash.up.getMinWidth() / styleSlash.up.getMinHeight());
		// The slash continues from where the finished-level digits ended.
		btn_slash.setX(w);
		btn_slash.setY(Gdx.graphics.getHeight() - btn_slash.getHeight()*3);
		if(game.getCampaignLevel()!=1) stage.addActor(btn_slash);

		w+=btn_slash.getWidth();

		//camp level amount
		s = String.valueOf(game.getAmountOfLevelsCamp());
		for (i=0; i<s.length(); i++){
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = Images.getDrawable("btn_number"+s.charAt(i));
			Button btn = new Button(style);
			btn.setHeight(Gdx.graphics.getHeight()/(BTN_SIZE+3));
			btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
			btn.setX(w);
			btn.setY(Gdx.graphics.getHeight() - btn.getHeight()*3);
			if(game.getCampaignLevel()!=1) stage.addActor(btn);

			w+=btn.getWidth();

			// кнопка "музыка"
			Button.ButtonStyle styleMusic = new Button.ButtonStyle();
			// The image name follows the current flag, giving "btn_music_true" or
			// "btn_music_false".
			styleMusic.up = Images.getDrawable("btn_music_" + game.isMusicEnabled());
			btn_music = new Button(styleMusic);
			// A seventh of the screen high, anchored 3% in from the bottom-left corner.
			btn_music.setHeight(Gdx.graphics.getHeight() / 7f);
			btn_music.setWidth(btn_music.getHeight() * styleMusic.up.getMinWidth() / styleMusic.up.getMinHeight());
			btn_music.setX(Gdx.graphics.getWidth() * 0.03f);
			btn_music.setY(Gdx.graphics.getHeight() * 0.03f);
			btn_music.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					game.playClick();
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// The toggle flips the setting, swaps the image, starts or stops the music,
					// saves, then rebuilds.
					game.setMusicEnabled(!game.isMusicEnabled());
					btn_music.getStyle().up = Images.getDrawable("btn_music_" + game.isMusicEnabled());

					if(game.isMusicEnabled()) game.playMusic();
					else game.stopMusic();

					game.save();

					// The rebuild clears the stage and creates fresh actors, including a
					// replacement for this button.
					createButtons();
				}
			});
			stage.addActor(btn_music);

			//кнопка звуков
			Button.ButtonStyle styleSound = new Button.ButtonStyle();
			styleSound.up = Images.getDrawable("btn_sound_" + game.isSoundEnabled());
			btn_sound = new Button(styleSound);
			btn_sound.setHeight(Gdx.graphics.getHeight() / 7f);
			btn_sound.setWidth(btn_sound.getHeight() * styleSound.up.getMinWidth() / styleSound.up.getMinHeight());
			// Offset by its own width so it sits beside the music button, touching it when both
			// images share an aspect ratio.
			btn_sound.setX(Gdx.graphics.getWidth() * 0.03f + btn_sound.getWidth());
			btn_sound.setY(Gdx.graphics.getHeight() * 0.03f);
			btn_sound.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					game.playClick();
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Unlike music, this only flips and saves the flag; nothing starts or stops
					// here.
					game.setSoundEnabled(!game.isSoundEnabled());
					btn_sound.getStyle().up = Images.getDrawable("btn_sound_" + game.isSoundEnabled());

					game.save();

					createButtons();
				}
			});
			stage.addActor(btn_sound);
		}
	}

	/**
	 * Fades the stage root over about twenty frames. The screen change itself is left to render().
	 */
	public void screenHideAnimation(){
		stage.addAction(
				Actions.alpha(0, Gdx.graphics.getDeltaTime()*20));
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
		// hide() releases nothing, so the batch and stage live until dispose() and the screen can
		// be shown again.
		batch.dispose();
		stage.dispose();
	}

}
