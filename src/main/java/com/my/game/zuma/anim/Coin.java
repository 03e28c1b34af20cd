/*
 * Shows a pooled, looping treasure coin that glows and disappears after a fixed number of ticks.
 * newObject reuses the first cleared entry with no path check, since every coin loads the same
 * sprite. Otherwise it fills an empty slot or doubles the array. logic() counts the life down, and
 * paint() draws each frame twice.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

public class Coin extends BaseBullet {

	public Playerr ani;

	public int index;

	public float x, y;
	public int cycleTime;

	public Coin(float x, float y, int i) {
		ani = new Playerr(Sys.spriteRoot + "treasures", true, true);
		set(x, y, i);
	}

	public Coin set(float x, float y, int i) {
		this.x = x;
		this.y = y;
		this.index = i;
		this.dead = false;
		this.inUse = true;
		// Life is 400 ticks: logic decrements the count to 0 and then marks the coin dead, so it
		// vanishes on the 400th logic call.
		this.cycleTime = 400;
		ani.setRotate(0);
		ani.setScale(0.8f);
		ani.setAction(9, -1);
		return this;
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;
		ani.paint(g, x + mapX, y + mapY);
		// additive pass on top of the normal draw
		g.setBlendFunction(770, 1);
		ani.paint(g, x + mapX, y + mapY);
		g.setBlendFunction(770, 771);
	}

	@Override
	public void logic() {
		if (dead)
			return;

		ani.playAction();
		if (cycleTime>0) {
			this.cycleTime--;
		}
		// A coin marked dead stops drawing but keeps its pool slot until clear() runs.
		if(cycleTime == 0) {
			dead();
		}
	}

	public void dead() {
		this.dead = true;
	}

	@Override
	public void clear() {
		inUse = false;
	}

	private static Coin[] nodes = new Coin[32];

	public static Coin newObject(float x, float y, int i) {
		for (int j = 0; j < nodes.length; j++) {
			Coin e = nodes[j];
			if (e == null) {
				nodes[j] = new Coin(x, y, i);
				return nodes[j];
			} else if (!e.inUse) {
				return nodes[j].set(x, y, i);
			}
		}
		Coin[] newNodes = new Coin[nodes.length * 2];
		for (int j = 0; j < nodes.length; j++) {
			newNodes[j] = nodes[j];
		}
		nodes = newNodes;
		return newObject(x, y, i);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	private static int currIndex = 0;

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			Coin node = nodes[i];
			if (node != null) {
				node.release();
				nodes[i] = null;
			}
		}
	}

}
