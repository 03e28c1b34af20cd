// Stand-in for the maker's engine (not served anywhere): one screen of a SimpleGame.
package com.brivavan.engine;

import com.brivavan.j2me.lcdui.Graphics;

public abstract class SubSys {
	public abstract void init();

	public abstract void clear();

	public abstract void paint(Graphics g, float x, float y);

	/** Runs once a frame before paint, when no loading screen is shown. */
	public void logic() {
	}

	public void pointerPressed(float x, float y, int pointerId) {
	}

	public void pointerDragged(float x, float y, int pointerId) {
	}

	public void pointerReleased(float x, float y, int pointerId) {
	}

	public void HUDPointerPressed(float x, float y, int pointerId) {
	}

	public void HUDPointerDragged(float x, float y, int pointerId) {
	}

	public void HUDPointerReleased(float x, float y, int pointerId) {
	}

	public void keyDown(int keyCode) {
	}

	public void keyUp(int keyCode) {
	}

	public void keyTyped(char c) {
	}
}
