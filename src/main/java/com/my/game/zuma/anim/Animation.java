/*
 * Pooled one-shot sprite effects. newObject reuses an idle node that holds the same sprite path,
 * or builds a new one in the first empty slot, and doubles the pool when it is full. logic plays
 * the action until it ends, then marks the node dead and runs its callback. clear returns the node
 * to the pool, and releasePool frees every sprite.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * The base of every effect, and itself a pooled one-shot sprite effect: newObject plays one action of a sprite
 * once at a point, then the effect dies and its callback runs.
 */
public class Animation {

	/**
	 * Lets logic call the callback without a null check. set restores it so that a reused node
	 * drops its old callback.
	 */
	private static final AnimCallback NO_CALLBACK = new AnimCallback() {
		@Override
		public void onFinish() {
		}
	};

	public boolean dead;
	public boolean inUse;
	public float angle;
	public AnimCallback callback = NO_CALLBACK;

	private Playerr ani;
	private float x, y, scale;

	protected Animation() {
	}

	private Animation(String path, boolean load) {
		ani = load ? new Playerr(path, true, true) : new Playerr(path);
	}

	private Animation set(int aniNo, float scale, float x, float y) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		dead = false;
		inUse = true;
		callback = NO_CALLBACK;
		ani.setScale(scale);
		ani.setAction(aniNo, 1);
		return this;
	}

	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;
		ani.paint(g, x + mapX, y + mapY);
	}

	public void logic() {
		if (dead)
			return;
		ani.playAction();
		if (ani.isEnd()) {
			dead = true;
			callback.onFinish();
		}
	}

	public void clear() {
		inUse = false;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public Animation setCallback(AnimCallback c) {
		callback = c;
		return this;
	}

	private static Animation[] nodes = new Animation[32];

	public static Animation newObject(String path, int aniNo, boolean load, float x, float y) {
		return newObject(path, aniNo, load, 1, x, y);
	}

	public static Animation newObject(String path, int aniNo, boolean load, float scale, float x, float y) {
		// Makes the path match the stored one, so the reuse check compares like with like.
		if (!path.endsWith(".bin")) {
			path = path + ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			Animation e = nodes[i];
			if (e == null) {
				nodes[i] = new Animation(path, load);
				return nodes[i].set(aniNo, scale, x, y);
			} else if (!e.inUse && e.ani.ag.path.equals(path)) {
				return e.set(aniNo, scale, x, y);
			}
		}
		// Example: with 32 busy nodes the pool grows to 64, and the retry finds slot 32 empty.
		Animation[] newNodes = new Animation[nodes.length * 2];
		System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
		nodes = newNodes;
		return newObject(path, aniNo, load, scale, x, y);
	}

	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].ani.clear();
				nodes[i] = null;
			}
		}
	}
}
