// Stand-in for Google Mobile Ads (not on Maven Central): a full-screen ad shown between screens.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		answer(() -> callback.onAdLoaded(new InterstitialAd()));
	}

	public void show(Activity activity) {
		show(() -> {
		});
	}
}
