/*
 * Runs the main menu: a particle backdrop lit by box2dLight, with a scene2d stage of buttons drawn
 * on top. The constructor creates a zero-gravity Box2D world only to host a RayHandler and a cone
 * light, then createButtons() sizes each button from the screen height and places it by screen
 * fractions. show() must run before render(), because it starts the effect, sends input to the
 * stage and begins a fade-in. A button handler fades the stage out and stores nextScreen, and
 * render() switches to that screen once the stage batch alpha has fallen near zero.
 */
package screens;

import assets.Images;

import box2dLight.ConeLight;
import box2dLight.DirectionalLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.utils.Array;
import com.priravel.followTheLight.FollowTheLight;

import effects.MainMenuEffect;

import utils.AnimatedImage;

public class MainMenuScreen implements Screen {
	FollowTheLight game;
	/**
	 * The screen waiting to be shown. Touch handlers set it only while it is null, and render()
	 * clears it after calling game.setScreen.
	 */
	Screen nextScreen;
    
    /**
     * Divisor of the screen height that gives the main button height, so 1080 pixels gives 180.
     * The other buttons divide by BTN_SIZE + 1 or + 2, which makes them smaller.
     */
    private final float BTN_SIZE = 6f;
    /**
     * Fraction of the screen width where the right edges of the right-hand buttons sit.
     */
    private final float MARGIN_RIGHT = 0.93f;
    private final float MARGIN_TOP = 0.93f;
    /**
     * Fixed physics step used on every frame, whatever the real frame delta is.
     */
    private final float TIMESTEP = 1/120f;
    private final int VELOCITYITERATIONS = 8;
    private final int POSITIONITERATIONS = 3;
    
    private World world;
    private OrthographicCamera camera;
    SpriteBatch batch;
    Stage stage;
    private MainMenuEffect mainMenuEffect;
    private RayHandler rayHandler;
    private ConeLight coneLight;
    
    Button btn_campaign;
    Button btn_customize;
    Button btn_donate;
    Button btn_music;
    Button btn_sound;
    Button btn_google;
    Button btn_leaderboard;
    Button btn_rate;
    Button btn_share;
    Button btn_newLevels;
    Button btn_orby;
    Button btn_share_vk;
    
    Animation adAnim;
    AnimatedImage adImage;
    
    Vector2 bannerSize = new Vector2();

    
    FPSLogger log;

	/**
	 * Everything is sized in raw screen pixels taken at construction time, so later size changes
	 * are not picked up.
	 */
	public MainMenuScreen(FollowTheLight game) {
		this.game = game;
		world = new World(new Vector2(0, 0), true);
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch = new SpriteBatch();
		stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		mainMenuEffect = new MainMenuEffect();
		rayHandler = new RayHandler(world);
		// Arguments are ray count, color, distance, x, y, direction and cone half-angle. The
		// distance is the screen width. x uses integer math, so a width of 1280 gives -1280/16*2 =
		// -160, placing the light left of the screen. y is height/2 (also integer) times 0.95, so
		// a height of 720 gives 342.
		coneLight = new ConeLight(rayHandler, 100, Color.WHITE,
				Gdx.graphics.getWidth(),
				-Gdx.graphics.getWidth()/16*2,
				Gdx.graphics.getHeight()/2 * 0.95f, 270f, 45f);

		// No reference is kept; only the RayHandler holds this light.
		new DirectionalLight(rayHandler, 100, new Color(0f, 0f, 0f, 1f), 0);
		log = new FPSLogger();
		
		// The banner is 40% of the screen height tall and 1.52 times that wide, so a height of
		// 1000 gives 608 by 400.
		bannerSize.set(Gdx.graphics.getHeight() * 0.4f * 1.52f, Gdx.graphics.getHeight() * 0.4f);
		createButtons();
	}

	/**
	 * The fade-in length is 20 times the last frame delta, about 0.33 s at 60 fps.
	 */
	@Override
	public void show() {
		mainMenuEffect.getEffect().start();
		game.clearGameScreen();
		Gdx.input.setInputProcessor(stage);
		stage.addAction(Actions.sequence(Actions.alpha(0),
				  Actions.alpha(1, Gdx.graphics.getDeltaTime() * 20)));
		// Starts the batch fully transparent, so the cone light (whose alpha follows this value)
		// begins dark.
		stage.getBatch().setColor(0, 0, 0, 0);
		// The camera is never moved in this class, so setting the light matrix once here is enough
		// for render().
		rayHandler.setCombinedMatrix(camera.combined, camera.position.x, camera.position.y, camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);
	}

