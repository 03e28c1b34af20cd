/*
 * Implements both the device-handler and social-account interfaces, with most methods doing
 * nothing or returning fixed values. Only init does real setup: it picks a language, sets the
 * resource root and, for every language except 1 and 2, loads the EN strings and adjusts font
 * offsets and split widths. showInterstitialAd acts out an ad by invoking its callback at once and
 * again about three seconds later from a new thread.
 */
package com.my.game.zuma;

import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Callback;
import com.brivavan.engine.util.CatCallback;
import com.my.game.zuma.lan.EN;

import java.util.ArrayList;

public class IZumaHandlerAdapter implements IZumaHandler, FacebookAction{

	@Override
	public void init() {
		Sys.setSupportedLanguage(0);
		// getSystemLanguage here always returns 0, so language 0 is chosen unless Sys reports it
		// unsupported, in which case Sys.getDefaultLanguage() is used.
		int systemLanguage = getSystemLanguage();
		Sys.setLanguage(!Sys.isSupported(systemLanguage)?Sys.getDefaultLanguage():systemLanguage);
		Global.setRootSuffix("zuma/rpg/");

		// Language 0 and any language other than 1 or 2 get the same setup: EN strings plus
		// per-font offsets and split widths.
		if (Sys.lan == 0) {
			EN.init();
			Global.fontFree.setOffset(5, -10);
			Global.fontFree.setSplitWidth(-2);
			Global.fontBoldFree.setOffset(3, -30);
			Global.fontBoldFree.setSplitWidth(-2);
			Global.fontItalicFree.setOffset(3, -30);
			Global.fontItalicFree.setSplitWidth(0);
		} 
		else if (Sys.lan == 1 || Sys.lan == 2) {
			// languages 1 and 2 keep the default font settings
		} 
		else {
			EN.init();
			Global.fontFree.setOffset(5, -10);
			Global.fontFree.setSplitWidth(-2);
			Global.fontBoldFree.setOffset(3, -30);
			Global.fontBoldFree.setSplitWidth(-2);
			Global.fontItalicFree.setOffset(3, -30);
			Global.fontItalicFree.setSplitWidth(0);
		}
	}
	
	@Override
	public boolean isGooglePlayUser() {
		return false;
	}
	
	@Override
	public void laterInit() {
	}

	@Override
	public int getVersionCode() {
		return 0;
	}

	@Override
	public String getVersionName() {
		return "1.0.0";
	}

	public void checkinSDK(int version) {
		System.out.println("ITowerDefenseHandlerAdapter.checkinSDK()");
	}

	public void achievement(int id) {
	}

	public void achievement(int id, float progress, int version) {
	}

	@Override
	public void showInterstitialAd(final Callback action) {
		// Code 0 is delivered synchronously, before this method returns.
		action.callback(0);
		// A separate thread delivers code 5 about three seconds later, so the callback must cope
		// with running off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interrupt only prints the trace; code 5 is still delivered, just sooner.
					e.printStackTrace();
				}
				action.callback(5);
			}
		}).start();
		System.out.println("IEpicDefenseHandlerAdapter.showInterstitialAd()");
	}

	@Override
	public void showToast(String str) {

	}

	public int getTapPoints() {
		return 0;
	}

	public void spendTapPoints(int val) {
	}

	public void checkVendor() {
	}

	public void showVendor() {
	}

	public int getChannel() {
		return 0;
	}
	

	public void getLiteVersion() {
	}

	public void getFullVersion() {
	}

	public boolean isLiteVersion() {
		return false;
	}

	public boolean isInited() {
		return false;
	}

	@Override
	public void showExitDialog() {
	}

	@Override
	public String getIMEI() {
		return null;
	}

	@Override
	public void notifyEvents(String... events) {
	}

	@Override
	public void buy(int rmb) {
	}

	@Override
	public void shareGame() {
	}

	@Override
	public void enterTapJoyOffers() {
	}

	@Override
	public void showEnterShopDialog(String game) {
		System.out.println("enter shop " + game);
	}

	@Override
	public void shareGameFacebook() {
	}

	@Override
	public void shareGameTwitter() {
	}

	public void addTapPoints(int val) {
	}

	@Override
	public int getSystemLanguage() {
		return 0;
	}

	@Override
	public String getPackageName() {
		return "com.brivavan.zuma0";
	}

	@Override
	public void showDetails(String packageName) {
	}

	@Override
	public void showConfirmDialog(String... strs) {
		// Each string is printed on its own line; nothing is shown to the user and no answer comes
		// back.
		for (int i = 0; i < strs.length; i++) {
			System.out.println(strs[i]);
		}
	}

	public void openFeint() {
	}

	@Override
	public String getModel() {
		return "GT-I9100";
	}

	@Override
	public String[] getInstalledPackages() {
		return new String[]{"com.dreamstudio.epicdefense"};
	}

	public void submitScore(int page, int score) {
	}

	public void showRewardView() {
	}

	@Override
	public void addRewardPoints(int i) {
	}

	public void showLeaderBoards() {
	}

	public void makeScreenShot(String name) {
	}

	@Override
	public void hideSplash() {
	}

	public boolean dailyAvailable(int day) {
		// Every day is reported as available.
		return true;
	}

	public void showPromoteDialog() {
	}

	public boolean enableComment() {
		return false;
	}

	public void showDailyDialog() {
	}

	@Override
	public void signInWithFacebook(CatCallback callback) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void postShare(int score) {
	}

	@Override
	public FacebookUser getUser() {
		// Returns null, as getFriends does, so callers need a null check before use.
		return null;
	}

	@Override
	public ArrayList<FacebookUser> getFriends() {
		return null;
	}

	@Override
	public void inviteFriends() {
	}

	@Override
	public boolean isLogined() {
		return false;
	}

	@Override
	public void postMedal(int score, int type, CatCallback callback, boolean medalOnly) {
	}

	@Override
	public void postLoginReward(int value, CatCallback callback) {
	}

	@Override
	public boolean isRewardedAdLoaded() {
		// Reports an ad as always ready, in line with showInterstitialAd completing without a real
		// ad.
		return true;
	}
	
}
