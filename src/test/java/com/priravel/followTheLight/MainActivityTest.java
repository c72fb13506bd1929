package com.priravel.followTheLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android start under Robolectric. The game's create() never runs here (no GL surface), and
 * no activity is paused or destroyed: a second pause would hang on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class MainActivityTest {

	private MainActivity activity;

	private FollowTheLight start(String... installed) {
		for (String name : installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (FollowTheLight) activity.getApplicationListener();
	}

	private String sharedText() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void startsTheGameAsItsResolver() {
		FollowTheLight game = start();
		assertSame(activity, game.actionResolver);
	}

	@Test
	public void sharesTheLevelOrTheBestDeathCount() {
		start();
		activity.share(false, 7);
		assertTrue(sharedText().contains("level 7"));
		activity.share(true, 12);
		assertTrue(sharedText().contains("12 deaths"));
	}

	@Test
	public void promoAppRemovesAds() {
		FollowTheLight game = start("com.appturbo.appoftheday2015");
		assertFalse(game.isShowAd);
		assertTrue(game.shouldRemoveAd);
		assertEquals("You have now the Pro version, thanks to App of the Day",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsStayOnWithoutPromoApp() {
		FollowTheLight game = start();
		assertTrue(game.isShowAd);
		assertFalse(game.shouldRemoveAd);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void showsAdsOnlyUntilRemoved() {
		start();
		activity.showAd();
		assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
		activity.removeAd();
		activity.showAd();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void donateStaysUnpaid() {
		start();
		activity.donate();
		assertTrue(ShadowLog.getLogsForTag("FollowTheLight").stream()
				.anyMatch(l -> l.type == Log.INFO && l.msg.equals("donate: unpaid")));
	}
}
