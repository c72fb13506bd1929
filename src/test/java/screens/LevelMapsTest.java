/*
 * Checks the rules in the shipped map data that the play screens depend on. Each campaign level,
 * built through NextLevel, is scanned cell by cell: it needs a tile in every cell, exactly one
 * start tile, at least one finish tile and a physics world with bodies. Each light colour index
 * must also resolve to its own position on the light-select map.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import campaign.NextLevel;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The shipped maps keep the rules that the play screens rely on. */
public class LevelMapsTest extends GameHarness {

	@Test
	public void everyCampaignLevelLoadsWithAStartAFinishBodiesAndATileInEveryCell() throws Exception {
		for (int level = 1; level <= 31; level++) {
			// The loop makes 31 passes: passes 1 to 30 test levels 1 to 30, and the 31st pass
			// tests level 100 instead of 31.
			int number = level <= 30 ? level : 100;
			onGL(() -> {
				NextLevel next = new NextLevel(game, number);
				TiledMapTileLayer layer = (TiledMapTileLayer) next.getMap().getLayers().get("layer");
				int starts = 0, finishes = 0;
				for (int x = 0; x < layer.getWidth(); x++) {
					for (int y = 0; y < layer.getHeight(); y++) {
						assertNotNull("level " + number + " cell " + x + "," + y, layer.getCell(x, y).getTile());
						MapProperties properties = layer.getCell(x, y).getTile().getProperties();
						// A tile counts as a start or finish when its properties hold the key at
						// all, whatever its value.
						if (properties.containsKey("start")) starts++;
						if (properties.containsKey("finish")) finishes++;
					}
				}
				assertEquals("starts in level " + number, 1, starts);
				assertTrue("finish in level " + number, finishes > 0);
				assertTrue("bodies in level " + number, next.getWorld().getBodyCount() > 0);
				// Each level is disposed before the next is built, so 31 maps and worlds are not
				// held at once.
				next.dispose();
				return true;
			});
		}
	}

	@Test
	public void theLightMapHoldsAllSevenLights() throws Exception {
		LightSelectScreen lights = game.getLightSelectScreen();
		Set<Vector2> positions = new HashSet<Vector2>();
		for (int i = 0; i < game.colors.length; i++) {
			Vector2 position = lights.findLightPosition(i);
			// No index may resolve to (1.5, 1.5). Vector2 equality compares coordinates, so the
			// set keeps only distinct positions.
			assertNotEquals(new Vector2(1.5f, 1.5f), position);
			positions.add(position);
		}
		// Seven distinct entries means game.colors has seven entries and no two share a spot.
		assertEquals(7, positions.size());
	}
}
