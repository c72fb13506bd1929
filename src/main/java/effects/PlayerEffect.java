/*
 * Loads the player's particle effect and converts each emitter's scale and speed from 64-pixel
 * units to world units. It follows the player when update sets its position before draw renders
 * it.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class PlayerEffect {

    private ParticleEffect effect;

    public PlayerEffect(float CAMERA_SCALE){

        float tileSize=64f;

        effect=new ParticleEffect();
        effect.load(Gdx.files.internal("effects/playerEffect"),Gdx.files.internal("images"));

        // For a pixel scale of 16, the new scale is 0.25 and the speed ranges from 1/16 to 5/16.
        for(int i=0;i<effect.getEmitters().size;i++){
            float scale=effect.getEmitters().get(i).getXScale().getHighMax();
            effect.getEmitters().get(i).getXScale().setHigh(scale/tileSize);
            effect.getEmitters().get(i).getVelocity().setHigh((1f/scale),(5f/scale));
        }
    }

    /**
     * Until the first call, the effect keeps the position it had when it was loaded.
     */
    public void update(Vector2 pos){
        effect.setPosition(pos.x,pos.y);
    }

    public void draw(Batch spriteBatch, float delta){
        effect.draw(spriteBatch,delta);
    }

    public ParticleEffect getEffect() {
        return effect;
    }
}
