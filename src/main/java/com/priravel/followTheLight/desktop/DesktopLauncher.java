package com.priravel.followTheLight.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.priravel.followTheLight.FollowTheLight;

/**
 * Desktop start: the game in a landscape window, standing in for the phone. The phone's platform
 * services are not on a desktop, so DesktopActionResolver does only what a desktop can.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new FollowTheLight(new DesktopActionResolver()), config());
	}

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Follow the Light");
		config.setWindowedMode(1280, 720);
		config.setResizable(false);
		return config;
	}
}
