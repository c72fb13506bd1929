/*
 * Shows a full-screen splash image that fades in, holds, fades out and then hands control to the
 * main menu. show() queues the fade as a stage action. render() first waits for the batch alpha to
 * become nearly opaque, then switches once it is nearly transparent again.
 */
package screens;

import assets.Images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.priravel.followTheLight.FollowTheLight;

public class SplashScreen implements Screen {

/**
 * Times in seconds. A TIME_OUT_BEFORE of 0 means the first render already skips the initial wait.
 */
private final float ANIMATION_TIME = 1f;
private final float TIME_OUT_BEFORE = 0f;
private final float TIME_OUT_BETWEEN = 2f;

private float deltaTime = 0;

private boolean animStarts = false;
/**
 * Set once alpha passes 0.99. This stops the transparent start from being mistaken for the end of
 * the fade.
 */
private boolean fadeoutStarts = false;

FollowTheLight game;

SpriteBatch batch;
Stage stage;

Button background;
Button btn_cancel;
Button btn_reset;


public SplashScreen(FollowTheLight game){
	this.game = game;

	batch = new SpriteBatch();

	stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
	stage.clear();

	createButtons();
}

@Override
public void show() {
	Gdx.input.setInputProcessor(stage);

	stage.getBatch().setColor(0, 0, 0, 0);

	// The sequence runs 4 s in total: 1 s fade in, 2 s hold, 1 s fade out.
	stage.addAction(
			Actions.sequence(
					Actions.alpha(0),
					Actions.alpha(1, ANIMATION_TIME),
					Actions.delay(TIME_OUT_BETWEEN),
					Actions.alpha(0, ANIMATION_TIME)
					));
}

@Override
public void render(float delta) {
	Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	if(deltaTime<TIME_OUT_BEFORE) deltaTime+=delta;
	else {

		if(!animStarts){
			animStarts=true;
		}

		if(animStarts){
			batch.begin();
			// act() without an argument uses the current frame delta.
			stage.act();
			stage.draw();
			batch.end();
		}

		if(stage.getBatch().getColor().a>0.99f) fadeoutStarts = true;

		// Switches on alpha under 0.1, slightly before the fade-out fully completes.
		if(stage.getBatch().getColor().a<0.1f && fadeoutStarts){
			game.setScreen(game.getMainMenuScreen());
		}
	}
}

public void createButtons(){

	//медленно исчезающая картинка
	Button.ButtonStyle styleBackground = new Button.ButtonStyle();
	styleBackground.up = Images.getDrawable("splashScreen");
	background = new Button(styleBackground);

	background.setHeight(Gdx.graphics.getHeight());
	background.setWidth(Gdx.graphics.getWidth());
	stage.addActor(background);
}

public void screenHideAnimation(){
	stage.addAction(Actions.alpha(0, ANIMATION_TIME));
}

@Override
public void resize(int width, int height) {}

@Override
public void hide() {dispose();}

@Override
public void pause() {}

@Override
public void resume() {}

@Override
public void dispose() {
	batch.dispose();
	stage.dispose();
}
}
