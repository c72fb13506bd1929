/*
 * Loads the finish particle effect at a world position and converts every emitter to world units
 * by dividing its scale by the 64-pixel tile. The caller advances and renders it each frame
 * through draw.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class FinishEffect {

    private Vector2 position;
    private ParticleEffect effect;

    public FinishEffect(Vector2 position, float CAMERA_SCALE){

        this.position=position;

        float tileSize=64f;

        effect=new ParticleEffect();
        effect.load(Gdx.files.internal("effects/finishEffect"),Gdx.files.internal("images"));
        effect.setPosition(position.x,position.y);

        for(int i=0;i<effect.getEmitters().size;i++){
            // The original pixel scale sets both new values. A maximum of 32 becomes a scale of
            // 0.5 and a speed range of 1/32 to 5/32, so larger particles move more slowly.
            float scale=effect.getEmitters().get(i).getXScale().getHighMax();
            effect.getEmitters().get(i).getXScale().setHigh(scale/tileSize);
            effect.getEmitters().get(i).getVelocity().setHigh((1f/scale),(5f/scale));
        }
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
}
