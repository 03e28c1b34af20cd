// Stand-in for the maker's engine (not served anywhere): one sprite frame, made of plain tinted shapes.
package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.math.MathUtils;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

import java.util.ArrayList;
import java.util.List;

public class Frame {
	/** One shape: its size, offset from the frame's centre, colour (0xAARRGGBB, alpha 0 read as opaque) and label. */
	static class Part {
		String shape, label;
		float w, h, dx, dy;
		int color;
	}

	final List<Part> parts = new ArrayList<Part>();
	/** Relative to the frame's centre. */
	final List<CollisionArea> areas = new ArrayList<CollisionArea>();

	/** The areas moved to a frame drawn at the screen's centre. */
	public CollisionArea[] getReformedCollisionAreas() {
		CollisionArea[] result = new CollisionArea[areas.size()];
		for (int i = 0; i < result.length; i++) {
			CollisionArea a = areas.get(i);
			result[i] = new CollisionArea(a.x + Global.halfScrW, a.y + Global.halfScrH, a.width, a.height);
		}
		return result;
	}

	public void paint(Graphics g) {
		paintFrame(g);
	}

	public void paintFrame(Graphics g) {
		paintFrame(g, Global.halfScrW, Global.halfScrH);
	}

	public void paintFrame(Graphics g, CollisionArea area) {
		paintFrame(g, area.centerX(), area.centerY());
	}

	public void paintFrame(Graphics g, float x, float y) {
		paintFrame(g, x, y, 0, false, 1, 1);
	}

	/** Centred at x, y, turned by rotate degrees (counter-clockwise on screen) and scaled. */
	public void paintFrame(Graphics g, float x, float y, float rotate, boolean centred, float scaleX, float scaleY) {
		float cos = MathUtils.cosDeg(rotate), sin = MathUtils.sinDeg(rotate);
		for (Part p : parts) {
			float dx = p.dx * scaleX, dy = p.dy * scaleY;
			float px = x + dx * cos + dy * sin, py = y - dx * sin + dy * cos;
			g.drawShape(p.shape, p.color, px, py, p.w * scaleX, p.h * scaleY, rotate);
			if (p.label != null) {
				g.drawLabel(p.label, p.color, px, py, Math.min(p.h * 0.6f, 26) * Math.abs(scaleY));
			}
		}
	}
}
