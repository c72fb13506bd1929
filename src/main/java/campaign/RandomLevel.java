/*
 * Builds a random run level. It picks a map number that differs from the previous run's, loads
 * that map into a new physics world, places a player at the start cell, attaches a light and reads
 * the trials. The chosen number is written back to the game so the next pick avoids it.
 */
package campaign;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.priravel.followTheLight.FollowTheLight;

import entities.Player;

import java.util.Random;

import net.dermetfan.gdx.physics.box2d.Box2DMapObjectParser;

import other.Trials;

public class RandomLevel {
    private final float UNIT_SCALE = 1 / 64f;
    private final float PLAYER_SIZE = 0.7f/2;

    private World world;
    private TiledMap map;
    private Player player;
    private RayHandler rayHandler;
    private PointLight pointLight;

    private Trials trials;

    public RandomLevel(FollowTheLight game) {
        Random random = new Random();

        int level;
        do {
            // nextInt(n) + 1 yields 1..n, and the loop redraws until the result differs from the
            // last run. With 5 levels and prevRunLevel 3, a roll of 3 is redrawn.
            level = random.nextInt(game.getAmountOfLevelsRun()) + 1;
        } while (game.prevRunLevel == level);
        game.prevRunLevel = level;

        float speed = game.maxSpeed;
        float jump = game.maxJump;
        float light = game.maxLight;
        float size = game.maxSize;

        // These four maps replace the upgraded stats: speed becomes 5, light becomes 4, and jump
        // is divided by 1.55, so a max jump of 10 becomes about 6.45.
        if (level == 15 || level == 14 || level == 17 || level == 18) {
            speed = 5;
            jump /= 1.55f;
            light = 4;
        }

        world = new World(new Vector2(0, -20), true);
        map = new TmxMapLoader().load("runMaps/" + level + ".tmx");
        new Box2DMapObjectParser(UNIT_SCALE).load(world, map);

        // The map must already be parsed into the world, because getStartPoint reads the map and
        // the player is built with this world.
        player = new Player(speed, jump, size, world, getStartPoint());

        rayHandler = new RayHandler(world);
        // Uses 250 rays, with the colour from the game and the reach from the light value chosen
        // above.
        pointLight = new PointLight(rayHandler, 250, game.getLightColor(), light, 0, 0);
        pointLight.setSoft(false);

        trials = new Trials(map, game.CAMERA_SCALE);
    }

    public Player getPlayer() {
        return player;
    }

    public World getWorld() {
        return world;
    }

    public TiledMap getMap() {
        return map;
    }

    public Trials getTrials() {
        return trials;
    }

    public RayHandler getRayHandler() {
        return rayHandler;
    }

    public PointLight getPointLight() {
        return pointLight;
    }

    /**
     * Uses the same scan as the campaign level: the last "start" cell in column order, or (1, 1)
     * if none. The result is lifted by 0.385, so a start cell at (2, 4) gives (2, 4.385).
     */
    public Vector2 getStartPoint() {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("layer");

        // Координаты где ячейка является стартовой
        float posx = 1;
        float posy = 1;

        for (int x = 0; x < layer.getWidth(); x++){
            for (int y = 0; y < layer.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);

                if (cell != null && cell.getTile() != null && cell.getTile().getProperties() != null && cell.getTile().getProperties().containsKey("start"))
                {
                    posx = x;
                    posy = y;
                }
            }
        }

        return new Vector2(posx, posy + 0.385f);
    }

    public void dispose() {
        world.dispose();
        map.dispose();
        rayHandler.dispose();
    }
}