	float frameCounter;
	
	@Override
	public void render(float delta) {
		// All three channels use the same value, so the clear color is always a shade of grey.
		Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The switch waits until the stage batch alpha is below 0.01, so a pending screen appears
		// only after the fade-out has darkened the menu. Returning here skips the physics step and
		// drawing for that frame.
		if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
			game.setScreen(nextScreen);
			nextScreen = null;
			return;
		}
		
		world.step(TIMESTEP, VELOCITYITERATIONS, POSITIONITERATIONS);
		camera.update();
	    // act() advances the fade actions before the cone light reads the alpha below.
	    stage.act();
	    
	    // Copies the current stage batch alpha into the light, so the light fades in and out
	    // together with the buttons.
	    coneLight.setColor(coneLight.getColor().r,
				coneLight.getColor().g,
				coneLight.getColor().b,
				stage.getBatch().getColor().a);
	    
	    rayHandler.update();

		frameCounter += Gdx.graphics.getDeltaTime();

		// Draw order sets the layers: the effect first, then the lights over it, then the stage UI
		// on top.
		batch.begin();
	    mainMenuEffect.onDraw(batch);
		rayHandler.render();
	    stage.draw();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	/**
	 * Each banner frame was built with its own Texture in createButtons(), so each texture is
	 * disposed separately here. adAnim must already exist, which the constructor ensures.
	 */
	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();
		rayHandler.dispose();
		world.dispose();
		for (Object frame : adAnim.getKeyFrames())
			((TextureRegion) frame).getTexture().dispose();
	}
	
	/**
	 * Every button keeps the aspect ratio of its up drawable. Height is screen height / BTN_SIZE,
	 * and width is height times minWidth/minHeight, so 180 high with a 400x100 drawable gives 720
	 * wide.
	 */
	public void createButtons() {
		ButtonStyle styleCampaign = new ButtonStyle();
		styleCampaign.up = Images.getDrawable("btn_campaign_up");
		styleCampaign.down = Images.getDrawable("btn_campaign_down");
		
		btn_campaign = new Button(styleCampaign);
		btn_campaign.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_campaign.setWidth(btn_campaign.getHeight() * styleCampaign.up.getMinWidth() / styleCampaign.up.getMinHeight());
		// Subtracting the width puts the right edge at 93% of the screen width. The Y line puts
		// the top edge at 93% of the height.
		btn_campaign.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_campaign.getWidth());
		btn_campaign.setY(Gdx.graphics.getHeight() * MARGIN_TOP - btn_campaign.getHeight());
		btn_campaign.addListener(new InputListener() { 
			// Returning true from touchDown is what makes scene2d send the later touchUp to this
			// listener.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
				game.playClick();
				return true; 
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("campaign clicked");
				screenHideAnimation();
				// Only the first pick is kept, so repeated taps during the fade cannot swap the
				// target screen.
				if (nextScreen == null)
					nextScreen = game.getCampaingSelectSceen();
			}
		});
		stage.addActor(btn_campaign);
		
		ButtonStyle styleCustomize = new ButtonStyle();
		styleCustomize.up = Images.getDrawable("btn_customize_up");
		styleCustomize.down = Images.getDrawable("btn_customize_down");
		
		btn_customize = new Button(styleCustomize);
		btn_customize.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_customize.setWidth(btn_customize.getHeight() * styleCustomize.up.getMinWidth() / styleCustomize.up.getMinHeight());
		btn_customize.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_customize.getWidth());
		// Stacks customize directly below campaign with no gap. New levels stacks below customize
		// the same way.
		btn_customize.setY(btn_campaign.getY() - btn_customize.getHeight());
		btn_customize.addListener(new InputListener() { 
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
				game.playClick();
				return true; 
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("customize clicked");
				screenHideAnimation();
				if (nextScreen == null)
					nextScreen = game.getCustomizeScreen();
			}
		});
		stage.addActor(btn_customize);

		ButtonStyle styleNewLevels = new ButtonStyle();
		styleNewLevels.up = Images.getDrawable("btn_newLevels");

		btn_newLevels = new Button(styleNewLevels);
		btn_newLevels.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
		btn_newLevels.setWidth(btn_newLevels.getHeight() * styleNewLevels.up.getMinWidth() / styleNewLevels.up.getMinHeight());
		btn_newLevels.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_newLevels.getWidth());
		btn_newLevels.setY(btn_customize.getY() - btn_newLevels.getHeight());
		btn_newLevels.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("customize clicked");
				screenHideAnimation();
				if (nextScreen == null)
					nextScreen = game.getNewLevelScreen();
			}
		});

		ButtonStyle styleAbout = new ButtonStyle();
		styleAbout.up = Images.getDrawable("btn_about");

		ButtonStyle styleDonate = new ButtonStyle();
		styleDonate.up = Images.getDrawable("btn_donate");

		btn_donate = new Button(styleDonate);
		btn_donate.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 2));
		btn_donate.setWidth(btn_donate.getHeight() * styleAbout.up.getMinWidth() / styleAbout.up.getMinHeight());
		btn_donate.setX(Gdx.graphics.getWidth() * MARGIN_RIGHT - btn_donate.getWidth());
		// Fixed at 7% of the screen height from the bottom, apart from the stacked column above.
		btn_donate.setY(Gdx.graphics.getHeight() * 0.07f);
		btn_donate.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("donate clicked");
				game.actionResolver.donate();
			}
		});
		
		 
		ButtonStyle styleMusic = new ButtonStyle();
		// The drawable name is built from the boolean state, for example "btn_music_true".
		styleMusic.up = Images.getDrawable("btn_music_" + game.isMusicEnabled());
		
		btn_music = new Button(styleMusic);
		btn_music.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_music.setWidth(btn_music.getHeight() * styleMusic.up.getMinWidth() / styleMusic.up.getMinHeight());
		btn_music.setX(Gdx.graphics.getWidth() * 0.03f);
		btn_music.setY(Gdx.graphics.getHeight() * 0.03f);
		btn_music.addListener(new InputListener() { 
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
				game.playClick();
				return true; 
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Flips the setting, swaps the icon to match the new state, starts or stops
				// playback, and then persists it with save().
				game.setMusicEnabled(!game.isMusicEnabled());
				btn_music.getStyle().up = Images.getDrawable("btn_music_" + game.isMusicEnabled());
				if (game.isMusicEnabled())
					game.playMusic();
				else
					game.stopMusic();

				game.save();
			}
		});
		stage.addActor(btn_music);
		
		ButtonStyle styleSound = new ButtonStyle();
		styleSound.up = Images.getDrawable("btn_sound_" + game.isSoundEnabled());
		
		btn_sound = new Button(styleSound);
		btn_sound.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_sound.setWidth(btn_sound.getHeight() * styleSound.up.getMinWidth() / styleSound.up.getMinHeight());
		// Placed one button width to the right of the music button, on the same bottom row.
		btn_sound.setX(Gdx.graphics.getWidth() * 0.03f + btn_sound.getWidth());
		btn_sound.setY(Gdx.graphics.getHeight() * 0.03f);
		btn_sound.addListener(new InputListener() { 
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
				game.playClick();
				return true; 
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.setSoundEnabled(!game.isSoundEnabled());
				btn_sound.getStyle().up = Images.getDrawable("btn_sound_" + game.isSoundEnabled());
				
				game.save();
			}
		});
		stage.addActor(btn_sound);
		
		ButtonStyle styleGoolge = new ButtonStyle();
		styleGoolge.up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
		
		btn_google = new Button(styleGoolge);
		btn_google.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_google.setWidth(btn_google.getHeight() * styleGoolge.up.getMinWidth() / styleGoolge.up.getMinHeight());
		btn_google.setX(Gdx.graphics.getWidth() * 0.03f + btn_google.getWidth());
		btn_google.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight());
		btn_google.addListener(new InputListener() { 
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
				game.playClick();
				return true; 
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.actionResolver.loginGPGS();
				// The icon is refreshed from whatever sign-in state getSignedInGPGS() reports
				// right after loginGPGS() returns.
				btn_google.getStyle().up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
			}
		});
		
		System.out.println(btn_google.getX());

		ButtonStyle styleLeaderboard = new ButtonStyle();
		styleLeaderboard.up = Images.getDrawable("btn_leaderboard");

		btn_leaderboard = new Button(styleLeaderboard);
		btn_leaderboard.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_leaderboard.setWidth(btn_leaderboard.getHeight() * styleLeaderboard.up.getMinWidth() / styleLeaderboard.up.getMinHeight());
		btn_leaderboard.setX(Gdx.graphics.getWidth() * 0.03f);
		btn_leaderboard.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight());
		btn_leaderboard.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// When signed in, submits deathBest and then opens the leaderboard. Otherwise it
				// asks for sign-in and refreshes the sign-in button icon.
				if (game.actionResolver.getSignedInGPGS()) {
					game.actionResolver.submitScoreGPGS(game.deathBest);
					game.actionResolver.getLeaderboardGPGS();
				} else {
					game.actionResolver.loginGPGS();
					btn_google.getStyle().up = Images.getDrawable("btn_g+_" + game.actionResolver.getSignedInGPGS());
				}
			}
		});

		ButtonStyle styleRate = new ButtonStyle();
		styleRate.up = Images.getDrawable("btn_rate");

		btn_rate = new Button(styleRate);
		btn_rate.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_rate.setWidth(btn_rate.getHeight() * styleRate.up.getMinWidth() / styleRate.up.getMinHeight());
		btn_rate.setX(Gdx.graphics.getWidth() * 0.03f);
		// Positions in the top-left column are measured down from 97% of the height in units of
		// the sign-in button height. Share sits two such heights down.
		btn_rate.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight() * 1);
		btn_rate.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.followTheLight");
			}
		});
		stage.addActor(btn_rate);

		ButtonStyle styleShare = new ButtonStyle();
		styleShare.up = Images.getDrawable("btn_share");

		btn_share = new Button(styleShare);
		btn_share.setHeight(Gdx.graphics.getHeight() / (BTN_SIZE + 1f));
		btn_share.setWidth(btn_share.getHeight() * styleShare.up.getMinWidth() / styleShare.up.getMinHeight());
		btn_share.setX(Gdx.graphics.getWidth() * 0.03f);
		btn_share.setY(Gdx.graphics.getHeight() * 0.97f - btn_google.getHeight() * 2);
		btn_share.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				boolean campaignFinished = false;
				// When deathBest differs from 99999, share passes true with deathBest. Otherwise
				// it passes false with the current campaign level.
				if (game.deathBest != 99999) {
					campaignFinished = true;
				}
				if (campaignFinished)
					game.actionResolver.share(true, game.deathBest);
				else
					game.actionResolver.share(false, game.getCampaignLevel());
			}
		});
		stage.addActor(btn_share);

		// banner animation frames from internal assets
		Array<TextureRegion> adAnimationArray = new Array<TextureRegion>();
		// Loads 28 frames, numbered 0 to 27 in the file names. At 0.1 s each, one pass lasts 2.8
		// s.
		for (int i = 0; i < 28; i++)
			adAnimationArray.add(new TextureRegion(new Texture(Gdx.files.internal("AdAnimation/ads 2p" + i + ".jpg"))));

		adAnim = new Animation(0.1f, adAnimationArray);
		adImage = new AnimatedImage(adAnim);
		adImage.setSize(bannerSize.x, bannerSize.y);
		// Anchors the banner to the bottom-right corner.
		adImage.setPosition(Gdx.graphics.getWidth() - bannerSize.x, 0);
		adImage.addListener(new InputListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				game.playClick();
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// Logs an event before opening the store page.
				game.actionResolver.logEvent("Orby clicked");
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.inkyblocks");
			}
		});
		stage.addActor(adImage);
		
	}

	public void showOrby() {
		System.out.println("asdfasdg");
		// Adds the banner only when both game flags are set. If either is false, nothing changes.
		if (game.isShowAd && game.isOrbyPublished) {
			// The Orby banner is adImage; this brings it to the front.
			stage.addActor(adImage);
		}
	}
	
	/**
	 * Fades the whole stage to transparent over 20 frame deltas. render() watches that alpha to
	 * finish the switch to nextScreen.
	 */
	public void screenHideAnimation() {
		stage.addAction(Actions.alpha(0, Gdx.graphics.getDeltaTime() * 20));
	}
}
