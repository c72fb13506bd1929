/*
 * Groups the left, right and jump overlays so they are drawn together and faded together with one
 * shared alpha.
 */
package buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Controls {
    private ControlsJumpButton controlsJumpButton;
    private ControlsLeftButton controlsLeftButton;
    private ControlsRightButton controlsRightButton;

    public Controls() {
        controlsJumpButton = new ControlsJumpButton();
        controlsLeftButton = new ControlsLeftButton();
        controlsRightButton = new ControlsRightButton();
    }

    /**
     * Drawn left, then right, then jump, so a later overlay paints over an earlier one where they
     * overlap.
     */
    public void draw(SpriteBatch batch) {
        controlsLeftButton.draw(batch);
        controlsRightButton.draw(batch);
        controlsJumpButton.draw(batch);
    }

    public void setAlpha(float alpha) {
        controlsLeftButton.setAlpha(alpha);
        controlsJumpButton.setAlpha(alpha);
        controlsRightButton.setAlpha(alpha);
    }

    /**
     * The left overlay's alpha stands for all three. That holds only while alpha is changed
     * through setAlpha here.
     */
    public float getAlpha() {
        return controlsLeftButton.getAlpha();
    }
}
