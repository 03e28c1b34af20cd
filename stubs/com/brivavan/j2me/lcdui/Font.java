// Stand-in for the maker's engine (not served anywhere): a font at a chosen size, drawn with a libGDX bitmap font.
// The offsets and split widths tune the maker's own TrueType fonts; they are kept, and the built-in font needs none.
package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class Font {
	/** Line height of libGDX's built-in font, which is drawn scaled to the size asked for. */
	private static final float BASE_SIZE = 18f;
	private BitmapFont bitmapFont;
	private float size = BASE_SIZE;
	public int offsetX, offsetY;
	private int splitWidth, previousSplitWidth;
	private final GlyphLayout layout = new GlyphLayout();

	public Font(BitmapFont bitmapFont) {
		this.bitmapFont = bitmapFont;
	}

	public void setBitmapFont(BitmapFont bitmapFont) {
		this.bitmapFont = bitmapFont;
	}

	public Font setTrueTypeSize(int size) {
		this.size = size;
		return this;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setSplitWidth(int width) {
		previousSplitWidth = splitWidth;
		splitWidth = width;
	}

	public void splitWidthBack() {
		splitWidth = previousSplitWidth;
	}

	public float getHeight() {
		return size;
	}

	public float stringWidth(String s) {
		return layout(s).width;
	}

	GlyphLayout layout(String s) {
		bitmapFont.getData().setScale(size / BASE_SIZE);
		layout.setText(bitmapFont, s);
		return layout;
	}

	BitmapFont bitmapFont() {
		bitmapFont.getData().setScale(size / BASE_SIZE);
		return bitmapFont;
	}
}
