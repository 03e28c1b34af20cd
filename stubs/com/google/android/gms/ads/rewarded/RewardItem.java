// Stand-in for Google Mobile Ads (not on Maven Central): what a watched rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
	int getAmount();

	String getType();
}
