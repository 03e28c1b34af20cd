/*
 * Robolectric tests of the Android host activity. start builds the activity with media and GL
 * shadowed. runGame drives the game's create and render with a mock GL up to the main menu, then
 * plays out the splash fade. The tests cover the splash, toasts, dialogs, ads and purchases. They
 * check that coins are credited and saved, and that locales map to language codes. They also cover
 * sharing, the version name, network state and event logging.
 */
package com.brivavan.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.brivavan.engine.Sys;
import com.my.game.zuma.Static;
import com.my.game.zuma.lan.Lan;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.my.game.zuma.GameHarness;
import com.my.game.zuma.ZumaCover;
import com.my.game.zuma.ZumaMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The GL shadow must be registered for the backend to build its view under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Zuma0ActivityTest.ShadowAndroidGraphics.class)
public class Zuma0ActivityTest {

	/** Robolectric has no EGL: the backend is told that OpenGL ES 2.0 is there. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}

		/**
		 * Reports no extensions at all.
		 */
		@Implementation
		public boolean supportsExtension(String extension) {
			return false;
		}
	}

	private Zuma0Activity start() {
		// the host's media player plays any track for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs the activity's lifecycle up to resume, and idling the main looper then runs
		// the tasks it posted.
		Zuma0Activity activity = Robolectric.buildActivity(Zuma0Activity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Runs the game's create() and frames as the GL surface would, up to the main menu; the logo screen hides the
	 * splash, whose fade the host then draws to its end.
	 */
	private ZumaMain runGame(Zuma0Activity activity) {
		// The mock GL must be in place before create, since creating and rendering call Gdx.gl.
		Gdx.gl = Gdx.gl20 = GameHarness.mockGL();
		ZumaMain main = ZumaMain.instance;
		main.create();
		// cover is null until the game builds it. After at most 400 frames the assert fails if the
		// menu has not been reached.
		for (int i = 0; i < 400 && (main.game.cover == null || main.game.cover.state != ZumaCover.MAIN_MENU); i++) {
			main.render();
		}
		assertEquals(ZumaCover.MAIN_MENU, main.game.cover.state);
		// the spinner turns for ever, so the looper runs only until the fade has started
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000 && !(activity.findViewById(R.id.logo).getAnimation() instanceof AnimationSet); i++) {
			looper.runOneTask();
		}
		Animation fade = activity.findViewById(R.id.logo).getAnimation();
		assertTrue(fade instanceof AnimationSet);
		Transformation t = new Transformation();
		// Starts the fade at time 0 and advances it by 600 ms.
		fade.getTransformation(0, t);
		fade.getTransformation(600, t);
		return main;
	}

	@Test
	public void onCreateShowsTheGameUnderTheSplashAndLoadsAds() {
		Zuma0Activity activity = start();
		FrameLayout gameView = activity.findViewById(R.id.gameView);
		// The single child is the game's view.
		assertEquals(1, gameView.getChildCount());
		assertTrue(Gdx.app == activity);
		assertTrue(activity.findViewById(R.id.logo).getAnimation() instanceof RotateAnimation);
		// Right after start, a rewarded ad is loaded and the first interstitial reports 0.
		assertTrue(activity.isRewardedAdLoaded());
		assertEquals(0, interstitialResult(activity));
	}

	@Test
	public void theLogoScreenHidesTheSplash() {
		Zuma0Activity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
		runGame(activity);
		// By the main menu, the logo, the background and the loading view are all gone.
		assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bg).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void showToastShowsTheText() {
		Zuma0Activity activity = start();
		activity.showToast("hello");
		ShadowLooper.idleMainLooper();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theExitDialogEndsTheAppOnYesAndStaysOnNo() {
		Zuma0Activity activity = start();
		activity.showExitDialog();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to quit?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves the process running. The positive one
		// kills it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		activity.showExitDialog();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void confirmDialogsHaveOneOrTwoButtons() {
		Zuma0Activity activity = start();
		activity.showConfirmDialog("Title", "Message", "OK");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		// With one button text, the negative button is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		activity.showConfirmDialog("Title", "Message", "OK", "Cancel");
		ShadowLooper.idleMainLooper();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theShopDialogsFreeCoinsPlayTheRewardedAd() {
		Zuma0Activity activity = start();
		ZumaMain main = runGame(activity);
		activity.showEnterShopDialog(Lan.getMorePoint);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tips", shadowOf(dialog).getTitle().toString());
		assertEquals(Lan.getMorePoint, shadowOf(dialog).getMessage().toString());
		// The negative button of the shop dialog gives 300 free coins. Zeroing the coins and
		// reloading the archive shows that they were saved.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(300, main.game.cover.coins);
		assertEquals("You got 300 coins!", ShadowToast.getTextOfLatestToast());
		main.game.cover.coins = 0;
		main.game.cover.loadArchive();
		assertEquals(300, main.game.cover.coins);

		// the ad was used; the next one loads ten seconds later
		activity.showEnterShopDialog(Lan.getMorePoint);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The second request finds no ad ready, so the coins stay at 300.
		assertEquals("The rewarded ad wasn't ready yet.", ShadowToast.getTextOfLatestToast());
		assertEquals(300, main.game.cover.coins);
	}

	private int interstitialResult(Zuma0Activity activity) {
		// The array lets the lambda write the result. It stays -1 if the callback never runs.
		int[] result = { -1 };
		activity.showInterstitialAd(r -> result[0] = r);
		ShadowLooper.idleMainLooper();
		return result[0];
	}

	@Test
	public void interstitialsAnswerShownNotReadyOrNothing() {
		Zuma0Activity activity = start();
		assertEquals(0, interstitialResult(activity));
		// The first interstitial reports 0 and the second 1. With ads removed the result is -1,
		// whether the callback passes -1 or never runs.
		assertEquals(1, interstitialResult(activity));
		Static.adRemoved = true;
		try {
			assertEquals(-1, interstitialResult(activity));
		} finally {
			// Static is shared by all tests, so the flag is restored even if the assert fails.
			Static.adRemoved = false;
		}
	}

	@Test
	public void purchasesCreditTheirCoins() {
		Zuma0Activity activity = start();
		ZumaMain main = runGame(activity);
		String[] ids = { "buy_3000_points", "buy_10000_points", "buy_20000_points", "buy_45000_points", "buy_72000_points" };
		int[] coins = { 3000, 10000, 20000, 45000, 72000 };
		for (int i = 0; i < ids.length; i++) {
			// The count starts at 0 each time, so it equals exactly what that product credits.
			main.game.cover.coins = 0;
			activity.onPurchaseOK(ids[i]);
			ShadowLooper.idleMainLooper();
			assertEquals(coins[i], main.game.cover.coins);
			assertEquals("You got " + coins[i] + " coins!", ShadowToast.getTextOfLatestToast());
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so that the error line can be checked, and the finally block restores
		// it.
		System.setOut(new PrintStream(printed));
		try {
			activity.onPurchaseOK("unknown");
		} finally {
			System.setOut(out);
		}
		// An unknown product adds 1 coin to the 72000 left from the last product. Reloading the
		// archive shows that this is saved too.
		assertEquals(72001, main.game.cover.coins);
		assertTrue(printed.toString().contains("!!!Google Play - ERROR - 0 Points Return!!!"));
		main.game.cover.coins = 0;
		main.game.cover.loadArchive();
		assertEquals(72001, main.game.cover.coins);
	}

	@Test
	public void theSystemLanguageFollowsTheLocale() {
		Zuma0Activity activity = start();
		assertEquals(0, Sys.lan);
		assertEquals("START", Lan.gameMenu[0]);
		String[] locales = { "en-US", "zh-CN", "zh-TW", "ja-JP", "ko-KR", "de-DE", "ru", "fr-FR", "es", "it", "de-AT" };
		// de-AT gets 0 while de-DE gets 5, so for German the region decides the code.
		int[] codes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		for (int i = 0; i < locales.length; i++) {
			Configuration c = activity.getResources().getConfiguration();
			c.setLocale(Locale.forLanguageTag(locales[i]));
			activity.getResources().updateConfiguration(c, null);
			// The locale tag serves as the assertion message.
			assertEquals(locales[i], codes[i], activity.getSystemLanguage());
		}
	}

	@Test
	public void shareVersionNetworkAndEvents() {
		Zuma0Activity activity = start();
		activity.shareGame();
		// Sharing goes through a chooser that wraps a SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am playing this marble shooter."));

		assertEquals("1.0.0", activity.getVersionName());
		assertTrue(activity.networkEnable());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, networkEnable returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.networkEnable());

		// laterInit runs before the event. The captured output shows the event as its name, a
		// space and its value.
		activity.laterInit();
		ShadowLooper.idleMainLooper();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			activity.notifyEvents("pass_level", "level = 07");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("pass_level level = 07"));
	}
}
