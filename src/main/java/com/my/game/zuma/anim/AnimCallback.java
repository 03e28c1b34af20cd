package com.my.game.zuma.anim;

/**
 * Told when an effect has finished.
 */
public interface AnimCallback {
	void onFinish();
}
