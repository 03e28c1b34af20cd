/*
 * Draws a pooled star icon that starts at three times its size and shrinks until it disappears,
 * then calls the inherited callback's onFinish. The image is always frame 19 of the UI_Game
 * sprite, drawn unrotated. newObject reuses the first cleared entry in a shared array or doubles
 * the array when none is free.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Frame;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

public class Star extends BaseBullet {

	public Playerr ani;

	public float x, y;
	private float scale;

	public Star(float x, float y) {
		ani = new Playerr(Sys.spriteRoot + "UI_Game", true, true);
		set(x, y);
	}

	public Star set(float x, float y) {
		this.x = x;
		this.y = y;
		this.dead = false;
		this.inUse = true;
		// Starting at 3.0 and losing 0.1 per logic tick, the scale falls below 0.1 after about 29
		// or 30 ticks, depending on float rounding.
		scale = 3.0f;
		return this;
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;

		// The same single frame is looked up on every paint, so the star never animates; only its
		// scale changes.
		Frame f = ani.getFrame(19);
		f.paintFrame(g, x + mapX, y + mapY, 0, false, scale, scale);
	}

	@Override
	public void logic() {
		if (dead)
			return;

		scale -= 0.1f;
		if (scale < 0.1f) {
			dead = true;
			callback.onFinish();
		}
	}

	@Override
	public void clear() {
		inUse = false;
	}

	private static Star[] nodes = new Star[32];

	public static Star newObject(float x, float y) {
		for (int i = 0; i < nodes.length; i++) {
			Star e = nodes[i];
			if (e == null) {
				nodes[i] = new Star(x, y);
				return nodes[i];
			} else if (!e.inUse) {
				return nodes[i].set(x, y);
			}
		}
		Star[] newNodes = new Star[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(x, y);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	private static int currIndex = 0;

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			Star node = nodes[i];
			if (node != null) {
				node.release();
				nodes[i] = null;
			}
		}
	}

}
