// Stand-in for the maker's engine (not served anywhere): holds the current screen, the loading state and the screen shake.
package com.brivavan.engine;

import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class SimpleGame {
	/** 100 means no loading screen; a level sets it to 0 and the game counts it up. */
	public static int loadingProgress = 100;
	public static boolean showLoading;
	public static int loadingStop = 100;
	public static SimpleGame current;

	public SubSys currSubSys;
	public int shockRemain, shockType;
	public float shockX, shockY;
	private boolean loaded;

	public SimpleGame() {
		current = this;
	}

	/** The first frame finishes loading; later frames run the current screen's logic unless a loading screen is up. */
	public void logic() {
		if (!loaded) {
			loaded = true;
			onLoadFinish();
		} else if (loadingProgress >= 100 && currSubSys != null) {
			currSubSys.logic();
		}
	}

	public void onLoadFinish() {
	}

	public void setCurrSys(SubSys nextSys, int index, boolean snapBG, boolean drawCurrOnTop, boolean savePrevBG) {
		if (currSubSys != null) {
			currSubSys.clear();
		}
		currSubSys = nextSys;
		nextSys.init();
	}

	/** Picks this frame's shake offsets; shockType is the largest offset in pixels. */
	public void drawShock(Graphics g) {
		shockX = Tool.getRandomIn(-shockType, shockType);
		shockY = Tool.getRandomIn(-shockType, shockType);
		shockRemain--;
	}

	public void endShock(Graphics g) {
		if (shockRemain <= 0) {
			shockX = shockY = 0;
		}
	}

	private boolean acceptsInput() {
		return currSubSys != null && loadingProgress >= 100;
	}

	public void pointerPressed(float x, float y, int button) {
		if (acceptsInput()) currSubSys.pointerPressed(x, y, button);
	}

	public void pointerDragged(float x, float y, int button) {
		if (acceptsInput()) currSubSys.pointerDragged(x, y, button);
	}

	public void pointerReleased(float x, float y, int button) {
		if (acceptsInput()) currSubSys.pointerReleased(x, y, button);
	}

	public void HUDPointerPressed(float x, float y, int button) {
		if (acceptsInput()) currSubSys.HUDPointerPressed(x, y, button);
	}

	public void HUDPointerDragged(float x, float y, int button) {
		if (acceptsInput()) currSubSys.HUDPointerDragged(x, y, button);
	}

	public void HUDPointerReleased(float x, float y, int button) {
		if (acceptsInput()) currSubSys.HUDPointerReleased(x, y, button);
	}
}
