/*
 * Pooled floating text drawn in a size-30 font. newObject reuses any node that is not in use,
 * resetting it with set, fills an empty slot, or doubles the pool, which starts at 16.
 */
package com.my.game.zuma.anim;

import com.brivavan.j2me.lcdui.Graphics;
import com.my.game.zuma.ZumaGame;

/**
 * Floating text like Score, in larger letters.
 */
public class BigScore extends Score {

	public BigScore(String number, int color, float x, float y) {
		super(number, color, x, y);
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;
		g.setFont(ZumaGame.scoreFont.setTrueTypeSize(30));
		g.setColor2D(color);
		// Keeps the colour's RGB and uses the effect's own alpha for the fade.
		g.setColor(g.r, g.g, g.b, alpha);
		g.drawString(number, x, y, 3);
		// Resets to opaque white so that later drawing is not tinted.
		g.setColor(1f, 1f, 1f, 1f);
	}

	private static BigScore[] nodes = new BigScore[16];

	public static BigScore newObject(String number, int color, float x, float y) {
		for (int i = 0; i < nodes.length; i++) {
			BigScore e = nodes[i];
			if (e == null) {
				nodes[i] = new BigScore(number, color, x, y);
				return nodes[i];
			} else if (!e.inUse) {
				e.set(number, color, x, y);
				return e;
			}
		}
		BigScore[] newNodes = new BigScore[nodes.length * 2];
		System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
		nodes = newNodes;
		return newObject(number, color, x, y);
	}

	public static void releasePool() {
		// Only drops the references. No sprite is held here.
		java.util.Arrays.fill(nodes, null);
	}
}
