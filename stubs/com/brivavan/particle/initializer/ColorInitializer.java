// Stand-in for the maker's engine (not served anywhere): gives new particles a colour.
package com.brivavan.particle.initializer;

public class ColorInitializer {
	public int color;

	public ColorInitializer(int color) {
		this.color = color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
