/*
 * Lets the player browse the game's light colours on a small physics scene and pick one. The
 * constructor loads a Tiled map, builds Box2D bodies from it and places one point light per entry
 * in game.colors, at a tile tagged for that index. The arrow buttons move currentIndex and the
 * shared position, which render() eases the camera toward each frame. The select button stores
 * currentIndex as game.selectedColor and saves. Back fades the stage out and sets nextScreen,
 * which render() switches to once the stage batch alpha nears zero.
 */
package screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import assets.Images;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.priravel.followTheLight.FollowTheLight;

import effects.FinishEffect;

import net.dermetfan.gdx.physics.box2d.Box2DMapObjectParser;

public class LightSelectScreen implements Screen {

	/**
	 * Scale handed to the map parser: 64 map pixels become one Box2D unit.
	 */
	private final float UNIT_SCALE = 1/64f;
	private final int VELOCITYITERATIONS = 8, POSITIONITERATIONS = 3;
	
	private final float BTN_SIZE = 6f;
	private final float MARGIN_RIGHT = 0.93f, MARGIN_LEFT = 0.07f; // in % of Gdx.graphics.getWidth()
	private final float MARGIN_BOTTOM = 0.07f, MARGIN_TOP = 0.93f; // in % of Gdx.graphics.getHeight()
	
	Screen nextScreen;
	
	FollowTheLight game;
	
	private World world;
	private TiledMap map;
	private Box2DDebugRenderer box2DRenderer;
	private OrthographicCamera camera;
	private RayHandler rayHandler;
	
	private PointLight[] pointLightArray;
	private Vector2[] positionArray;
	
	private int currentIndex;
	private Vector2 position;
	public Color color;
	
	Button btn_select;
	Button btn_left;
	Button btn_right;
	Button btn_back;
	Button btn_buy;
	
	FPSLogger fps;
	SpriteBatch batch, effectBatch;
	Stage stage;
	
	private FinishEffect moneyEffect;
	
	@SuppressWarnings("deprecation")
	public LightSelectScreen(FollowTheLight game) {
		this.game = game;
		
		world = new World(new Vector2(0f, -20f), true);
		map = new TmxMapLoader().load("customizeMaps/light.tmx");
		new Box2DMapObjectParser(UNIT_SCALE).load(world, map);
		box2DRenderer = new Box2DDebugRenderer();
		box2DRenderer.setDrawContacts(false);
		// Static bodies are drawn solid white while awake and sleeping dynamic bodies get a clear
		// colour, so only static map geometry shows.
		box2DRenderer.SHAPE_STATIC.set(1, 1, 1, 1);
		box2DRenderer.SHAPE_AWAKE.set(Color.CLEAR);
		box2DRenderer.SHAPE_NOT_AWAKE.set(Color.CLEAR);
		
		camera = new OrthographicCamera();
		
		rayHandler = new RayHandler(world);
		
		pointLightArray = new PointLight[game.colors.length];
		positionArray = new Vector2[pointLightArray.length];
		// Looping from the last light down leaves position at light 0's spot, matching
		// currentIndex 0 set below.
		for (int i = pointLightArray.length - 1; i >= 0; i--) {
			positionArray[i] = new Vector2(findLightPosition(i));
			position = positionArray[i];
			// Each light casts 100 rays out to 12 world units; the position given here is replaced
			// right away by setPosition.
			pointLightArray[i] = new PointLight(rayHandler, 100, game.colors[i], 12, 0f, 0f);
			pointLightArray[i].setSoft(false);
			pointLightArray[i].setPosition(position);
		}
		
		currentIndex = 0;
		color = game.colors[currentIndex];
		camera.position.x = pointLightArray[currentIndex].getPosition().x;
		camera.position.y = pointLightArray[currentIndex].getPosition().y;
		
		fps = new FPSLogger();
		batch = new SpriteBatch();
		effectBatch = new SpriteBatch();
		
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		stage.clear();
		
		moneyEffect = new FinishEffect(new Vector2(0f, 0f), 50);
	}

