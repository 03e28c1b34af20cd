// Stand-in for Google Mobile Ads (not on Maven Central): told what a full-screen ad does while it is shown.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
	public void onAdClicked() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdImpression() {
	}

	public void onAdShowedFullScreenContent() {
	}
}
