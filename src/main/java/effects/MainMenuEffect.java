/*
 * Places the main menu particle effect at a fixed point near the top of the screen, in pixels, and
 * draws it using the frame time from Gdx.graphics.
 */
package effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;

public class MainMenuEffect {

    /**
     * getWidth returns an int, so the division truncates first: a width of 1000 gives 62 times 6,
     * which is 372, not 375.
     */
    private Vector2 position=new Vector2(Gdx.graphics.getWidth()/16*6,Gdx.graphics.getHeight()*0.975f);
    private ParticleEffect effect=new ParticleEffect();

    public MainMenuEffect(){
        effect.load(Gdx.files.internal("effects/mainMenuEffect"),Gdx.files.internal("images"));
        effect.setPosition(position.x,position.y);
    }

    public void onDraw(Batch spriteBatch){
        effect.draw(spriteBatch,Gdx.graphics.getDeltaTime());
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        // The effect is moved as well, so the stored field and the emitter stay in step.
        this.position = position;
        effect.setPosition(position.x,position.y);
    }
}
