/*
 * Starts MainActivity under Robolectric and checks what its resolver methods leave behind: the
 * game it starts, share intents, toasts, log lines and the game's ad flags. start can first
 * install packages so that onCreate sees them; startFromClaimLink instead opens the activity from
 * a claim link whose HTTP traffic goes to a local ClaimServer. Claim results arrive after setup,
 * so those tests poll for up to ten seconds before asserting.
 */
package com.priravel.followTheLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import services.ClaimServer;

/**
 * The Android start under Robolectric. The game's create() never runs here (no GL surface), and
 * no activity is paused or destroyed: a second pause would hang on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class MainActivityTest {

	private MainActivity activity;
	private ClaimServer claimServer;

	private FollowTheLight start(String... installed) {
		for (String name : installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			// Installed before the activity is built, so that onCreate, which setup() runs, can
			// see them.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The listener handed to initialize is the game itself.
		return (FollowTheLight) activity.getApplicationListener();
	}

	/** Starts from a claim link; the claim server stands in on this machine, behind the proxy settings. */
	private FollowTheLight startFromClaimLink(String claimPath) throws IOException {
		claimServer = new ClaimServer();
		// Only this claim path is held by the server.
		claimServer.hold("/claims/abc123");
		// The proxy properties send the game's plain-HTTP claim request to the local server,
		// whatever host the claim URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(claimServer.getPort()));
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("followthelight://claim?claimPath=" + claimPath));
		activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		return (FollowTheLight) activity.getApplicationListener();
	}

	@After
	public void stopClaimServer() {
		if (claimServer != null) {
			// Cleared so later tests in this JVM reach the network directly again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			claimServer.stop();
		}
	}

	private String sharedText() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser wraps the send intent in EXTRA_INTENT, so the text is read from the inner
		// intent.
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
		// This package being installed turns ads off during onCreate and announces it with a
		// toast.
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
		// showAd yields this toast here, so a second toast would mean a second ad.
		assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
		activity.removeAd();
		activity.showAd();
		// removeAd cleared isShowAd, so the second showAd shows nothing.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void donateStaysUnpaid() {
		start();
		activity.donate();
		assertTrue(ShadowLog.getLogsForTag("FollowTheLight").stream()
				.anyMatch(l -> l.type == Log.INFO && l.msg.equals("donate: unpaid")));
	}

	@Test
	public void heldClaimLinkRemovesAds() throws Exception {
		FollowTheLight game = startFromClaimLink("/claims/abc123");
		// Polls up to 100 × 100 ms, ten seconds, for the claim to clear isShowAd.
		for (int i = 0; i < 100 && game.isShowAd; i++) {
			Thread.sleep(100);
		}
		assertFalse(game.isShowAd);
		assertTrue(game.shouldRemoveAd);
	}

	@Test
	public void unknownClaimLinkLeavesAdsOn() throws Exception {
		FollowTheLight game = startFromClaimLink("/claims/unknown");
		// Waits up to ten seconds for the error log, as the claim is answered after setup returns.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("android.app.Activity").isEmpty(); i++) {
			Thread.sleep(100);
		}
		// the stand-in answered 404: the error names the claim URL, not an unknown host
		assertTrue(ShadowLog.getLogsForTag("android.app.Activity").get(0).msg
				.endsWith("/claims/unknown?apt=YOUR_API_PUBLIC_TOKEN"));
		// A failed claim leaves both ad flags as they were.
		assertTrue(game.isShowAd);
		assertFalse(game.shouldRemoveAd);
	}
}
