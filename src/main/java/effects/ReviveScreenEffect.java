/*
 * Shows the revive screen particle effect centred on the screen in pixel coordinates, and advances
 * it by the Gdx.graphics frame time on each draw.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class ReviveScreenEffect {

    /**
     * Integer division of the screen size, so a 1280 by 720 screen gives the point 640, 360.
     */
    private Vector2 position=new Vector2(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
    private ParticleEffect effect=new ParticleEffect();

    public ReviveScreenEffect(){
        effect.load(Gdx.files.internal("effects/reviveScreenEffect"),Gdx.files.internal("images"));
        effect.setPosition(position.x,position.y);
    }

    public void draw(Batch spriteBatch){
        effect.draw(spriteBatch,Gdx.graphics.getDeltaTime());
    }

    public ParticleEffect getEffect() {
        return effect;
    }

}
