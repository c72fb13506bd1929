package assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Drawables of images/<name>.png. Screens rebuild their buttons on every show, so each texture is
 * loaded once and kept.
 */
public class Images {

	private static ObjectMap<String, Texture> textures = new ObjectMap<String, Texture>();

	public static Drawable getDrawable(String name) {
		Texture texture = textures.get(name);
		if (texture == null) {
			texture = new Texture(Gdx.files.internal("images/" + name + ".png"));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			textures.put(name, texture);
		}
		return new TextureRegionDrawable(texture);
	}
}
