// Stand-in for Google Mobile Ads (not on Maven Central): why an ad failed.
package com.google.android.gms.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "AdError: " + message;
	}
}
