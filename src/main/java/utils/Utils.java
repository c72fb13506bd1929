/*
 * Holds shared layout, physics-iteration and scale constants, plus static helpers for logging
 * through libGDX and for linear interpolation.
 */
package utils;

import com.badlogic.gdx.Gdx;

public class Utils
{
	private static String 	LOG = "LOG";
	
	public static final float FADE_TIME 	= 0.2f;
	public static final float MARGIN_LEFT 	= 0.07f;
	public static final float MARGIN_BOTTOM = 0.07f;
	public static final float MARGIN_RIGHT 	= 0.93f;
	public static final float MARGIN_TOP 	= 0.93f;
	
	public static final int LIGHT_RAYS_COUNT = 500;
	public static final int VELOCITYITERATIONS = 8;
	public static final int POSITIONITERATIONS = 3;
	
	public static final float BTN_SIZE = 6;
	
	public static final float UNIT_SCALE = 0.015625f;
	
	/**
	 * Any exception is swallowed, so a null value logs nothing instead of throwing.
	 */
	public static void print(Object value) {
		try	{
			Gdx.app.log(LOG, value.toString());
		}
		catch(Exception e) {}
	}
	
	public static void dispose() {
	}
	
	/**
	 * Gives v1 at a=0 and v2 at a=1; for example, lerp(2, 6, 0.25) = 1.5 + 1.5 = 3.
	 */
	public static float lerp(float v1, float v2, float a) {
		return v1 * (1 - a) + v2 * a;
	}

}
