/*
 * Plays a slideshow of TUTORIALS_COUNT full-screen images named by their index, then switches to
 * the level preview screen. Each image fades in over ANIMATION_TIME, holds for TIME_OUT_BETWEEN
 * and fades out. Progress is read from the alpha the stage's batch holds after drawing: rising
 * above 0.99 arms the fade-out flag, and falling below 0.01 afterwards advances to the next image
 * or leaves the screen.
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


public class TutorialScreen implements Screen {
	
	FollowTheLight game; 
	SpriteBatch batch;
	Stage stage;
	Button background;
	Button btn_reset;
	Button btn_cancel;
	private Screen nextScreen;
	
	// Время до начала анимации   
    private final float ANIMATION_TIME =1f; //time for exit and enter animation
    private final float TIME_OUT_BEFORE =0f; //time wating before starting next animation
    private final float TIME_OUT_BETWEEN =1f; //time wating between exit and enter animation
    private float deltaTime =0;
    private boolean animStarts=false;
    private boolean fadeoutStarts=false;
    
    /**
     * 1-based, and also the image name passed to Images.getDrawable.
     */
    private int currentTutorial=1;
    private final int TUTORIALS_COUNT=5;
	

	public TutorialScreen(FollowTheLight game) {
		
		this.game = game;
	    batch = new SpriteBatch();
	    stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
	    stage.clear();
	    createButtons(currentTutorial); 
	}
		
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		stage.getBatch().setColor(0, 0, 0, 0);
		// The first sequence sets alpha 0 explicitly; later ones rely on the previous fade-out
		// having left it there.
		stage.addAction(Actions.sequence(
				Actions.alpha(0),
	            Actions.alpha(1,ANIMATION_TIME),
	            Actions.delay(TIME_OUT_BETWEEN),
	            
	            Actions.alpha(0,ANIMATION_TIME)
			));
		// Chosen at show time and used once the last image has faded out.
		nextScreen=game.getLevelPreviewScreen();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(),game.getColor(),game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// With TIME_OUT_BEFORE at 0 this wait never runs, since deltaTime is never negative.
		if (deltaTime < TIME_OUT_BEFORE) {
			deltaTime += delta;
		} else {//проигрывание анимации
			if (!animStarts) {
				animStarts = true;
			}
			
			if (animStarts) {
				batch.begin();
				stage.act();
				stage.draw();
				batch.end();
			}
			
			if (stage.getBatch().getColor().a>0.99f){
				fadeoutStarts=true;
			}
			if (stage.getBatch().getColor().a<0.01f && fadeoutStarts==true){//смена пики
				// Advances on the first nearly transparent frame after a full fade-in.
				currentTutorial++;
			}
			if (stage.getBatch().getColor().a<0.01f && fadeoutStarts==true && currentTutorial>TUTORIALS_COUNT){//анимация закончилась
				game.setScreen(nextScreen);
			}
			else if(stage.getBatch().getColor().a<0.01f && fadeoutStarts==true){
				animStarts = false;
				fadeoutStarts=false;
				deltaTime = 0;
				// The rebuild must come before addAction, because clearing the stage in
				// createButtons also removes the root's actions.
				createButtons(currentTutorial);
				stage.addAction(Actions.sequence(
						Actions.alpha(1,ANIMATION_TIME),
			            Actions.delay(TIME_OUT_BETWEEN),
			            
			            Actions.alpha(0,ANIMATION_TIME)
					));
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void hide() {
		// Resources are released on hide, so this instance cannot be shown again.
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
	
	public void createButtons(int index) {
		stage.clear(); // удаляем все из stage
		
		// The image is used as the button's up drawable and stretched to the full screen size.
		background = new Button(new Button.ButtonStyle
				(Images.getDrawable(String.valueOf(index)),null,null));
		background.setHeight(Gdx.graphics.getHeight());
		background.setWidth(Gdx.graphics.getWidth());
		stage.addActor( background );
	}
	
	// Анимация исчезновения
	public void screenHideAnimation(){
		stage.addAction(
				Actions.alpha(0,ANIMATION_TIME)
		);					
		};
}
