/*
 * Runs a campaign level: each frame it eases the slow-motion factor, steps the Box2D world, moves
 * the player and its point light, and draws effects, boosters, hazards and buttons around a camera
 * that trails the player. Tile properties on the map layer "layer" ("start", "finish", "trial",
 * "boost") set the spawn point, the level end, the tiles whose light fade ends in death, and the
 * tiles that push upward. When the finish fade completes, setNextLevel swaps in the prepared
 * level, the player is rebuilt in the new world, and the game moves to the finish, upgrade or
 * preview screen. render depends on show having run first, because lightDistance is only created
 * there.
 */
package screens;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import buttons.Controls;
import buttons.PauseButton;
import buttons.SlowButton;

import campaign.NextLevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.priravel.followTheLight.FollowTheLight;

import effects.FinishEffect;
import effects.PlayerEffect;

import entities.Player;

import inputHandler.InputHandler;

import other.Boosters;
import other.Trials;

/**
 * Campaign play screen. Each level's world, map, lights, hazards and boosters come from a
 * NextLevel that is built one level ahead, so a level switch only swaps references and frees the
 * finished level.
 */
public class CampaignScreen implements Screen {


    /**
     * setNextLevel reads its world, map, trials, boosters, ray handler and light, then replaces it
     * with a NextLevel for the following level.
     */
    private NextLevel nextLevel;

    private Boosters boosters;
    private Trials trials;
    private FinishEffect finishEffect;
    private PlayerEffect playerEffect;

    private RayHandler rayHandler;
    private PointLight pointLight;
    /**
     * Only x is read as the current light radius; y starts at 0 and every lerp target has y 0, so
     * it stays 0.
     */
    private Vector2 lightDistance;

    private World world;
    private TiledMap map;
    private Player player;
    private InputHandler inputHandler;

    /**
     * Solver iteration counts passed to every world.step call.
     */
    private final int VELOCITYITERATIONS = 8, POSITIONITERATIONS = 3;
    /**
     * Multiplied by game.size, this sets how far the vertical tile probes reach and how high the
     * spawn point sits.
     */
    private final float PLAYER_SIZE = 0.35f;

    private SpriteBatch batch;
    private SpriteBatch effectBatch;
    private OrthographicCamera camera;
    private PauseButton pauseButton;
    private SlowButton slowButton;
    private Controls controls;


    /**
     * canSlow is cleared by useSlow and set back only on death or level change, so slow motion can
     * be used once per attempt.
     */
    public boolean isSlow = false, canSlow = true;
    /**
     * Every frame's delta is scaled by this before slowCoef divides it, so the simulation never
     * runs faster than 0.7 of real time.
     */
    private final float SLOW_TOTAL = 0.7f;
    /**
     * Divisor of delta, eased between 1 and SLOW_COEF; at 2 a 0.016 s frame becomes 0.016 * 0.7 /
     * 2 = 0.0056 s of simulation.
     */
    private float slowCoef = 1f;
    private float ratioDelta = 0;

    /**
     * Counts unscaled seconds since slow motion began; it ends once this exceeds SLOW_TIME.
     */
    private float slowTime = 0;
    private final float SLOW_TIME = 3f, SLOW_COEF = 2f;

    /**
     * Set by other screens before switching here; show treats a PauseScreen as a resume, then
     * clears it.
     */
    public Screen prevScreen;

    FollowTheLight game;

    FPSLogger fps;

    public CampaignScreen(FollowTheLight game) {

        this.game = game;

        // The level must be installed before the Player is built, because getStartPoint reads the
        // map and the Player needs the world.
        nextLevel = new NextLevel(game, game.getCampaignLevel());
        setNextLevel();


        player = new Player(game.speed, game.jump, game.size, world, getStartPoint());
        inputHandler = new InputHandler(player);


        batch = new SpriteBatch();
        effectBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        pauseButton = new PauseButton(game);
        slowButton = new SlowButton(game, this);

        controls = new Controls();

        fps = new FPSLogger();

    }

