/*
 * Runs one playable level: a Box2D world, a Tiled map whose tile properties mark start, finish,
 * "trial" and "boost" cells, and a point light that follows the player. Each frame eases the
 * slow-down factor and steps physics. On trial or finish tiles it shrinks the light, and elsewhere
 * it grows the light back, before moving the camera and drawing in layers. Running out of light on
 * a trial tile counts a death and respawns the player at the start, and the light crossing zero on
 * a finish tile returns to the main menu. setNextLevel must run before anything reads map or
 * world.
 */
package screens;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import buttons.Controls;
import buttons.PauseButton;

import campaign.NextLevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.priravel.followTheLight.FollowTheLight;

import effects.FinishEffect;
import effects.PlayerEffect;

import entities.Player;

import inputHandler.InputHandler;

import other.Boosters;
import other.Trials;

public class TrialScreen implements Screen {
	
	private Boosters boosters;
	private FinishEffect finishEffect;
	/**
	 * Only x is used, as the animated light radius: eased toward game.light in play, toward 0 on
	 * trial tiles and toward -game.light on finish tiles.
	 */
	private Vector2 lightDistance;
	private TiledMap map;
	private PlayerEffect playerEffect;
	private PointLight pointLight;
	/**
	 * Set from outside before show; show keeps the player's position and velocity only when this
	 * is a PauseScreen, and then clears it.
	 */
	public Screen prevScreen;
	private RayHandler rayHandler;
	private Trials trials;
	private World world;
	
	private final int VELOCITYITERATIONS=8; // Итерации расчёта скорости
	private final int POSITIONITERATIONS=3; // Итерации расчёта позиции
	private final float PLAYER_SIZE=0.35f; // размер игрока
	public boolean isSlow=false;
	public boolean canSlow=true;
	/**
	 * Global time scale applied to every physics step on top of slowCoef.
	 */
	private final float SLOW_TOTAL=0.7f;
	/**
	 * Divides the step; updateSlow eases it between 1 and SLOW_COEF, so at most the game runs at
	 * half speed.
	 */
	private float slowCoef=1f;
	/**
	 * The frame's step measured in 60 Hz frames; every lerp factor is multiplied by it so easing
	 * does not depend on frame rate.
	 */
	private float ratioDelta=0f;
	/**
	 * Real seconds the slow-down has been active, compared against SLOW_TIME.
	 */
	private float slowTime=0f;
	private final float SLOW_TIME=3; // время быстрого замедления
	private final float SLOW_COEF=2; // сила замедления
	
	FollowTheLight game;
	private NextLevel nextLevel;
	private Player player;
	private InputHandler inputHandler;
	private SpriteBatch batch, effectBatch;
	private Box2DDebugRenderer box2DRenderer;
	private OrthographicCamera camera;
	private PauseButton pauseButton;
	private Controls controls;
	
	FPSLogger fps;

	public TrialScreen(FollowTheLight game) {
		this.game = game;
		
		nextLevel = new NextLevel(game, 100);
		// Must run before the Player is built, since getStartPoint reads map and the Player is
		// created in world.
		setNextLevel();
		
		player = new Player(game.speed, game.jump, game.size, world, getStartPoint());
		inputHandler = new InputHandler(player);
		batch = new SpriteBatch();
		effectBatch = new SpriteBatch();
		
		box2DRenderer=new Box2DDebugRenderer();
		box2DRenderer.setDrawContacts(false);
		// Only static shapes are drawn, in white; joints and awake or sleeping bodies get a
		// transparent color, so the debug renderer shows just level geometry.
		box2DRenderer.SHAPE_STATIC.set(1, 1, 1, 1);
		box2DRenderer.JOINT_COLOR.set(Color.CLEAR);
		box2DRenderer.SHAPE_AWAKE.set(Color.CLEAR);
		box2DRenderer.SHAPE_NOT_AWAKE.set(Color.CLEAR);
		
		camera = new OrthographicCamera();
		
		pauseButton = new PauseButton(game);
		controls = new Controls();
		
		fps = new FPSLogger();
	}

