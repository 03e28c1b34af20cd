// Stand-in for the maker's engine (not served anywhere): a rectangle of a sprite frame, used for layout and hits.
package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.math.Rectangle;

public class CollisionArea extends Rectangle {
	public CollisionArea(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public float centerX() {
		return x + width / 2;
	}

	public float centerY() {
		return y + height / 2;
	}

	public float right() {
		return x + width;
	}

	public float bottom() {
		return y + height;
	}
}