    @Override
    public void show() {

        // Light radius and colour are read from game on every show, so changes made on other
        // screens take effect.
        pointLight.setDistance(game.light);
        pointLight.setColor(game.colors[game.selectedColor]);


        Vector2 pos, velocity;

        // Returning from pause keeps the velocity and the position, shifted 0.525 left in x; any
        // other entry restarts at rest on the start tile.
        if (!(prevScreen instanceof PauseScreen)) {
            pos = getStartPoint();
            velocity = new Vector2(0, 0);
        } else {
            pos = player.getPosition();
            pos.x -= 0.525f;
            velocity = player.getVelocity();
        }


        // The player is rebuilt so it picks up the current game.speed, jump and size.
        if (player != null) {
            player.destroy();
        }
        player = new Player(game.speed, game.jump, game.size, world, pos);
        player.getBody().setLinearVelocity(velocity);
        inputHandler.setPlayer(player);


        camera.position.set(new Vector3(player.getPosition().x, player.getPosition().y, 0));
        camera.update();


        // The light radius starts at 0 and render grows it toward game.light; the slow button and
        // controls start invisible and fade in.
        lightDistance = new Vector2(0, 0);
        slowButton.setAlpha(0);
        controls.setAlpha(0);
        // The pause and slow buttons come before inputHandler in the multiplexer, so they are
        // offered each event first.
        Gdx.input.setInputProcessor(new InputMultiplexer(pauseButton, slowButton, inputHandler));
        game.setPause(false);
        prevScreen = null;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Runs before ratioDelta is recomputed, so it eases with the previous frame's ratio.
        updateSlow();
        // With a 0.016666668 s frame and slowCoef 1, delta becomes 0.0116667 and ratioDelta 0.7;
        // with slowCoef 2, ratioDelta is 0.35.
        delta *= SLOW_TOTAL;
        delta /= slowCoef;
        // frame time relative to a 60 fps frame
        ratioDelta = delta/0.016666668f;


        // If checkTrial reports a hit, the && short-circuit skips checkFinish for this frame.
        if (!checkTrial() && !checkFinish()) {
            world.step(delta, VELOCITYITERATIONS, POSITIONITERATIONS);
            player.update(ratioDelta);

            // Scaling the lerp factor by ratioDelta keeps the easing tied to simulated time rather
            // than frame count.
            lightDistance.lerp(new Vector2(game.light, 0), ratioDelta * 0.05f);
            pointLight.setDistance(lightDistance.x);

            controls.setAlpha(game.lerp(controls.getAlpha(), 1, ratioDelta * 0.05f));
            slowButton.setAlpha(game.lerp(slowButton.getAlpha(), (canSlow) ? 1 : 0, ratioDelta * 0.05f));
        } else {
            // On a trial or finish tile physics runs at one fifth speed, and once lightDistance.x
            // has reached zero or below the rest of the frame is not drawn.
            world.step(delta / 5, VELOCITYITERATIONS, POSITIONITERATIONS);
            if (lightDistance.x <= 0) {
                return;
            }
        }

        // Each frame on a boost tile adds ratioDelta to vertical velocity, for example 0.7 per
        // frame at normal speed with no slow motion.
        if (isBooster(player.getPosition())) {
            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, player.getBody().getLinearVelocity().y + ratioDelta);
        }

        // Manhattan distance: within 1 unit the camera closes 0.1 * ratioDelta of the gap per
        // frame, farther away 0.15 * ratioDelta.
        float cameraDistance = Math.abs(camera.position.x - player.getPosition().x)
                + Math.abs(camera.position.y - player.getPosition().y);
        camera.position.lerp(new Vector3(player.getPosition().x, player.getPosition().y,0), (cameraDistance < 1) ? 0.1f * ratioDelta : 0.15f * ratioDelta);
        camera.update();

        // Uses the just-updated camera so the light lines up with the player drawn this frame.
        rayHandler.setCombinedMatrix(camera.combined);
        pointLight.setPosition(player.getPosition());

