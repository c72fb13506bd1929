/*
 * Static audio holder. A static initializer loads one background track and four sound effects
 * once, and the static play methods trigger them from anywhere in the game.
 */
package MusicHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MusicHandler {
    private static Music song;
    private static Sound click, die, finish, slow;

    static {
        // This runs the first time the class is touched, so Gdx.audio and Gdx.files must already
        // be initialised by then.
        song = Gdx.audio.newMusic(Gdx.files.internal("music/main theme.mp3"));
        click = Gdx.audio.newSound(Gdx.files.internal("music/click.mp3"));
        die = Gdx.audio.newSound(Gdx.files.internal("music/_dark is coming.mp3"));
        finish = Gdx.audio.newSound(Gdx.files.internal("music/_next level short ver.mp3"));
        slow = Gdx.audio.newSound(Gdx.files.internal("music/slow.mp3"));
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private MusicHandler() {

    }

    public static void playMusic() {
        // Looping and volume are set again on each call before play, so a later call keeps these
        // settings.
        song.setLooping(true);

        song.setVolume(0.7f);

        song.play();
    }

    public static void stopMusic() {
        song.stop();
    }

    public static void playClick() {
        // Volume 1 is the top of the 0 to 1 range.
        click.play(1);
    }

    public static void playJump() {
    }

    public static void playDie() {
        die.play();
    }

    public static void playSlow() {
        slow.play();
    }

    public static void playFinish() {
        finish.play();
    }

    public static void playFalled() {
        // TODO : написать код для звука падения
    }
}
