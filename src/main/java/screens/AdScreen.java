package screens;

import com.badlogic.gdx.ScreenAdapter;
import com.priravel.followTheLight.FollowTheLight;

/**
 * Only FollowTheLight.getAdScreen() names this screen, and nothing shows it.
 */
public class AdScreen extends ScreenAdapter {

	FollowTheLight game;

	public AdScreen(FollowTheLight game) {
		this.game = game;
	}
}
