/*
 * Plays a pooled, colour-tinted burst animation at a map position until it finishes. The static
 * newObject overloads take instances from one shared array. They reuse an entry only when clear()
 * has released it and it was loaded from the same ".bin" path; otherwise they fill the first empty
 * slot or double the array. The owner calls logic() each tick to advance and expire the effect,
 * and paint() to draw it offset by the map position. On expiry the inherited callback's onFinish
 * runs. releasePool() frees every player and empties the array.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;
import com.my.game.zuma.core.Ball;

public class Blast extends BaseBullet {

	public Playerr ani;

	public int aniNo;

	public float x, y;

	/**
	 * Set to -1 for "end when the animation ends". A value N of zero or more delays the end check
	 * by N+1 logic ticks.
	 */
	public int cycleTime;
	private boolean filterDraw;

	/**
	 * Tick counter used only to advance the animation on every second logic call.
	 */
	private int step;

	public Blast(String aniPath, int aniNo, boolean load, float x, float y, boolean filterDraw) {
		if (load) {
			ani = new Playerr(aniPath, true, true);
		} else {
			ani = new Playerr(aniPath);
		}
		set(aniNo, x, y, filterDraw, -1);
	}

	/**
	 * Re-arms a pooled instance. It resets the rotation and restarts action 0, so a reused burst
	 * plays from its start.
	 */
	public Blast set(int aniNo, float x, float y, boolean filterDraw, int cycleTime) {
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.dead = false;
		this.inUse = true;
		this.filterDraw = filterDraw;
		this.cycleTime = cycleTime;
		ani.setRotate(0);
		ani.setAction(0, 1);
		return this;
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;

		if (filterDraw) {
			g.setFilter(true);
		}
		// aniNo indexes Ball.colorRGB, so it must be a valid index into that table.
		g.setColor2DWithRender(Ball.colorRGB[aniNo]);

		// The same frame is drawn twice at 1.5 scale, first with the tint and then again in plain
		// white.
		ani.getCurrFrame().paintFrame(g, x + mapX, y + mapY, 0, false, 1.5f, 1.5f);
		g.setColor(1f, 1f, 1f, 1f);
		ani.getCurrFrame().paintFrame(g, x + mapX, y + mapY, 0, false, 1.5f, 1.5f);
		if (filterDraw) {
			g.setFilter(false);
		}
	}

	@Override
	public void logic() {
		if (dead)
			return;

		// advance the animation every second tick
		if (++step % 2 == 0) {
			ani.playAction();
		}
		// Example: with cycleTime 2, the ticks give 1, then 0, then -1. Only from the third tick
		// on does the effect die once ani.isEnd() reports the end.
		if (cycleTime >= 0) {
			cycleTime--;
		}
		if (cycleTime == -1) {
			if (ani.isEnd()) {
				this.dead = true;
				callback.onFinish();
			}
		}
	}

	@Override
	public void clear() {
		inUse = false;
	}

	private static Blast[] nodes = new Blast[32];

	public static Blast newObject(String aniPath, boolean load, float x, float y) {
		if (!aniPath.endsWith(".bin")) {
			aniPath = aniPath + ".bin";
		}
		// Scanning stops at the first empty slot, so a reusable entry after it is never reached. A
		// dead entry keeps its slot until clear() sets inUse false.
		for (int i = 0; i < nodes.length; i++) {
			Blast e = nodes[i];
			if (e == null) {
				nodes[i] = new Blast(aniPath, 0, load, x, y, false);
				return nodes[i];
			} else if (!e.inUse && nodes[i].ani.ag.path.equals(aniPath)) {
				return nodes[i].set(0, x, y, false, -1);
			}
		}
		// When every slot is busy, 32 grows to 64. The recursive call then finds slot 32 empty and
		// creates the new entry there.
		Blast[] newNodes = new Blast[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(aniPath, load, x, y);
	}

	public static Blast newObject(String aniPath, int aniNo, boolean load, float x, float y) {
		if (!aniPath.endsWith(".bin")) {
			aniPath = aniPath + ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			Blast e = nodes[i];
			if (e == null) {
				nodes[i] = new Blast(aniPath, aniNo, load, x, y, false);
				return nodes[i];
			} else if (!e.inUse && nodes[i].ani.ag.path.equals(aniPath)) {
				return nodes[i].set(aniNo, x, y, false, -1);
			}
		}
		Blast[] newNodes = new Blast[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(aniPath, aniNo, load, x, y);
	}

	public static Blast newObject(String aniPath, int aniNo, boolean load, float x, float y, boolean filterDraw) {
		if (!aniPath.endsWith(".bin")) {
			aniPath = aniPath + ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			Blast e = nodes[i];
			if (e == null) {
				nodes[i] = new Blast(aniPath, aniNo, load, x, y, filterDraw);
				return nodes[i];
			} else if (!e.inUse && nodes[i].ani.ag.path.equals(aniPath)) {
				return nodes[i].set(aniNo, x, y, filterDraw, -1);
			}
		}
		Blast[] newNodes = new Blast[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(aniPath, aniNo, load, x, y, filterDraw, -1);
	}

	public static Blast newObject(String aniPath, int aniNo, boolean load, float x, float y, boolean filterDraw,
			int cycleTime) {
		if (!aniPath.endsWith(".bin")) {
			aniPath = aniPath + ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			Blast e = nodes[i];
			if (e == null) {
				nodes[i] = new Blast(aniPath, aniNo, load, x, y, filterDraw);
				nodes[i].cycleTime = cycleTime;
				return nodes[i];
			} else if (!e.inUse && nodes[i].ani.ag.path.equals(aniPath)) {
				return nodes[i].set(aniNo, x, y, filterDraw, cycleTime);
			}
		}
		Blast[] newNodes = new Blast[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(aniPath, aniNo, load, x, y, filterDraw, cycleTime);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	private static int currIndex = 0;

	/**
	 * Only the array contents are dropped. The array keeps any length it has grown to.
	 */
	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			Blast node = nodes[i];
			if (node != null) {
				node.release();
				nodes[i] = null;
			}
		}
	}

}