	@Override
	public void show() {
		// Light radius and color are reapplied on every show, so settings changed on other screens
		// take effect.
		pointLight.setDistance(game.light);
		pointLight.setColor(game.colors[game.selectedColor]);
		
		// Если предыдущий экран не был паузой
		Vector2 pos;
		Vector2 velocity;
		if (!(prevScreen instanceof PauseScreen)) {
			pos = getStartPoint();
			velocity = new Vector2(0, 0);
		} else {
			// Resuming from pause: respawn 0.525 units left of where the player was and keep its
			// velocity.
			pos = player.getPosition();
			pos.x -= 0.525f;
			velocity = player.getVelocity();
		}

		if (player!=null) {
			// The old body is destroyed before a new one is created in the same world, so only one
			// player body exists.
			player.destroy();
		}
		
		player = new Player(game.speed, game.jump, game.size, world, pos);
		player.getBody().setLinearVelocity(velocity);
		inputHandler.setPlayer(player);
		camera.position.set(new Vector3(player.getPosition().x, player.getPosition().y, 0));
		camera.update();
		
		// The radius starts at 0 and render grows it back.
		lightDistance = new Vector2(0, 0);		
		
		controls.setAlpha(0);
		// pauseButton comes first in the multiplexer, so it sees touches before the movement
		// handler.
		Gdx.input.setInputProcessor(new InputMultiplexer(pauseButton, inputHandler));
		game.setPause(false);
		// The next show respawns at the start unless the pause screen sets this again.
		prevScreen = null;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// Runs before the new step is computed, so it uses the previous frame's ratioDelta (0 on
		// the very first frame, leaving slowCoef unchanged).
		updateSlow();
		
		// For example, delta 1/60 with slowCoef 1 gives a step of about 0.01167 and a ratioDelta
		// of 0.7; with slowCoef 2 both halve, to about 0.00583 and 0.35.
		float step = delta*SLOW_TOTAL/slowCoef;
		ratioDelta = step/(1/60f);
		
		// Если в пробном пространстве или в конце уровня
		if (checkTrial() || checkFinish()) {			
			// checkTrial short-circuits checkFinish, so a trial tile takes priority; physics runs
			// at a fifth of its speed while the light drains.
			world.step(step/5, VELOCITYITERATIONS, POSITIONITERATIONS);
			// Once the finish drain has pushed the radius to zero or below, the frame ends after
			// stepping, with only the clear color drawn.
			if (lightDistance.x<=0) return;
			
		} 
		// Если в игровом
		else {
			world.step(step, VELOCITYITERATIONS, POSITIONITERATIONS);
			player.update(ratioDelta);
			// The light regrows toward game.light by 5% of the gap per 60 Hz frame.
			lightDistance.lerp(new Vector2(game.light, 0), 0.05f*ratioDelta);
			pointLight.setDistance(lightDistance.x);

			controls.setAlpha(game.lerp(controls.getAlpha(), 1f, 0.05f*ratioDelta));
		}
		
		// Each frame the player touches a boost tile, ratioDelta (0.7 at 60 fps without slow-down)
		// is added to its vertical speed, and its horizontal speed is kept.
		if (isBooster(player.getPosition())) {
			player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 
					player.getBody().getLinearVelocity().y+ratioDelta);
		}
		// Manhattan distance; the camera closes 15% of the gap per 60 Hz frame when the player is
		// a unit or more away, and 10% when closer.
		float distance = Math.abs(camera.position.x - player.getPosition().x) +
				Math.abs(camera.position.y - player.getPosition().y);
		camera.position.lerp(new Vector3(player.getPosition().x, player.getPosition().y, 0), 
				distance<1 ? 0.10f*ratioDelta : 0.15f*ratioDelta);
		camera.update();
		// Lights must use the updated camera matrix, so this comes after camera.update.
		rayHandler.setCombinedMatrix(camera.combined);
		pointLight.setPosition(player.getPosition());

		playerEffect.update(new Vector2(player.getPosition().x, player.getPosition().y));

		// Draw order: finish effect, level geometry, player effect and boosters, then the light
		// map over them, then trials on top of the lighting, then the UI in the batch's default
		// screen projection.
		effectBatch.setProjectionMatrix(camera.combined);
		effectBatch.begin();
		finishEffect.draw(effectBatch, step);
		effectBatch.end();
		
		box2DRenderer.render(world,camera.combined);
		
		effectBatch.begin();
		playerEffect.draw(effectBatch, step);
		boosters.draw(effectBatch, camera, step);
		effectBatch.end();
		
		rayHandler.updateAndRender();
		
		effectBatch.begin();
		trials.draw(effectBatch, camera, step);
		effectBatch.end();
		
