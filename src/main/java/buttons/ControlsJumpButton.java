/*
 * Full-screen jump-control overlay image whose transparency can be set and read back.
 */
package buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class ControlsJumpButton {

    private float alpha = 0;
    private float deltaAlpha = 0.05f;

    private Sprite btn;

    public ControlsJumpButton() {
        // Linear filtering smooths the image when it is stretched to the screen size.
        Texture texture = new Texture(Gdx.files.internal("images/btn_controls_jump.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn = new Sprite(texture);
        // The sprite covers the whole screen from the bottom-left corner, so where the control
        // appears depends only on the image.
        btn.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        btn.setPosition(0, 0);
    }

    public void draw(Batch spriteBatch) {
        btn.draw(spriteBatch);
    }

    public void setAlpha(float alpha) {
        btn.setAlpha(alpha);
    }

    public float getAlpha() {
        // Alpha lives in the sprite's colour, so this returns the last value passed to setAlpha,
        // or 1 before any call.
        return btn.getColor().a;
    }

}
