/*
 * Lets the player spend upgrade points on four stats held by the game object: speed, jump, size
 * and light. createButtons rebuilds every actor on the stage from the current game values and from
 * the stat selected in upgradeValue. Each stat listener changes that selection and rebuilds again,
 * and the upgrade button applies the selected stat's increment, spends one point, saves and
 * rebuilds. Leaving goes through screenHideAnimation, which fades the stage out, and render, which
 * switches to nextScreen once the batch alpha is near zero.
 */
package screens;

import static assets.Images.getDrawable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.priravel.followTheLight.FollowTheLight;

/**
 * Must be shown before render runs, since show builds the buttons that render draws and routes
 * input to the stage.
 */
public class UpgradeScreen implements Screen {
	/**
	 * Screen this one was opened from; the upgrade button calls equals on it once points run out,
	 * so it must be non-null by then.
	 */
	public Screen prevScreen;
	
	/**
	 * Divisors of the screen height for button sizes and fractions for placement; on a
	 * 600-pixel-high screen the upgrade button is 100 high, stat buttons 60 and pips 40.
	 */
	private final float BTN_SIZE = 6, BTN_SIZE_SMALL = 10,
            	BTN_SIZE_VALUE = 15, MARGIN_RIGHT = 0.93f, MARGIN_LEFT = 0.07f, MARGIN_BOTTOM = 0.5f;		
	
    FollowTheLight game;
    SpriteBatch batch;
    Stage stage;
    /**
     * Pending target of a fade-out; render switches to it when the fade ends and clears it, and
     * listeners only set it while it is null, so a second tap during a fade keeps the first
     * choice.
     */
    Screen nextScreen;
    
    Button btn_buy, btn_upgrade, btn_back, btn_available;
    Button btn_speed, btn_jump, btn_size, btn_light;

    /**
     * Stat chosen for the next upgrade; createButtons reads it to highlight that stat's button and
     * to preview one extra pip on its row.
     */
    private Value upgradeValue;
    
    /**
     * def means no stat is selected, in which case the upgrade button does nothing.
     */
    enum Value {
    	speed, jump, size, light, def
    }
    
    /**
     * The viewport takes the window size at construction; resize does nothing, so later window
     * changes are stretched to fit.
     */
    public UpgradeScreen(FollowTheLight game) {
        this.game = game;
        batch = new SpriteBatch();
        stage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
    }

	@Override
	public void show() {
        stage.clear();
        // This resets the selection before the buttons and pips are built, so upgrade does nothing
        // on a new visit until a stat is tapped.
        upgradeValue = Value.def;
        createButtons();
        
        // Routes touches to the stage so the listeners created in createButtons receive them.
        Gdx.input.setInputProcessor(stage);
        // Fades the whole stage in from transparent over twenty times the last frame time, about
        // 0.33 s at 60 fps.
        stage.addAction(sequence(alpha(0), alpha(1, Gdx.graphics.getDeltaTime() * 20)));
        stage.getBatch().setColor(0, 0, 0, 0);
        
        // Puts every stat button in its unselected look, matching the cleared selection.
        btn_speed.getStyle().up = getDrawable("btn_upgrade_speed_down");
        btn_jump.getStyle().up = getDrawable("btn_upgrade_jump_down");
        btn_size.getStyle().up = getDrawable("btn_upgrade_size_down");
        btn_light.getStyle().up = getDrawable("btn_upgrade_light_down");
	}

	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(game.getColor(), game.getColor(), game.getColor(), 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // A pending switch waits until the stage batch's alpha falls below 0.01; until then the
        // stage keeps acting and drawing so the fade action can progress.
        if (nextScreen != null && stage.getBatch().getColor().a < 0.01f) {
            game.setScreen(nextScreen);
            // Cleared so that coming back to this screen does not switch away again at once.
            nextScreen = null;
        } else {
            stage.act();
            batch.begin();
            stage.draw();
            batch.end();
        }
	}
	
