/*
 * Small slow-motion button for the campaign screen. It draws a sprite near the right edge with a
 * settable alpha, and as an input processor it reacts to touches inside its bounds. A press there
 * is only marked handled, while a release there calls useSlow on the screen it was built with.
 */
package buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.priravel.followTheLight.FollowTheLight;

import screens.CampaignScreen;

public class SlowButton implements InputProcessor
{

    FollowTheLight game;
    CampaignScreen screen;

    private Sprite btn_slow;

    public SlowButton(FollowTheLight game, CampaignScreen screen) {
        this.game = game;
        this.screen = screen;

        Texture texture = new Texture(Gdx.files.internal("images/btn_slow.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn_slow = new Sprite(texture);
        // On 1920×1080 the width is 1920/15 = 128, and the integer height is (72*1920)/1080 = 128,
        // so the button is square.
        btn_slow.setSize(Gdx.graphics.getWidth() / 15, (Gdx.graphics.getHeight() / 15) * Gdx.graphics.getWidth() / Gdx.graphics.getHeight());
        // The button sits one width in from the right edge with its bottom at 30% of the screen
        // height. On 1920×1080 that puts it at x 1664, y 324.
        btn_slow.setPosition(Gdx.graphics.getWidth() - (btn_slow.getWidth() * 2), Gdx.graphics.getHeight() * 0.3f);
    }

    public void setAlpha(float alpha) {
        btn_slow.setAlpha(alpha);
    }

    public float getAlpha() {
        return btn_slow.getColor().a;
    }

    public void draw(Batch spriteBatch){
        btn_slow.draw(spriteBatch);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // Touch y runs down from the top while sprite y runs up, so y is flipped before the bounds
        // test.
        if(btn_slow.getBoundingRectangle().contains(screenX, Gdx.graphics.getHeight() - screenY)) {
            System.out.println("slow click");
            // Returning true marks the press handled even though only a log line is printed.
            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(btn_slow.getBoundingRectangle().contains(screenX, Gdx.graphics.getHeight() - screenY)) {
            screen.useSlow();
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
