// Stand-in for the maker's engine (not served anywhere): random numbers, distances, line breaking and asset streams.
package com.brivavan.engine.util;

import com.badlogic.gdx.Gdx;
import com.brivavan.j2me.lcdui.Font;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Tool {
	private static final Random random = new Random();

	/** 0 to n - 1. */
	public static int getRandom(int n) {
		return random.nextInt(n);
	}

	/** min to max, both included. */
	public static int getRandomIn(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static float getRandomFloat() {
		return random.nextFloat();
	}

	public static float getDistanceF(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/** Breaks the text anywhere so that no line is wider than w. */
	public static String[] cutString(Font font, String str, float w) {
		List<String> lines = new ArrayList<String>();
		int start = 0;
		for (int end = 1; end <= str.length(); end++) {
			if (end - start > 1 && font.stringWidth(str.substring(start, end)) > w) {
				lines.add(str.substring(start, end - 1));
				start = end - 1;
			}
		}
		lines.add(str.substring(start));
		return lines.toArray(new String[0]);
	}

	/** Breaks the text at the separator so that no line is wider than w, where the words allow. */
	public static String[] cutToken(Font font, String str, float w, String separator) {
		List<String> lines = new ArrayList<String>();
		String line = null;
		for (String word : str.split(java.util.regex.Pattern.quote(separator))) {
			String longer = line == null ? word : line + separator + word;
			if (line != null && font.stringWidth(longer) > w) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		lines.add(line == null ? "" : line);
		return lines.toArray(new String[0]);
	}

	public static DataInputStream getDataInputStream(String path) {
		return new DataInputStream(Gdx.files.internal(path).read());
	}
}
