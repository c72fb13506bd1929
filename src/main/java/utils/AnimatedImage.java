package utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An Image that shows, in a loop, the frame of its animation for the time it has acted.
 */
public class AnimatedImage extends Image {

	private Animation<TextureRegion> animation;
	private float stateTime = 0;

	@SuppressWarnings("unchecked")
	public AnimatedImage(Animation animation) {
		super(new TextureRegionDrawable((TextureRegion) animation.getKeyFrame(0)));
		this.animation = animation;
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(stateTime, true));
		super.act(delta);
	}
}