	@Override
	public void show() {
		moneyEffect.getEffect().start();
		stage.clear();
		// createButtons does not clear the stage itself, so every caller clears first to avoid
		// stacking duplicate buttons.
		createButtons();
		Gdx.input.setInputProcessor(stage);
		// The fade-in lasts 20 times the last frame's delta, about a third of a second at 60
		// frames per second, so its length follows the frame rate.
		stage.addAction(sequence(alpha(0),
				alpha(1f, Gdx.graphics.getDeltaTime() * 20)));
		stage.getBatch().setColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.graphics.getGL20().glClear(
				GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// nextScreen is nulled after switching so that coming back to this screen does not jump
		// away again at once.
		if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
			game.setScreen(nextScreen);
			nextScreen = null;
		} else {
			world.step(delta, VELOCITYITERATIONS, POSITIONITERATIONS);
			
			// The camera closes 10 percent of the remaining gap each frame and aims at half the
			// light's height; with the target 10 units away it moves 1, then 0.9.
			camera.position.lerp(new Vector3(position.x, position.y/2, 0f), 0.1f);
			camera.update();
			
			// A copy of light 0's colour moves 10 percent toward color and is applied each frame;
			// the other lights keep their colours.
			pointLightArray[0].setColor(new Color(pointLightArray[0].getColor()).lerp(color, 0.1f));
			// Lights are projected with the same matrix as the debug renderer so they line up with
			// the drawn bodies.
			rayHandler.setCombinedMatrix(camera.combined);
			
			box2DRenderer.render(world, camera.combined);
			rayHandler.updateAndRender();
			
			// The stage is drawn last so the buttons sit above the scene and its lights.
			stage.act(delta);
			
			effectBatch.setProjectionMatrix(camera.combined);
			effectBatch.begin();
			effectBatch.end();
			
			batch.begin();
				stage.draw();
			batch.end();
		}
	}
	
	public void nextLight(int offset){
		// Offsets that would leave the array are ignored, so pressing left at index 0 or right at
		// the last light does nothing.
		if ((currentIndex + offset >= 0) && 
			(currentIndex + offset <= positionArray.length - 1)){
			currentIndex = currentIndex + offset;
			this.position = positionArray[currentIndex];
			System.out.println(currentIndex);
			// Buttons are rebuilt so the select button shows whether the new index is the saved
			// selection.
			stage.clear();
			createButtons();
		}
	}
	
	// finds the cell whose tile carries the property named index + 1
	public Vector2 findLightPosition(int index){
		// Cells are scanned column by column and each match overwrites the previous one, so the
		// last match in scan order wins.
		TiledMapTileLayer layer = (TiledMapTileLayer)map.getLayers().get("layer");
		// With no tagged cell the light falls back to cell (1, 1).
		float posx = 1f;
		float posy = 1f;
		for (int j = 0; j < layer.getWidth(); j++) {
			for (int k = 0; k < layer.getHeight(); k++) {
				TiledMapTileLayer.Cell cell = layer.getCell(j, k);
				if (cell != null && cell.getTile() != null) {
					if (cell.getTile().getProperties() != null){ 
						if (cell.getTile().getProperties()
								.containsKey(String.valueOf(index + 1))) {					
								posx = j;
								posy = k;
						}
					}
				}
			}
		}
		// Half a cell is added to centre the point: a match at cell (3, 5) returns (3.5, 5.5).
		return new Vector2(posx + 0.5f, posy + 0.5f);
	}

	@Override
	public void resize(int width, int height) {
		// Both divisions are integer: a 1280 by 720 window gives a divisor of 64, a view 20 units
		// wide and 720 / 64 truncated to 11 units tall.
		camera.viewportWidth = width / (Gdx.graphics.getWidth()/20);
		camera.viewportHeight = height / (Gdx.graphics.getWidth()/20);
		// Unlike render(), resize snaps the camera straight to its target instead of easing toward
		// it.
		camera.position.set(new Vector3(position.x, position.y/2, 0f));
		camera.update();
	}
	
