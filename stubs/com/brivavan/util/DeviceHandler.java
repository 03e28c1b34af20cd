// Stand-in for the maker's engine (not served anywhere): what the game asks of the device.
package com.brivavan.util;

public interface DeviceHandler {
	boolean isGooglePlayUser();

	String getIMEI();

	String[] getInstalledPackages();

	void addRewardPoints(int points);
}
