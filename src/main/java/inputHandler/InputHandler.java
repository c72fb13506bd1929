package inputHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

import entities.Player;

/**
 * Touch controls for the player. The zones are where images/btn_controls_left, _right and _jump
 * show their buttons, all along the bottom 30% of the screen: left in the first 15% of the width,
 * right in the next 15%, jump in the last 20%.
 */
public class InputHandler extends InputAdapter {

	private final float CONTROLS_TOP = 0.7f, LEFT_END = 0.15f, RIGHT_END = 0.3f, JUMP_START = 0.8f;

	private Player player;

	/**
	 * The finger that moves the player; only its lift stops the player. -1 when none.
	 */
	private int movePointer = -1;

	public InputHandler(Player player) {
		this.player = player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touch Y counts down from the top.
		if (screenY < Gdx.graphics.getHeight() * CONTROLS_TOP) {
			return false;
		}
		if (screenX < Gdx.graphics.getWidth() * LEFT_END) {
			player.moveLeft();
			movePointer = pointer;
		} else if (screenX < Gdx.graphics.getWidth() * RIGHT_END) {
			player.moveRight();
			movePointer = pointer;
		} else if (screenX >= Gdx.graphics.getWidth() * JUMP_START) {
			player.jump();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer != movePointer) {
			return false;
		}
		movePointer = -1;
		player.stay();
		return true;
	}
}
