/*
 * Draws a short lightning flicker rotated to a given angle, fading out over a dozen ticks. The
 * fade factor doubles as draw alpha. Instances come from a shared array, reusing any cleared entry
 * or doubling the array, and onFinish fires when the flicker ends.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

public class Lightning extends BaseBullet {

	public Playerr ani;
	public float x, y;
	public int cycleTime;

	public float scale;

	private boolean filterDraw;

	/**
	 * No-op default, so logic can call onFinish even when setCallback was never used.
	 */
	public AnimCallback callback = new AnimCallback() {

		@Override
		public void onFinish() {
		}
	};

	public Lightning(float angle, float x, float y, boolean filterDraw) {
		ani = new Playerr(Sys.spriteRoot + "Balls", true, true);
		set(angle, x, y, filterDraw);
	}

	public Lightning set(float angle, float x, float y, boolean filterDraw) {
		this.x = x;
		this.y = y;
		this.dead = false;
		this.inUse = true;
		this.filterDraw = filterDraw;
		// Example: the fading branch runs for cycleTime 10 down to 0, which is 11 ticks. That
		// leaves scale at 1 - 11 * 0.08 = 0.12, and the next tick marks the effect dead and calls
		// onFinish.
		this.cycleTime = 10;
		this.scale = 1.f;
		this.angle = angle;
		ani.setAction(10, 2);
		return this;
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;

		if (filterDraw) {
			g.setBlendFunction(770, 1);
		}
		// A random frame is chosen on every paint, plus the frame two further on, wrapped by the
		// frame count. This makes the bolt flicker between frames.
		int no = Tool.getRandom(ani.getCurrActionFrameSum());
		g.setColor(1f, 1f, 1f, scale);
		// The frame is turned by -angle + 90, and scale serves as alpha so the bolt fades as it
		// ages.
		ani.getCurrAction().frames[no].paintFrame(g, x + mapX, y + mapY, -angle + 90, true, 1, 1);
		ani.getCurrAction().frames[(no + 2) % ani.getCurrActionFrameSum()].paintFrame(g, x + mapX, y + mapY,
				-angle + 90, true, 1, 1);
		g.setColor(1f, 1f, 1f, 1f);
		if (filterDraw) {
			g.setBlendFunction(770, 771);
		}
	}

	@Override
	public void logic() {
		if (dead)
			return;

		ani.playAction();
		if (cycleTime >= 0) {
			scale -= 0.08f;
			this.cycleTime--;
		} else {
			this.dead = true;
			callback.onFinish();
		}
	}

	@Override
	public Lightning setCallback(AnimCallback c) {
		callback = c;
		return this;
	}

	@Override
	public void clear() {
		inUse = false;
	}

	private static Lightning[] nodes = new Lightning[32];

	public static Lightning newObject(float angle, float x, float y, boolean filterDraw) {
		for (int i = 0; i < nodes.length; i++) {
			Lightning e = nodes[i];
			if (e == null) {
				nodes[i] = new Lightning(angle, x, y, filterDraw);
				return nodes[i];
			} else if (!e.inUse) {
				return nodes[i].set(angle, x, y, filterDraw);
			}
		}
		Lightning[] newNodes = new Lightning[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(angle, x, y, filterDraw);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	private static int currIndex = 0;

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			Lightning node = nodes[i];
			if (node != null) {
				node.release();
				nodes[i] = null;
			}
		}
	}
}
