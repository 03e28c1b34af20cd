// Stand-in for the maker's engine (not served anywhere): screen sizes, input state, fonts and asset roots.
package com.brivavan.engine;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Texture;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Graphics;

public class Global {
	public static int scrWidth = 800, scrHeight = 480, halfScrW = 400, halfScrH = 240;
	public static int hudWidth = 800, hudHeight = 480;
	public static int devWidth, devHeight;
	public static int frameDuration;
	public static boolean enableSound = true;
	public static boolean needItalicFont, needBoldFont;
	/** Press point and current point of the pointer, in screen coordinates. */
	public static float pressX, pressY, currX, currY;
	public static boolean pointerPressed;
	/** Made before libGDX starts, so that the handler can set their offsets; loadBin gives them their glyphs. */
	public static final Font fontFree = new Font(null), fontBoldFree = new Font(null), fontItalicFree = new Font(null);

	public static void setScreenResolution(int w, int h) {
		scrWidth = w;
		scrHeight = h;
		halfScrW = w / 2;
		halfScrH = h / 2;
	}

	public static void setHUDResolution(int w, int h) {
		hudWidth = w;
		hudHeight = h;
	}

	public static void setFrameDuration(int ms) {
		frameDuration = ms;
	}

	public static void setDevSize(int w, int h) {
		devWidth = w;
		devHeight = h;
	}

	/** Every asset root lies under the suffix, e.g. "zuma/rpg/sprite/". */
	public static void setRootSuffix(String suffix) {
		Sys.spriteRoot = suffix + "sprite/";
		Sys.soundRoot = suffix + "sound/";
		Sys.defRoot = suffix + "def/";
		Sys.particleRoot = suffix + "particle/";
	}

	/** Loads what needs a GL context: the glyphs of the fonts. */
	public static void loadBin() {
		BitmapFont regular = newFont();
		fontFree.setBitmapFont(regular);
		fontBoldFree.setBitmapFont(needBoldFont ? newFont() : regular);
		fontItalicFree.setBitmapFont(needItalicFont ? newFont() : regular);
		if (Graphics.needFontExtra1) {
			Graphics.bitmapFontExtra1 = newFont();
		}
	}

	private static BitmapFont newFont() {
		BitmapFont font = new BitmapFont(true);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.setUseIntegerPositions(false);
		return font;
	}
}