		batch.begin();
		controls.draw(batch);
		pauseButton.draw(batch);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Viewport in world units; for example, a 1280-pixel width with a CAMERA_SCALE of 64 shows
		// 20 units.
		camera.viewportWidth = width/game.CAMERA_SCALE;
		camera.viewportHeight = height/game.CAMERA_SCALE;
		camera.update();
	}
	
	/**
	 * Активировать быстрое замедление
	 */
	public void useSlow() {
		// Slow-down can be used once per life; checkTrial enables it again on death.
		if (canSlow) {
			game.playSlow();
			isSlow = true;
			canSlow = false;
		}
		
	}
	
	/**
	 * Обновить быстрое замедление
	 */
	public void updateSlow() {
		if (!isSlow) {
			// While inactive, slowCoef eases back to 1 by 40% of the gap per 60 Hz frame; while
			// active, it eases toward SLOW_COEF at the same rate.
			slowCoef = game.lerp(slowCoef, 1, 0.4f*ratioDelta);
		} else {
			slowCoef = game.lerp(slowCoef, SLOW_COEF, 0.4f*ratioDelta);
			
			if (slowTime>SLOW_TIME) {
				isSlow = false;
				slowTime = 0;
			} else {
				// Uses the real frame time, not the slowed step, so the slow-down lasts just over
				// SLOW_TIME seconds of wall time.
				slowTime += Gdx.graphics.getDeltaTime();
			}
		}
	}
	
	/**
	 * Проверить столкновение с лучами
	 * @return true если есть соприкосновение
	 */
	public boolean checkTrial() {
		boolean inTrial = false;
		if (isTrial(player.getPosition())) {
			// Vertical speed is clamped to ±5; whenever a clamp applies, horizontal speed is also
			// set to 0.
			if (player.getBody().getLinearVelocity().y<-5) player.getBody().setLinearVelocity(0, -5);
			if (player.getBody().getLinearVelocity().y>5) player.getBody().setLinearVelocity(0, 5);
			
			// The drain factor is divided by slowCoef, so slowed time drains the light more
			// slowly, on top of the smaller ratioDelta.
			lightDistance.lerp(new Vector2(0, 0), ratioDelta*0.1f/slowCoef);
			pointLight.setDistance(lightDistance.x);

			controls.setAlpha(game.lerp(controls.getAlpha(), 0, 0.1f*ratioDelta));
			
			// The lerp toward 0 only approaches 0, so death uses a threshold of 1% of game.light,
			// e.g. 0.1 when game.light is 10.
			if (pointLight.getDistance()<=game.light/100) {
				game.playDie();
				game.death++;
				game.save();
				System.out.println("death count: "+game.death);
				// Death resets the slow-down state, so useSlow works again.
				isSlow = false;
				slowTime = 0;
				canSlow = true;
				// lightDistance is left near zero; the player respawns off the trial tiles, so the
				// following frames regrow it.
				player.destroy();				
				player = new Player(game.speed, game.jump, game.size, world, getStartPoint());
				inputHandler.setPlayer(player);
				camera.position.set(new Vector3(player.getPosition().x, player.getPosition().y, 0));
				camera.update();
			}
			inTrial = true;
		}
		return inTrial;
	}
	
	/**
	 * Проверить достижение финиша
	 * @return true если есть соприкосновение
	 */
	public boolean checkFinish() {
		boolean atFinish = false;

		if (isFinish(player.getPosition())) {
			if (player.getBody().getLinearVelocity().y<-5) player.getBody().setLinearVelocity(0, -5);
			if (player.getBody().getLinearVelocity().y>5) player.getBody().setLinearVelocity(0, 5);
			
			// The target is -game.light so the radius crosses zero in finite time: starting from
			// full radius at 2% per frame, it reaches 0 when 0.98^n = 0.5, about 34 frames at a
			// ratioDelta of 1.
			lightDistance.lerp(new Vector2(-game.light, 0), 0.02f*ratioDelta/slowCoef);
			pointLight.setDistance(lightDistance.x);

			controls.setAlpha(game.lerp(controls.getAlpha(), 0, 0.1f*ratioDelta));
			
			if (lightDistance.x<=0) {
				game.playFinish();
				// render then stops at its lightDistance check, so nothing more is drawn this
				// frame.
				game.setScreen(game.getMainMenuScreen());
			}
			atFinish = true;
		}

		return atFinish;
	}
	
	/**
	 * Установить следующий уровень
	 */
	public void setNextLevel() {
		// Replaces the world, map, trials, boosters, effects and lights with those NextLevel
		// supplies; only the previous map is disposed here.
		world = nextLevel.getWorld();
		
		if (map!=null) map.dispose();
		map = nextLevel.getMap();

		trials = nextLevel.getTrials();
		trials.start();
		boosters = nextLevel.getBoosters();
		boosters.start();
		playerEffect = new PlayerEffect(game.CAMERA_SCALE);
		playerEffect.getEffect().start();
		// getFinishPoint reads map, so map must already be assigned.
		finishEffect = new FinishEffect(getFinishPoint(), game.CAMERA_SCALE);
		finishEffect.getEffect().start();
		rayHandler = nextLevel.getRayHandler();
		pointLight = nextLevel.getPointLight();
		pointLight.setDistance(game.light);
	}
	
	/**
	 * Проверить наличие финиша
	 * @param position позиция персонажа
	 * @return true если есть соприкосновение
	 */
	public boolean isFinish(Vector2 position) {
		// Only the cell under the player's centre is checked; (int) truncates toward zero, so any
		// coordinate in (-1, 1) maps to cell 0.
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
			
		if (hasProperty(layer, (int)position.x, (int)position.y, "finish")) return true;
		return false;
	}
	
	/**
	 * Проверить наличие лучей
	 * @param position позиция персонажа
	 * @return true если есть соприкосновение
	*/
	public boolean isTrial(Vector2 position) {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
		
		// Four probes: the centre column above and below by 0.48 of the player's height
		// (size*PLAYER_SIZE), and the centre row left and right by 0.168. With size 1, both
		// offsets are 0.168.
		if (hasProperty(layer, (int)position.x, (int)(position.y-game.size*PLAYER_SIZE*0.48f), "trial")) return true;
		if (hasProperty(layer, (int)position.x, (int)(position.y+game.size*PLAYER_SIZE*0.48f), "trial")) return true;
		if (hasProperty(layer, (int)(position.x-0.168f), (int)position.y, "trial")) return true;
		if (hasProperty(layer, (int)(position.x+0.168f), (int)position.y, "trial")) return true;
		return false;
	}
	
	/**
	 * Same four-probe test as isTrial, for "boost" tiles.
	 */
	public boolean isBooster(Vector2 position) {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
		
		if (hasProperty(layer, (int)position.x, (int)(position.y-game.size*PLAYER_SIZE*0.48f), "boost")) return true;
		if (hasProperty(layer, (int)position.x, (int)(position.y+game.size*PLAYER_SIZE*0.48f), "boost")) return true;
		if (hasProperty(layer, (int)(position.x-0.168f), (int)position.y, "boost")) return true;
		if (hasProperty(layer, (int)(position.x+0.168f), (int)position.y, "boost")) return true;
		return false;
	}
	
	/**
	 * An empty cell, or one outside the layer, has no properties.
	 */
	private boolean hasProperty(TiledMapTileLayer layer, int x, int y, String key) {
		TiledMapTileLayer.Cell cell = layer.getCell(x, y);
		return cell != null && cell.getTile().getProperties().containsKey(key);
	}
	
	/**
	 * Получение точки начала уровня
	 * @return местоположение точки
	 */
	public Vector2 getStartPoint() {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
		// Fallback of (1, 1), before offsets, when no cell has "start".
		float posx = 1;
		float posy = 1;		
		// The x-major scan keeps overwriting, so among several start tiles the one with the
		// largest x, then the largest y, wins.
		for (int x = 0; x < layer.getWidth(); x++) {					
			for (int y = 0; y < layer.getHeight(); y++) {
				TiledMapTileLayer.Cell cell = layer.getCell(x, y);					
				if (cell != null && cell.getTile() != null && cell.getTile().getProperties() != null) {
					if (cell.getTile().getProperties().containsKey("start")) {
						posx = x;
						posy = y+(game.size*PLAYER_SIZE)/2;
					}
				}
			}
		}
		// For example, size 1 and a start cell at (3, 2) give y = 2 + 0.175 + 0.35 = 2.525, with x
		// staying 3.
		return new Vector2(posx, posy+PLAYER_SIZE);
	}
	
	public Vector2 getFinishPoint() {
		TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");		
		// Unlike getStartPoint, this returns the first finish cell in the x-major scan, as the
		// cell's centre.
		for (int x = 0; x < layer.getWidth(); x++) {					
			for (int y = 0; y < layer.getHeight(); y++) {
				TiledMapTileLayer.Cell cell = layer.getCell(x, y);					
				if (cell != null && cell.getTile() != null && cell.getTile().getProperties() != null) {
					if (cell.getTile().getProperties().containsKey("finish")) {
						return new Vector2(x+0.5f, y+0.5f);
					}
				}
			}
		}
		// Fallback when the map has no finish tile.
		return new Vector2(1,1.35f);
	}

	@Override
	public void hide() {
		// The pause flag is set whenever the screen leaves view; show clears it.
		game.setPause(true);
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override 
	public void dispose() {
		nextLevel.dispose();
		world.dispose();
		box2DRenderer.dispose();
		batch.dispose();
		effectBatch.dispose();
		map.dispose();
		rayHandler.dispose();
	}
}