	public void createButtons() {		
		ButtonStyle styleSelect = new ButtonStyle();
		// When the shown light is already selected, both states use the selected image, so
		// pressing it shows no separate down look.
		if (currentIndex == game.selectedColor) {
			styleSelect.up = Images.getDrawable("btn_selected_up");
			styleSelect.down = Images.getDrawable("btn_selected_up");
		} else {
			styleSelect.up = Images.getDrawable("btn_select_up");
			styleSelect.down = Images.getDrawable("btn_select_down");
		}
		btn_select = new Button(styleSelect);
		btn_select.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_select.setWidth(btn_select.getHeight()
				* styleSelect.up.getMinWidth()
				/ styleSelect.up.getMinHeight());
		btn_select.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT
				- btn_select.getWidth());
		btn_select.setY(Gdx.graphics.getHeight() * MARGIN_BOTTOM);
		btn_select.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				// Returning true claims the touch, which scene2d needs before it sends this
				// listener the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// The stage is rebuilt so the select button switches to its selected look, then
				// the choice is persisted through game.save().
				game.selectedColor = currentIndex;
				stage.clear();
				createButtons();
				game.save();
			}
		});
		stage.addActor(btn_select);
		
		ButtonStyle styleLeft = new ButtonStyle();
		styleLeft.up = Images.getDrawable("btn_customize_left");
		btn_left = new Button(styleLeft);
		btn_left.setHeight(Gdx.graphics.getHeight() / 3);
		btn_left.setWidth(btn_left.getHeight()
				* styleLeft.up.getMinWidth()
				/ styleLeft.up.getMinHeight());
		btn_left.setX(Gdx.graphics.getWidth() * MARGIN_LEFT);
		// The arrows are a third of the screen tall and centred vertically at 60.5 percent of the
		// screen height.
		btn_left.setY(Gdx.graphics.getHeight() * 0.605f
				- btn_left.getHeight() / 2);
		btn_left.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				nextLight(-1);
			}
		});
		stage.addActor(btn_left);
		
		ButtonStyle styleRight = new ButtonStyle();
		styleRight.up = Images.getDrawable("btn_customize_right");
		btn_right = new Button(styleRight);
		btn_right.setHeight(Gdx.graphics.getHeight() / 3);
				btn_right.setWidth(btn_right.getHeight()
				* styleRight.up.getMinWidth()
				/ styleRight.up.getMinHeight());
		btn_right.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT
				- btn_right.getWidth());
		btn_right.setY(Gdx.graphics.getHeight() * 0.605f
				- btn_right.getHeight() / 2);
		btn_right.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.playClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				nextLight(1);
			}
		});
		stage.addActor(btn_right);
		
		ButtonStyle styleBack = new ButtonStyle();
		styleBack.up = Images.getDrawable("btn_back_up");
		styleBack.down = Images.getDrawable("btn_back_down");
		btn_back = new Button(styleBack);
		// The back button is three quarters of the select button's height.
		btn_back.setHeight(Gdx.graphics.getHeight() / BTN_SIZE * 0.75f);
		btn_back.setWidth(btn_back.getHeight()
				* styleBack.up.getMinWidth()
				/ styleBack.up.getMinHeight());
		btn_back.setX(Gdx.graphics.getWidth() * MARGIN_LEFT);
		btn_back.setY(Gdx.graphics.getHeight() * MARGIN_BOTTOM);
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
				screenHideAnimation();
				// Keeps the first destination if back is pressed again while the fade is still
				// running.
				if (nextScreen == null)
					nextScreen = game.getCustomizeScreen();
			}
		});
		stage.addActor(btn_back);
	}
	
	public void screenHideAnimation() {
		// Uses the same frame-rate-based duration as the fade-in in show().
		stage.addAction(alpha(0, Gdx.graphics.getDeltaTime() * 20));
	}

	/**
	 * Nothing is released on hide, so the screen can be shown again; show() restarts the effect,
	 * rebuilds the buttons and fades in.
	 */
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
		// Releases the world, renderers, batches, map, light handler, stage and effect created in
		// the constructor.
		world.dispose();
		box2DRenderer.dispose();
		batch.dispose();
		map.dispose();
		rayHandler.dispose();
		effectBatch.dispose();
		stage.dispose();
		moneyEffect.getEffect().dispose();
	}
}
