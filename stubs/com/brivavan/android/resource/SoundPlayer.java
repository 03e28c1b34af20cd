// Stand-in for the maker's engine (not served anywhere): plays short sounds by base name, within the limits set:
// at most maxSndSum sounds at once, at most multiSum[i] of one sound, and minDivide[i] ms between two starts of it.
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.brivavan.engine.Global;

import java.util.ArrayList;
import java.util.List;

public class SoundPlayer {
	public static long[] minDivide = new long[0];
	private static String suffix = "";
	private static String[] names = new String[0];
	private static Sound[] sounds = new Sound[0];
	private static long[] sndLength = new long[0];
	private static int[] multiSum = new int[0];
	private static int maxSndSum = Integer.MAX_VALUE;
	private static final List<long[]> playing = new ArrayList<long[]>();

	public static void setSuffix(String s) {
		suffix = s;
	}

	public static void init(String[] paths) {
		names = new String[paths.length];
		sounds = new Sound[paths.length];
		sndLength = new long[paths.length];
		multiSum = new int[paths.length];
		minDivide = new long[paths.length];
		java.util.Arrays.fill(multiSum, Integer.MAX_VALUE);
		for (int i = 0; i < paths.length; i++) {
			names[i] = paths[i].substring(paths[i].lastIndexOf('/') + 1);
			sounds[i] = Gdx.audio.newSound(Gdx.files.internal(paths[i] + suffix));
		}
	}

	public static void setSndLength(long[] lengths) {
		sndLength = lengths;
	}

	public static void setMaxSndSum(int sum) {
		maxSndSum = sum;
	}

	public static void setMultiSum(int i, int sum) {
		multiSum[i] = sum;
	}

	/** A name that was not loaded plays nothing. */
	public static void play(String name) {
		if (!Global.enableSound) return;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				play(i, System.currentTimeMillis());
				return;
			}
		}
	}

	private static void play(int i, long now) {
		playing.removeIf(p -> now >= p[1]);
		int same = 0;
		long last = Long.MIN_VALUE;
		for (long[] p : playing) {
			if (p[0] == i) {
				same++;
				last = Math.max(last, p[2]);
			}
		}
		if (playing.size() >= maxSndSum || same >= multiSum[i] || now - last < minDivide[i]) return;
		playing.add(new long[] { i, now + (i < sndLength.length ? sndLength[i] : 0), now });
		sounds[i].play();
	}
}
