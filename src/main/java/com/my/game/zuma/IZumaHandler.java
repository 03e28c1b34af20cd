/*
 * Lists the host-device services the game needs beyond DeviceHandler. These cover startup hooks,
 * version and package info, interstitial and rewarded ads, toasts and dialogs, purchases, sharing,
 * offers, language and device-model lookup.
 */
package com.my.game.zuma;

import com.brivavan.engine.util.Callback;
import com.brivavan.util.DeviceHandler;

public interface IZumaHandler extends DeviceHandler {

	public void init();
	
	public void laterInit();

	public int getVersionCode();

	public String getVersionName();

	public String getPackageName();
	
	public void showDetails(String packageName);

	public void showInterstitialAd(Callback action);
	
	public void showToast(String str);
	
	public void showExitDialog();
	
	public void notifyEvents(String...events);
	
	public void buy(final int rmb);
	
	public void shareGame();
	
	public void shareGameFacebook();
	
	public void shareGameTwitter();
	
	public void enterTapJoyOffers();
	
	public void showEnterShopDialog(String shopName);
	
	public void showConfirmDialog(String...strs);

	public void hideSplash();
	
	public int getSystemLanguage();
	
	public String getModel();
	
	public boolean isRewardedAdLoaded();
	
}
