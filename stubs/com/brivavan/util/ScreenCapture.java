// Stand-in for the maker's engine (not served anywhere): the file type of screen captures.
package com.brivavan.util;

public class ScreenCapture {
	public static String suffix = "png";
}
