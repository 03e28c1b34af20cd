// Stand-in for Google Mobile Ads (not on Maven Central): a full-screen ad that rewards the user for watching it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
	private final int amount;
	private final String type;

	private RewardedAd(int amount, String type) {
		this.amount = amount;
		this.type = type;
	}

	/** The reward of an ad unit: one of the unit's name. */
	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
		answer(() -> callback.onAdLoaded(new RewardedAd(1, adUnitId)));
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		show(() -> listener.onUserEarnedReward(new RewardItem() {
			@Override
			public int getAmount() {
				return amount;
			}

			@Override
			public String getType() {
				return type;
			}
		}));
	}
}