    /**
     * Rebuilds the whole stage: upgrade and back buttons, four stat rows each with a selector and
     * five pips, and the available-points panel with its digits. It runs on show and after every
     * selection or upgrade, so it starts by clearing the stage to avoid stacking duplicate actors.
     */
    public void createButtons() {
        stage.clear();

        ButtonStyle styleUpgrade = new ButtonStyle();
        styleUpgrade.up = getDrawable("btn_upgrade_up");
        styleUpgrade.down = getDrawable("btn_upgrade_down");
        btn_upgrade = new Button(styleUpgrade);
        btn_upgrade.setHeight(Gdx.graphics.getHeight() / BTN_SIZE);
        // Width keeps the drawable's aspect ratio at the chosen height; every button built here
        // uses this pattern.
        btn_upgrade.setWidth(btn_upgrade.getHeight() * styleUpgrade.up.getMinWidth() / styleUpgrade.up.getMinHeight());
        // The right edge sits at 93% of the screen width and the bottom half a button height above
        // the screen's bottom.
        btn_upgrade.setX(MARGIN_RIGHT * Gdx.graphics.getWidth() - btn_upgrade.getWidth());
        btn_upgrade.setY(btn_upgrade.getHeight() * MARGIN_BOTTOM);
        btn_upgrade.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	// Nothing happens until a stat is selected; after applying, the selection goes
            	// back to def, so each point needs a fresh tap on a stat.
            	if (upgradeValue != Value.def) {
            		if (upgradeValue == Value.speed) {
            			game.speed += game.incSpeed;
            		}
            		if (upgradeValue == Value.jump) {
            			game.jump += game.incJump;
            		}
            		if (upgradeValue == Value.size) {
            			game.size += game.incSize;
            		}
            		if (upgradeValue == Value.light) {
            			game.light += game.incLight;
            		}
            		// Spends one point without going below zero: 3 becomes 2, 0 stays 0.
            		game.upgradesAvailable = (game.upgradesAvailable <= 0) ? 0 : game.upgradesAvailable - 1;
            		// Persists the new stat and point count before the screen is rebuilt from
            		// them.
            		game.save();
            		upgradeValue = Value.def;
            		stage.clear();
                    createButtons();
                    // With no points left the screen fades out and returns to the customize screen
                    // if prevScreen equals it, otherwise to the level preview.
                    if (game.upgradesAvailable <= 0) {
                        screenHideAnimation();
                        if (nextScreen == null) {
                        	if (prevScreen.equals(game.getCustomizeScreen())) {
                        		nextScreen = game.getCustomizeScreen();
                        	} else {
                        		nextScreen = game.getLevelPreviewScreen();
                        	}                            
                        }
                    }
            	}
            }
        });
        stage.addActor(btn_upgrade);

        ButtonStyle styleBack = new ButtonStyle();
        styleBack.up = getDrawable("btn_back_up");
        styleBack.down = getDrawable("btn_back_down");
        btn_back = new Button(styleBack);
        // Three quarters of the upgrade button's height.
        btn_back.setHeight((Gdx.graphics.getHeight() / BTN_SIZE) * 0.75f);
        btn_back.setWidth(btn_back.getHeight() * styleBack.up.getMinWidth() / styleBack.up.getMinHeight());
        // Left edge lines up with the stat column at 7% of the screen width.
        btn_back.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
        btn_back.setY(btn_back.getHeight() * MARGIN_BOTTOM);
        btn_back.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                screenHideAnimation();
                if (nextScreen == null) {
                	// Back goes to the level preview while the game is paused and to the customize
                	// screen otherwise; prevScreen is not consulted here.
                	if (game.isPause()) {
                		nextScreen = game.getLevelPreviewScreen();	
                	} else {
                		nextScreen = game.getCustomizeScreen();	
                	}
                }
            }
        });  
        stage.addActor(btn_back);
        
        ButtonStyle styleSpeed = new ButtonStyle();
        // The selected stat shows its up drawable and the others their down drawable; the jump,
        // size and light blocks below repeat this pattern.
        if (upgradeValue == Value.speed) {
        	styleSpeed.up = getDrawable("btn_upgrade_speed_up");
        } else {
        	styleSpeed.up = getDrawable("btn_upgrade_speed_down");
        }        
        btn_speed = new Button(styleSpeed);
        btn_speed.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_SMALL));
        btn_speed.setWidth(btn_speed.getHeight() * styleSpeed.up.getMinWidth() / styleSpeed.up.getMinHeight());
        btn_speed.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
        // Rows stack down from the top in steps of 1.5 button heights: on a 600-pixel screen with
        // 60-pixel buttons, speed sits at 510, jump 420, size 330 and light 240.
        btn_speed.setY(Gdx.graphics.getHeight() - btn_speed.getHeight() * 1.5f);
        InputListener speedClickListener = new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	// A stat can be selected only while points remain and it is below its max;
            	// selecting rebuilds the stage to move the highlight and the pip preview.
            	if (game.upgradesAvailable > 0 && !(game.speed >= game.maxSpeed)) {
                	btn_speed.getStyle().up = getDrawable("btn_upgrade_speed_up");
                	btn_jump.getStyle().up = getDrawable("btn_upgrade_jump_down");
                	btn_size.getStyle().up = getDrawable("btn_upgrade_size_down");
                	btn_light.getStyle().up = getDrawable("btn_upgrade_light_down");
                	upgradeValue = Value.speed;
                	stage.clear();
                    createButtons();
                }
            }
        };
        btn_speed.addListener(speedClickListener);
        stage.addActor(btn_speed);
        
        ButtonStyle styleJump = new ButtonStyle();
        if (upgradeValue == Value.jump) {
        	styleJump.up = getDrawable("btn_upgrade_jump_up");
        } else {
        	styleJump.up = getDrawable("btn_upgrade_jump_down");
        }        
        btn_jump = new Button(styleJump); 
        btn_jump.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_SMALL));
        btn_jump.setWidth(btn_jump.getHeight() * styleJump.up.getMinWidth() / styleJump.up.getMinHeight());
        btn_jump.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
        btn_jump.setY(Gdx.graphics.getHeight() - btn_jump.getHeight() * 2f * 1.5f);
        InputListener jumpClickListener = new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	if (game.upgradesAvailable > 0 && !(game.jump >= game.maxJump)) {
                	btn_speed.getStyle().up = getDrawable("btn_upgrade_speed_down");
                	btn_jump.getStyle().up = getDrawable("btn_upgrade_jump_up");
                	btn_size.getStyle().up = getDrawable("btn_upgrade_size_down");
                	btn_light.getStyle().up = getDrawable("btn_upgrade_light_down");
                	upgradeValue = Value.jump;
                	stage.clear();
                    createButtons();
                }
            }
        };
        btn_jump.addListener(jumpClickListener);
        stage.addActor(btn_jump);
        
        ButtonStyle styleSize = new ButtonStyle();
        if (upgradeValue == Value.size) {
        	styleSize.up = getDrawable("btn_upgrade_size_up");
        } else {
        	styleSize.up = getDrawable("btn_upgrade_size_down");
        }   
        btn_size = new Button(styleSize);
        btn_size.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_SMALL));
        btn_size.setWidth(btn_size.getHeight() * styleSize.up.getMinWidth() / styleSize.up.getMinHeight());
        btn_size.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
        btn_size.setY(Gdx.graphics.getHeight() - btn_size.getHeight() * 3f * 1.5f);
        InputListener sizeClickListener = new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	// Unlike the other three stats, size is selectable only while it is above maxSize.
            	if (game.upgradesAvailable > 0 && !(game.size <= game.maxSize)) {
                	btn_speed.getStyle().up = getDrawable("btn_upgrade_speed_down");
                	btn_jump.getStyle().up = getDrawable("btn_upgrade_jump_down");
                	btn_size.getStyle().up = getDrawable("btn_upgrade_size_up");
                	btn_light.getStyle().up = getDrawable("btn_upgrade_light_down");
                	upgradeValue = Value.size;
                	stage.clear();
                    createButtons();
                }
            }
        };
        btn_size.addListener(sizeClickListener);
        stage.addActor(btn_size);
        
        ButtonStyle styleLight = new ButtonStyle();
        if (upgradeValue == Value.light) {
        	styleLight.up = getDrawable("btn_upgrade_light_up");
        } else {
        	styleLight.up = getDrawable("btn_upgrade_light_down");
        }   
        btn_light = new Button(styleLight);
        btn_light.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_SMALL));
        btn_light.setWidth(btn_light.getHeight() * styleLight.up.getMinWidth() / styleLight.up.getMinHeight());
        btn_light.setX(MARGIN_LEFT * Gdx.graphics.getWidth());
        btn_light.setY(Gdx.graphics.getHeight() - btn_light.getHeight() * 4f * 1.5f);
        InputListener lightClickListener = new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	game.playClick();
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	if (game.upgradesAvailable > 0 && !(game.light >= game.maxLight)) {
                	btn_speed.getStyle().up = getDrawable("btn_upgrade_speed_down");
                	btn_jump.getStyle().up = getDrawable("btn_upgrade_jump_down");
                	btn_size.getStyle().up = getDrawable("btn_upgrade_size_down");
                	btn_light.getStyle().up = getDrawable("btn_upgrade_light_up");
                	upgradeValue = Value.light;
                	stage.clear();
                    createButtons();
                }
            }
        };
        btn_light.addListener(lightClickListener);
        stage.addActor(btn_light);
        
        // Number of filled pips (out of five) for each stat
        int speedValue = (int) ((game.speed - (game.maxSpeed - (game.incSpeed * 5))) / game.incSpeed);
        // The formula counts whole increments above the level five steps below the max: with
        // maxJump 10, incJump 2 and jump 6, (6 - 0) / 2 gives 3 pips, and the int cast drops any
        // partial step.
        int jumpValue = (int) ((game.jump - (game.maxJump - (game.incJump * 5))) / game.incJump);
        int sizeValue = (int) ((game.size - (game.maxSize - (game.incSize * 5))) / game.incSize);
        int lightValue = (int) ((game.light - (game.maxLight - (game.incLight * 5))) / game.incLight);
        
        float buttonX = btn_speed.getX() + btn_speed.getWidth() * 1.5f;
        // The selected stat previews its next level as one extra filled pip.
        if (upgradeValue == Value.speed) {
        	speedValue++;
        }
        // Filled pips use drawable btn_upgrade_true and empty ones btn_upgrade_false, laid out
        // left to right from 1.5 speed-button widths past the row start.
        for (int i = 0; i < 5; i++) {
        	ButtonStyle style = new ButtonStyle();
        	style.up = getDrawable("btn_upgrade_" + String.valueOf(i < speedValue));
        	Button btn = new Button(style);
        	btn.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_VALUE));
        	btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
        	btn.setX(buttonX);
        	btn.setY(btn_speed.getY());
        	// Pips carry their row's listener, so tapping a pip selects that stat just as its
        	// button does.
        	btn.addListener(speedClickListener);
        	stage.addActor(btn);
        	buttonX += btn.getWidth();
        }
        
        // Every row starts from the speed button's offset, so the pip columns line up even if the
        // stat drawables differ in width.
        buttonX = btn_speed.getX() + btn_speed.getWidth() * 1.5f;
        if (upgradeValue == Value.jump) {
        	jumpValue++;
        }
        for (int i = 0; i < 5; i++) {
        	ButtonStyle style = new ButtonStyle();
        	style.up = getDrawable("btn_upgrade_" + String.valueOf(i < jumpValue));
        	Button btn = new Button(style);
        	btn.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_VALUE));
        	btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
        	btn.setX(buttonX);
        	btn.setY(btn_jump.getY());
        	btn.addListener(jumpClickListener);
        	stage.addActor(btn);
        	buttonX += btn.getWidth();
        }
        
        buttonX = btn_speed.getX() + btn_speed.getWidth() * 1.5f;
        if (upgradeValue == Value.size) {
        	sizeValue++;
        }
        for (int i = 0; i < 5; i++) {
        	ButtonStyle style = new ButtonStyle();
        	style.up = getDrawable("btn_upgrade_" + String.valueOf(i < sizeValue));
        	Button btn = new Button(style);
        	btn.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_VALUE));
        	btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
        	btn.setX(buttonX);
        	btn.setY(btn_size.getY());
        	btn.addListener(sizeClickListener);
        	stage.addActor(btn);
        	buttonX += btn.getWidth();
        }
        
        buttonX = btn_speed.getX() + btn_speed.getWidth() * 1.5f;
        if (upgradeValue == Value.light) {
        	lightValue++;
        }
        for (int i = 0; i < 5; i++) {
        	ButtonStyle style = new ButtonStyle();
        	style.up = getDrawable("btn_upgrade_" + String.valueOf(i < lightValue));
        	Button btn = new Button(style);
        	btn.setHeight((Gdx.graphics.getHeight() / BTN_SIZE_VALUE));
        	btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
        	btn.setX(buttonX);
        	btn.setY(btn_light.getY());
        	btn.addListener(lightClickListener);
        	stage.addActor(btn);
        	buttonX += btn.getWidth();
        }
                
        ButtonStyle styleAvailable = new ButtonStyle();
        styleAvailable.up = getDrawable("btn_upgrades_available");
        btn_available = new Button(styleAvailable);
        btn_available.setHeight((Gdx.graphics.getHeight() / BTN_SIZE) * 1.2f);
        btn_available.setWidth(btn_available.getHeight() * styleAvailable.up.getMinWidth() / styleAvailable.up.getMinHeight());
        // The panel's top-right corner sits at 95% of the screen width and height.
        btn_available.setX(0.95f * Gdx.graphics.getWidth() - btn_available.getWidth());
        btn_available.setY(0.95f * Gdx.graphics.getHeight() - btn_available.getHeight());
        stage.addActor(btn_available);
        
        // Digits start inside the panel, width / 1.7 left of its right edge, and run rightward one
        // glyph per character of the point count; 12 draws btn_number1 then btn_number2.
        buttonX = 0.95f * Gdx.graphics.getWidth() - (btn_available.getWidth() / 1.7f);
        String availableText = String.valueOf(game.upgradesAvailable);
        for (int i = 0; i < availableText.length(); i++) {
	    	ButtonStyle style = new ButtonStyle();
	    	style.up = getDrawable("btn_number" + String.valueOf(availableText.charAt(i)));
	    	Button btn = new Button(style);
	    	btn.setHeight((Gdx.graphics.getHeight() / BTN_SIZE) - 1);
	    	btn.setWidth(btn.getHeight() * style.up.getMinWidth() / style.up.getMinHeight());
	    	btn.setX(buttonX);
	    	// Each digit sits mostly below the panel, overlapping its bottom by a tenth of the
	    	// digit's own height.
	    	btn.setY(btn_available.getY() - btn.getHeight() * 0.9f);
	    	stage.addActor(btn);
	    	buttonX += btn.getWidth();
        }
    }
    
    /**
     * Fades the stage to transparent over twenty times the current frame time; callers set
     * nextScreen as well, so render switches once the fade completes.
     */
    public void screenHideAnimation() {
        stage.addAction(alpha(0, Gdx.graphics.getDeltaTime() * 20));
    }

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		// Frees the batch and the stage created in the constructor.
		batch.dispose();
        stage.dispose();		
	}

}
