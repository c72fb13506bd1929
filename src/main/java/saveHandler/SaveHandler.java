/*
 * Persists game state in one file. save copies the game's progress fields into a SaveDescriptor,
 * writes it as JSON, Base64-encodes the text and overwrites the file. load reverses that, or
 * builds defaults when the file is missing, and then writes every value back into the game. The
 * descriptor field is the state the two calls share, and load replaces it each time.
 */
package saveHandler;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.priravel.followTheLight.FollowTheLight;

public class SaveHandler {
	
	FollowTheLight game;
	private FileHandle file;
	private SaveDescriptor desc;
	
	public SaveHandler(FollowTheLight g) {
		game = g;
		file = game.getFile();
		desc = new SaveDescriptor();
		
	}
	public void save() {
		// Messing with the model
		desc.setLevel(game.getCampaignLevel());

		desc.setSpeed(game.speed);
		desc.setSize(game.size);
		desc.setJump(game.jump);
		desc.setLight(game.light);
		
		desc.setScore(game.scoreBest);
		desc.setMusicEnabled(game.isMusicEnabled());
		desc.setSoundEnabled(game.isSoundEnabled());
		
		desc.setUpgradesAvailable(game.upgradesAvailable);
		desc.setSelectedColor(game.selectedColor);
		
		desc.setDeath(game.death);
		desc.setDeathBest(game.deathBest);
		desc.setShowAd(game.isShowAd);
		desc.setMoney(game.money);
		desc.setBoughtColors(game.boughtColors);
		
		Json json = new Json();
		// Asks for standard JSON output instead of the library's default relaxed form; load parses
		// whatever this produces.
		json.setOutputType(JsonWriter.OutputType.json);
		
		// false means overwrite rather than append, so the file only ever holds the latest save.
		file.writeString(Base64Coder.encodeString(json.toJson(desc)), false);
	}
	
	public void load() {
		Json json = new Json();
		// Check if file exist
		if (!file.exists()) {
			desc = new SaveDescriptor();
			// Ownership is sized to the game's color list, with only index 0 marked owned, so a
			// fresh game starts with just the first color.
			desc.boughtColors = new boolean[game.colors.length];
			for (int i = 0; i <= game.colors.length - 1; i++) {
				desc.boughtColors[i] = false;
			}
			desc.boughtColors[0] = true;

		} 
		else {
			// Reverses save: decode the Base64 text, then parse the JSON into a new descriptor.
			desc =  json.fromJson(SaveDescriptor.class, Base64Coder.decodeString(file.readString()));
		}
		
		// Use the model data into that game
		game.setCampaignLevel(desc.getLevel());
		game.speed = desc.getSpeed();
		game.size = desc.getSize();
		game.jump = desc.getJump();
		game.light = desc.getLight();
		
		game.scoreBest = desc.getScore();
		game.musicEnabled = desc.isMusicEnabled();
		game.soundEnabled = desc.isSoundEnabled();	
		
		game.upgradesAvailable = desc.getUpgradesAvailable();
		game.selectedColor = desc.getSelectedColor();
		
		game.death = desc.getDeath();
		game.deathBest = desc.getDeathBest();
		game.money = desc.getMoney();
		// The game receives the descriptor's array itself, not a copy.
		game.boughtColors = desc.getBoughtColors();
		game.isShowAd = desc.isShowAd();
	}
	
	
}
