// Stand-in for the maker's engine (not served anywhere): libGDX's rectangle under the engine's name.
package com.brivavan.engine.util;

public class Rectangle extends com.badlogic.gdx.math.Rectangle {
	public Rectangle(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
