/*
 * Shows score text that floats upward and fades out, pooled in a shared array. The first cleared
 * entry is reused, or the array doubles when none is free. Each logic tick moves the text and
 * lowers its alpha until it is marked dead.
 */
package com.my.game.zuma.anim;

import com.brivavan.j2me.lcdui.Graphics;
import com.my.game.zuma.ZumaGame;

public class Score extends BaseBullet {

	public float x, y;

	public float vx, vy;

	public float a;

	public String number;

	public float alpha = 1.f;

	public int color;

	public Score(String number, int color, float x, float y) {
		set(number, color, x, y);
	}

	public Score set(String number, int color, float x, float y) {
		this.number = number;
		this.color = color;
		this.x = x;
		this.y = y;
		this.dead = false;
		this.inUse = true;
		alpha = 1.f;
		// Each logic tick moves the text up one unit and lowers alpha by 0.01. Alpha drops below
		// zero after about a hundred ticks.
		vy = -1f;
		return this;
	}

	@Override
	public void paint(Graphics g, float mapX, float mapY) {
		if (dead)
			return;
		g.setFont(ZumaGame.scoreFont.setTrueTypeSize(16));
		g.setColor2D(color);
		// Reads back the components that setColor2D just stored, so the chosen colour is kept and
		// only the alpha is replaced.
		g.setColor(g.r, g.g, g.b, alpha);
		g.drawString(number, x, y, 3);
		g.setColor(1f, 1f, 1f, 1f);
	}

	@Override
	public void logic() {
		if (dead)
			return;

		y += vy;
		alpha -= 0.01f;
		if (isDead())
			dead = true;
	}

	/**
	 * Besides reporting, this clamps a negative alpha to 0, so the final paint never gets a
	 * negative value.
	 */
	public boolean isDead() {
		if (alpha < 0) {
			alpha = 0.f;
			return true;
		}
		return false;
	}

	@Override
	public void clear() {
		inUse = false;
	}

	private static Score[] nodes = new Score[32];

	public static Score newObject(String number, int color, float x, float y) {
		for (int i = 0; i < nodes.length; i++) {
			Score e = nodes[i];
			if (e == null) {
				nodes[i] = new Score(number, color, x, y);
				return nodes[i];
			} else if (!e.inUse) {
				return nodes[i].set(number, color, x, y);
			}
		}
		Score[] newNodes = new Score[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(number, color, x, y);
	}

	private void release() {
	}

	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			Score node = nodes[i];
			if (node != null) {
				node.release();
				nodes[i] = null;
			}
		}
	}
}
