/*
 * Draws a pause icon in the top-right corner and watches touches there as an input processor. A
 * press in that corner plays the click sound, and a release switches to the pause screen and sets
 * the pause flag. Touches elsewhere return false and stay unhandled.
 */
package buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.priravel.followTheLight.FollowTheLight;

public class PauseButton implements InputProcessor
{
    FollowTheLight game;

    private Sprite btn_pause;

    public PauseButton(FollowTheLight game)
    {
        this.game = game;

        Texture texture = new Texture(Gdx.files.internal("images/btn_pause.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn_pause = new Sprite(texture);
        // The width is a tenth of the screen. The height uses integer division, so on 1920×1080 it
        // is (108*1920)/1080 = 192, the same as the width, which keeps the icon square.
        btn_pause.setSize(Gdx.graphics.getWidth() / 10, (Gdx.graphics.getHeight() / 10) * Gdx.graphics.getWidth() / Gdx.graphics.getHeight());
        // Pinned so the icon's top-right corner meets the screen's top-right corner.
        btn_pause.setPosition(Gdx.graphics.getWidth()-btn_pause.getWidth(),
                Gdx.graphics.getHeight()-btn_pause.getHeight());
    }

    public void draw(Batch spriteBatch){
        btn_pause.draw(spriteBatch);
    }

    // Input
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

        // Touch y counts down from the top, so a small screenY means the top strip. Together with
        // the right-tenth x test this covers the icon. On 1920×1080 a hit needs x > 1728 and y <
        // 192.
        if (screenY < (Gdx.graphics.getHeight() / 10) * Gdx.graphics.getWidth() / Gdx.graphics.getHeight() && screenX > (Gdx.graphics.getWidth()/10)*9){
            game.playClick();


            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        if (screenY < (Gdx.graphics.getHeight() / 10) * Gdx.graphics.getWidth() / Gdx.graphics.getHeight() && screenX > (Gdx.graphics.getWidth()/10)*9){
            game.setScreen(game.getPauseScreen());
            game.setPause(true);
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
