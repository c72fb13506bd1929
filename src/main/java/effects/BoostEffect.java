/*
 * Loads the boost particle effect for one map tile and converts its first emitter from pixel units
 * to world units, where one tile is 64 pixels. The caller renders it with draw and a frame delta,
 * and releases it with dispose when finished.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class BoostEffect {

    private Vector2 position;
    private ParticleEffect effect;

    public BoostEffect(Vector2 position,float CAMERA_SCALE){

        this.position=position;

        float tileSize=64f;

        effect=new ParticleEffect();
        effect.load(Gdx.files.internal("effects/boostEffect"),Gdx.files.internal("images"));
        // These offsets put the emitter half a tile to the right of the tile's lower-left corner
        // and 0.3 tiles above it.
        effect.setPosition(position.x+(1f/2f),position.y+0.3f);

        // Each pixel value is divided by the 64-pixel tile. Particles scale from about 0.47 down
        // to 0.08, and 64/64 makes the spawn area exactly one tile square.
        effect.getEmitters().first().getXScale().setHigh(30f/tileSize,5f/tileSize);
        effect.getEmitters().first().getSpawnWidth().setHigh(tileSize/tileSize);
        effect.getEmitters().first().getSpawnHeight().setHigh(tileSize/tileSize);
        effect.getEmitters().first().getVelocity().setHigh(10f/tileSize,50f/tileSize);

    }

    public void draw(Batch spriteBatch, float delta){
        effect.draw(spriteBatch,delta);
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void dispose(){
        effect.dispose();
    }
}
