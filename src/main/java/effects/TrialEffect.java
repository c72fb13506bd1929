/*
 * Loads the trial particle effect for one tile, centres it on that tile and converts its first
 * emitter from 64-pixel units to world units. The caller renders it with draw and a delta, and
 * releases it with dispose.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class TrialEffect {

    private Vector2 position;
    private ParticleEffect effect;

    public TrialEffect(Vector2 position,float CAMERA_SCALE){

        this.position=position;

        float tileSize=64f;

        effect=new ParticleEffect();
        effect.load(Gdx.files.internal("effects/trialEffect"),Gdx.files.internal("images"));
        // Adding half a tile on both axes moves the emitter from the tile's lower-left corner to
        // its centre.
        effect.setPosition(position.x+(1f/2f),position.y+(1f/2f));

        // Scales run from 30/64, about 0.47, down to 5/64, about 0.08. Speeds run from 10/64 to
        // 50/64 tiles, and 64/64 makes the spawn area one tile square.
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
