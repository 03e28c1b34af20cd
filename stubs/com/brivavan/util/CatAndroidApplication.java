// Stand-in for the maker's engine (not served anywhere): the libGDX Android application with the device hooks
// that Zuma0Activity does not write itself.
package com.brivavan.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;

import java.util.List;

public class CatAndroidApplication extends AndroidApplication {
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Opens a web address, or else the store page of the package. */
	public void showDetails(String packageOrUrl) {
		String uri = packageOrUrl.startsWith("http") ? packageOrUrl : "market://details?id=" + packageOrUrl;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	public String getIMEI() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public boolean isGooglePlayUser() {
		for (String name : getInstalledPackages()) {
			if (name.equals("com.android.vending")) return true;
		}
		return false;
	}

	public String[] getInstalledPackages() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		String[] names = new String[packages.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = packages.get(i).packageName;
		}
		return names;
	}
}
