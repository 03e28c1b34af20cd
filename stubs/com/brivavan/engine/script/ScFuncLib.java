// Stand-in for the maker's engine (not served anywhere): script functions the game calls.
package com.brivavan.engine.script;

import com.brivavan.engine.SimpleGame;

public class ScFuncLib {
	/** Shakes the screen for the given number of frames, by up to type pixels. */
	public static void shock(int type, int frames) {
		SimpleGame.current.shockType = type;
		SimpleGame.current.shockRemain = frames;
	}
}
