/*
 * Floating text that starts large and opaque, then shrinks and fades each frame until it
 * disappears and reports through its callback. It is pooled in the same way as the other
 * animations: newObject reuses any free slot and grows the array by doubling when none is free.
 */
package com.my.game.zuma.anim;

import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

public class Wild extends BaseBullet{
	private static Wild[] nodes = new Wild[32];

	public float x;
	public float y;

	public float vx;
	public float vy;

	public float a;
	
	public String number;
	public int color;
	public float alpha;
	/**
	 * Font size in pixels. It starts at 120 and drops by 2 on each logic call.
	 */
	private int size;
	
	public Wild(String number, int color, float x, float y) {
		alpha = 1;
		set(number, color, x, y);
	}

	public Wild set(String number, int color, float x, float y) {
		this.number = number;
		this.color = color;
		this.x = x;
		this.y = y;
		dead = false;
		inUse = true;
		alpha = 1f;
		vy = -1.5f;
		size = 120;
		return this;
	}

	@Override
	public void paint(Graphics g, float x, float y) {
		if (dead)
			return;
		
		g.setFont(Global.fontItalicFree.setTrueTypeSize(size));
		g.setColor2D(color);
		// Takes the RGB from setColor2D and replaces only its alpha.
		g.setColor(g.r, g.g, g.b, alpha);
		// anchor 3: centered horizontally and vertically
		g.drawString(number, this.x, this.y, 3);
		g.setColor(1f, 1f, 1f, 1f);
	}

	@Override
	public void logic() {
		if (dead)
			return;

		size -= 2;
		// With alpha dropping 0.02 per call, the text fades out after about 50 calls, when size is
		// near 20.
		alpha -= 0.02f;

		if (isDead()) {
			// Runs once, because dead stops every later logic call.
			callback.onFinish();
			dead = true;
		}

	}

	public boolean isDead() {
		// Clamps alpha so that a final paint could never use a negative value.
		if (alpha < 0){
			alpha = 0;
			return true;
		}

		return false;
	}

	@Override
	public void clear() {
		inUse = false;
	}

	/**
	 * Unlike the gem pool, any free slot is reused, since every instance can show any text.
	 */
	public static Wild newObject(String number, int color, float x, float y) {
		for (int i = 0; i < nodes.length; i++) {
			if(nodes[i]==null){
				nodes[i] = new Wild(number, color, x, y);
				return nodes[i];
			}else
			if (!nodes[i].inUse) {				
				return nodes[i].set(number, color, x, y);
			}
		}
		Wild[] newNodes = new Wild[nodes.length * 2];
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

			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
}