        playerEffect.update(new Vector2(player.getPosition().x, player.getPosition().y));

        effectBatch.setProjectionMatrix(camera.combined);
        effectBatch.begin();
        finishEffect.draw(effectBatch, delta);
        effectBatch.end();


        effectBatch.begin();
        playerEffect.draw(effectBatch, delta);
        boosters.draw(effectBatch, camera, delta);
        effectBatch.end();


        // Lighting is rendered over the finish, player and booster effects; trials are drawn
        // afterwards, so they sit above the light layer.
        rayHandler.updateAndRender();

        effectBatch.begin();
        trials.draw(effectBatch, camera, delta);
        effectBatch.end();

        // This batch never gets a projection matrix, so the buttons keep its default projection
        // instead of following the camera.
        batch.begin();
        controls.draw(batch);
        pauseButton.draw(batch);
        slowButton.draw(batch);
        batch.end();

        fps.log();
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is in world units; a 1280-pixel width at a scale of 64 would give a view 20
        // units wide.
        camera.viewportWidth = width / game.CAMERA_SCALE;
        camera.viewportHeight = height / game.CAMERA_SCALE;
        camera.update();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        game.setPause(true);
    }

    @Override
    public void dispose() {
        // The prepared level is freed along with the current world, map and ray handler.
        nextLevel.dispose();
        world.dispose();
        batch.dispose();
        effectBatch.dispose();
        map.dispose();
        rayHandler.dispose();
    }

    /**
     * Only the first call per attempt has any effect, including the sound.
     */
    public void useSlow() {
        if (canSlow) {
            game.playSlow();
            isSlow = true;
            canSlow = false;
        }
    }

    /**
     * slowCoef moves 0.4 * ratioDelta of the way toward 2 while slow is active, then back toward
     * 1; the timer adds real frame time, so the active phase lasts just over 3 real seconds
     * however much time is slowed.
     */
    public void updateSlow() {

        if (!isSlow) {
            slowCoef = game.lerp(slowCoef, 1, ratioDelta*0.4f);
        } else {
            slowCoef = game.lerp(slowCoef, SLOW_COEF, ratioDelta*0.4f);
            if (slowTime > SLOW_TIME) {
                isSlow = false;
                slowTime = 0;
            } else {
                slowTime += Gdx.graphics.getDeltaTime();
            }
        }
    }

    /**
     * Returns true whenever any probe touches a trial tile, whether or not the player dies this
     * frame.
     */
    public boolean checkTrial() {

        boolean trialHit = false;
        if (isTrial(player.getPosition())) {
            // Both clamps also zero horizontal velocity, so the player drops straight through the
            // trial at no more than 5 units per second.
            if (player.getBody().getLinearVelocity().y < -5f) {
                player.getBody().setLinearVelocity(0, -5);
            }
            if (player.getBody().getLinearVelocity().y > 5f) {
                player.getBody().setLinearVelocity(0, 5);
            }

            // The fade factor is divided by slowCoef on top of ratioDelta, so slow motion shrinks
            // the light more gently.
            lightDistance.lerp(new Vector2(0, 0), ratioDelta * 0.1f / slowCoef);
            pointLight.setDistance(lightDistance.x);
            slowButton.setAlpha(game.lerp(slowButton.getAlpha(), 0, ratioDelta * 0.1f));
            controls.setAlpha(game.lerp(controls.getAlpha(), 0, ratioDelta * 0.1f));
            // Death comes when the radius falls to 1% of game.light, for example 0.05 for a light
            // of 5.
            if (pointLight.getDistance() <=  game.light / 100f) {
                game.playDie();
                game.death++;
                game.save();

                System.out.println("death count: " + game.death);

                // A death resets slow motion and respawns at the start tile; lightDistance is left
                // as is and grows back in render once the player is off the trial.
                isSlow = false;
                slowTime = 0;
                canSlow = true;
                player.destroy();
                player = new Player(game.speed, game.jump, game.size, world, getStartPoint());
                inputHandler.setPlayer(player);

                camera.position.set(new Vector3(player.getPosition().x, player.getPosition().y, 0));
                camera.update();
            }
            trialHit = true;
        }

        return trialHit;
    }

    /**
     * Returns true whenever the player's centre is on a finish tile; the level only switches once
     * the fade takes lightDistance.x to zero or below.
     */
    public boolean checkFinish() {
        boolean finishHit = false;
        if (isFinish(player.getPosition())) {

            if (player.getBody().getLinearVelocity().y < -5f) {
                player.getBody().setLinearVelocity(0, -5);
            }
            if (player.getBody().getLinearVelocity().y > 5f) {
                player.getBody().setLinearVelocity(0, 5);
            }


            // The target is negative, so the lerp crosses zero in finite time instead of only
            // approaching it.
            lightDistance.lerp(new Vector2(-game.light, 0), 0.02f * ratioDelta / slowCoef);
            pointLight.setDistance(lightDistance.x);
            slowButton.setAlpha(game.lerp(slowButton.getAlpha(), 0, ratioDelta * 0.1f));
            controls.setAlpha(game.lerp(controls.getAlpha(), 0, ratioDelta * 0.1f));

            if (lightDistance.x <= 0) {

                game.playFinish();

                // The finished level's effects are freed now, its lights and world once the
                // player's body has left that world.
                trials.dispose();
                boosters.dispose();
                playerEffect.getEffect().dispose();
                finishEffect.getEffect().dispose();
                // setNextLevel overwrites these fields, so the old world and ray handler are held
                // here to be freed afterwards.
                RayHandler oldRayHandler = rayHandler;
                World oldWorld = world;
                setNextLevel();

                if (player != null) {
                    // The player's body still belongs to the old world here, so it is destroyed
                    // before that world is disposed.
                    player.destroy();
                }
                oldRayHandler.dispose();
                oldWorld.dispose();
                player = new Player(game.speed, game.jump, game.size, world, getStartPoint());
                isSlow = false;
                slowTime = 0;
                canSlow = true;
                inputHandler.setPlayer(player);
                Gdx.input.setInputProcessor(new InputMultiplexer(pauseButton, slowButton, inputHandler));
                camera.position.set(new Vector3(player.getPosition().x, player.getPosition().y, 0));
                camera.update();

                // On the last level the best death count is kept if lower and submitted, the
                // campaign is reset, and the early return skips setCurrentLevel below.
                if (game.getCampaignLevel() >= game.getAmountOfLevelsCamp()) {
                    if(game.deathBest > game.death) {
                        game.deathBest = game.death;
                        game.actionResolver.submitScoreGPGS(game.deathBest);
                    }

                    game.setScreen(game.getFinishScreen());
                    game.resetCampaign();
                    game.save();
                    return true;
                } else {
                    game.setCampaignLevel(game.getCampaignLevel() + 1);
                    game.save();

                    // Any stat not yet at its cap grants an upgrade; size counts as upgradeable
                    // while it is above maxSize, the others while below their max.
                    if (game.speed < game.maxSpeed ||
                            game.size > game.maxSize ||
                            game.jump < game.maxJump ||
                            game.light < game.maxLight) {
                        game.upgradesAvailable++;
                        game.setScreen(game.getUpgradeScreen());
                        game.getUpgradeScreen().prevScreen = this;
                    } else {
                        game.setScreen(game.getLevelPreviewScreen());
                    }
                }
                game.save();
                game.actionResolver.setCurrentLevel(game.getCampaignLevel() - 1);
            }
            finishHit = true;
        }
        return finishHit;
    }

    /**
     * The previous map is disposed here, but the previous world and ray handler are not;
     * checkFinish frees those after destroying the player. getFinishPoint reads the new map, so
     * the map must be swapped before the finish effect is built.
     */
    public void setNextLevel() {
        world = nextLevel.getWorld();
        if (map != null) {
            map.dispose();
        }
        map = nextLevel.getMap();

        trials = nextLevel.getTrials();
        trials.start();


        boosters = nextLevel.getBoosters();
        boosters.start();

        playerEffect = new PlayerEffect(game.CAMERA_SCALE);
        playerEffect.getEffect().start();

        finishEffect = new FinishEffect(getFinishPoint(), game.CAMERA_SCALE);
        finishEffect.getEffect().start();

        rayHandler = nextLevel.getRayHandler();

        pointLight = nextLevel.getPointLight();
        pointLight.setDistance(game.light);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // postRunnable runs this on the render thread on a later frame; the level
                        // index is capped at the number of campaign levels.
                        nextLevel = new NextLevel(game, (game.getCampaignLevel() < game.getAmountOfLevelsCamp()) ? game.getCampaignLevel() + 1 : game.getAmountOfLevelsCamp());
                    }
                });
            }
        }).start();
    }

    /**
     * Checks only the cell under the player's centre. Requires a layer named "layer".
     */
    public boolean isFinish(Vector2 position) {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
        return hasProperty(layer, (int)position.x, (int)position.y, "finish");
    }

    /**
     * Probes four points around the centre: 0.48 of the scaled player size above and below, and
     * 0.168 left and right. With size 1 and position (3.9, 2.1), the int casts truncate to cells
     * (3,1), (3,2), (3,2) and (4,2).
     */
    public boolean isTrial(Vector2 position) {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
        return hasProperty(layer, (int)position.x, (int)(position.y-game.size * PLAYER_SIZE * 0.48f), "trial") ||
                hasProperty(layer, (int)position.x, (int)(position.y+game.size * PLAYER_SIZE * 0.48f), "trial") ||
                hasProperty(layer, (int)(position.x-0.168f), (int)position.y, "trial") ||
                hasProperty(layer, (int)(position.x+0.168f), (int)position.y, "trial");
    }

    /**
     * Same four probes as isTrial, looking for "boost".
     */
    public boolean isBooster(Vector2 position) {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
        return hasProperty(layer, (int)position.x, (int)(position.y-game.size * PLAYER_SIZE * 0.48f), "boost") ||
                hasProperty(layer, (int)position.x, (int)(position.y+game.size * PLAYER_SIZE * 0.48f), "boost") ||
                hasProperty(layer, (int)(position.x-0.168f), (int)position.y, "boost") ||
                hasProperty(layer, (int)(position.x+0.168f), (int)position.y, "boost");
    }

    /**
     * An empty cell, or one outside the layer, has no properties.
     */
    private boolean hasProperty(TiledMapTileLayer layer, int x, int y, String key) {
        // Only the cell is null-checked; the tile inside it is assumed present.
        TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        return cell != null && cell.getTile().getProperties().containsKey(key);
    }

    /**
     * Scans every cell, so the last "start" tile in x-then-y order wins; with none, the result is
     * (1, 1.35). With size 1 and a start tile at (4,2), posy is 2.175 and the result is (4,
     * 2.525).
     */
    public Vector2 getStartPoint() {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
        float posx = 1, posy = 1;
        for(int x = 0; x < layer.getWidth(); x++){
            for(int y = 0; y < layer.getHeight(); y++){
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if(cell != null &&
                        cell.getTile() != null &&
                        cell.getTile().getProperties() != null &&
                        cell.getTile().getProperties().containsKey("start")){
                    posx = x;
                    posy = y+(game.size * PLAYER_SIZE) / 2;
                }
            }
        }
        return new Vector2(posx, posy + PLAYER_SIZE);
    }

    /**
     * Returns the centre of the first "finish" tile in x-then-y order, or (1, 1.35) when there is
     * none.
     */
    public Vector2 getFinishPoint() {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");
        for(int x = 0; x < layer.getWidth(); x++){
            for(int y = 0; y < layer.getHeight(); y++){
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if(cell != null &&
                        cell.getTile() != null &&
                        cell.getTile().getProperties() != null &&
                        cell.getTile().getProperties().containsKey("finish")){
                    return new Vector2(x + 0.5f, y + 0.5f);
                }
            }
        }
        return new Vector2(1, 1.35f);
    }

}
