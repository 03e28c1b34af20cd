// Stand-in for the maker's engine (not served anywhere): music tracks played by base name.
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public class MusicPlayer {
	private static String suffix = "";
	private static String[] names = new String[0];
	private static Music[] tracks = new Music[0];

	public static void setSuffix(String s) {
		suffix = s;
	}

	public static void init(String[] paths, boolean[] looping) {
		names = new String[paths.length];
		tracks = new Music[paths.length];
		for (int i = 0; i < paths.length; i++) {
			names[i] = paths[i].substring(paths[i].lastIndexOf('/') + 1);
			tracks[i] = Gdx.audio.newMusic(Gdx.files.internal(paths[i] + suffix));
			tracks[i].setLooping(looping[i]);
		}
	}

	private static Music track(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) return tracks[i];
		}
		return null;
	}

	public static void setVolume(int i, float volume) {
		tracks[i].setVolume(volume);
	}

	public static void setLooping(String name, boolean looping) {
		Music m = track(name);
		if (m != null) m.setLooping(looping);
	}

	/** Stops every other track, then plays this one. */
	public static void forcePlay(String name) {
		Music m = track(name);
		for (Music other : tracks) {
			if (other != m) other.stop();
		}
		if (m != null && !m.isPlaying()) m.play();
	}

	public static void stop(String name) {
		Music m = track(name);
		if (m != null) m.stop();
	}
}
