// Stand-in for the maker's engine (not served anywhere): language and asset roots.
package com.brivavan.engine;

public class Sys {
	public static String spriteRoot = "", soundRoot = "", defRoot = "", particleRoot = "";
	public static int lan;
	private static int[] supported = { 0 };

	public static void setSupportedLanguage(int... languages) {
		supported = languages;
	}

	public static boolean isSupported(int language) {
		for (int l : supported) {
			if (l == language) return true;
		}
		return false;
	}

	public static int getDefaultLanguage() {
		return supported[0];
	}

	public static void setLanguage(int language) {
		lan = language;
	}
}
