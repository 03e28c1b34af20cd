// Stand-in for Google Mobile Ads (not on Maven Central): a loaded full-screen ad: loads answer on the main looper, showing runs the
// full-screen callbacks from shown to dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
	private FullScreenContentCallback callback = new FullScreenContentCallback();

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	protected static void answer(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	protected void show(Runnable whileShown) {
		callback.onAdShowedFullScreenContent();
		callback.onAdImpression();
		whileShown.run();
		callback.onAdDismissedFullScreenContent();
	}
}
