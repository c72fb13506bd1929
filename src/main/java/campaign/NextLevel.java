/*
 * Builds one campaign level from its numbered map. It creates a physics world filled with bodies
 * from the map's objects, a light attached to that world, and the trial and booster data read from
 * the same map. Callers use the getters, ask getStartPoint for the spawn position, and call
 * dispose when the level ends.
 */
package campaign;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.priravel.followTheLight.FollowTheLight;

import net.dermetfan.gdx.physics.box2d.Box2DMapObjectParser;

import other.Boosters;
import other.Trials;

public class NextLevel implements Disposable {
    /**
     * 64 map pixels make one world unit.
     */
    private final float UNIT_SCALE = 1 / 64f;
    /**
     * Half of a 0.7-unit player, used to lift the spawn point off the start cell.
     */
    private final float PLAYER_SIZE = 0.7f/2;

    private World world;
    private TiledMap map;
    private RayHandler rayHandler;
    private PointLight pointLight;

    private Trials trials;
    private Boosters boosters;

    public NextLevel(FollowTheLight game, int levelNumber) {
        // Gravity is 20 units per second squared downward. The true flag lets resting bodies
        // sleep.
        world = new World(new Vector2(0, -20), true);
        map = new TmxMapLoader().load("campaignMaps/" + levelNumber + ".tmx");
        new Box2DMapObjectParser(UNIT_SCALE).load(world, map);

        rayHandler = new RayHandler(world);
        rayHandler.setBlurNum(1);
        // The light has 500 rays, takes its colour and reach from the game, and starts at the
        // origin.
        pointLight = new PointLight(rayHandler, 500, game.getLightColor(), game.light, 0, 0);
        pointLight.setSoft(false);

        trials = new Trials(map, game.CAMERA_SCALE);
        boosters = new Boosters(map, game.CAMERA_SCALE);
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

    public Boosters getBoosters() {
        return boosters;
    }

    public RayHandler getRayHandler() {
        return rayHandler;
    }

    public PointLight getPointLight() {
        return pointLight;
    }

    /**
     * Scans the tile layer named "layer" column by column and takes the last cell whose tile has a
     * "start" property, or (1, 1) when none has it. The result is raised by PLAYER_SIZE, so a
     * start cell at (3, 5) gives (3, 5.35). A map without that layer leaves layer null, and the
     * scan throws.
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

        return new Vector2(posx, posy + PLAYER_SIZE);
    }

    @Override
    public void dispose() {
        if (world != null) world.dispose();
        if (map != null) map.dispose();
        if (rayHandler != null) rayHandler.dispose();
        if (trials != null) trials.dispose();
    }
}
