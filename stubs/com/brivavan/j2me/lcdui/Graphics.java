// Stand-in for the maker's engine (not served anywhere): J2ME-like drawing (origin top-left, y down) on a libGDX SpriteBatch.
package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;

import java.util.HashMap;
import java.util.Map;

public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;
	public static boolean needFontExtra1;
	public static BitmapFont bitmapFontExtra1;
	private static final Map<String, TextureRegion> shapes = new HashMap<String, TextureRegion>();

	/** The colour of text, rectangles and arcs; setColor also tints sprites, setColor2D does not. */
	public float r = 1, g = 1, b = 1, a = 1;
	private final Color tint = new Color(Color.WHITE);
	private final SpriteBatch batch;
	private final OrthographicCamera camera;
	private Font font = Global.fontFree;

	public Graphics(OrthographicCamera camera) {
		this.camera = camera;
		batch = new SpriteBatch();
	}

	/** A white shape from the sprite folder ("rect", "circle", "tri"), upright on the y-down screen. */
	static TextureRegion shape(String name) {
		TextureRegion region = shapes.get(name);
		if (region == null) {
			Texture texture = new Texture(Gdx.files.internal(Sys.spriteRoot + "shape_" + name + ".png"));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			region = new TextureRegion(texture);
			region.flip(false, true);
			shapes.put(name, region);
		}
		return region;
	}

	public static void setShapeFilter(Texture.TextureFilter min, Texture.TextureFilter mag) {
		for (TextureRegion region : shapes.values()) {
			region.getTexture().setFilter(min, mag);
		}
	}

	public void begin() {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}

	public void end() {
		batch.end();
	}

	public void enableBlending() {
		batch.enableBlending();
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		tint.set(r, g, b, a);
		batch.setColor(tint);
	}

	/** 0xRRGGBB is opaque; a non-zero top byte is the alpha. */
	public void setColor2D(int color) {
		int alpha = color >>> 24;
		r = ((color >> 16) & 0xff) / 255f;
		g = ((color >> 8) & 0xff) / 255f;
		b = (color & 0xff) / 255f;
		a = alpha == 0 ? 1 : alpha / 255f;
	}

	public void setColor2DWithRender(int color) {
		setColor2D(color);
		setColor(r, g, b, a);
	}

	/** true draws additively, which lights up what lies below. */
	public void setFilter(boolean additive) {
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, additive ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setBlendFunction(int src, int dst) {
		batch.setBlendFunction(src, dst);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void fillRect(float x, float y, float w, float h) {
		batch.setColor(r, g, b, a);
		batch.draw(shape("rect"), x, y, w, h);
		batch.setColor(tint);
	}

	public void fillArc(float x, float y, float w, float h, int startAngle, int arcAngle) {
		batch.setColor(r, g, b, a);
		batch.draw(shape("circle"), x, y, w, h);
		batch.setColor(tint);
	}

	public void drawLine(float x1, float y1, float x2, float y2) {
		batch.setColor(r, g, b, a);
		float length = (float) Math.hypot(x2 - x1, y2 - y1);
		batch.draw(shape("rect"), x1, y1, 0, 0, length, 1, 1, 1, (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		batch.setColor(tint);
	}

	/** anchor: HCENTER, RIGHT or left; VCENTER, BOTTOM or top. */
	public void drawString(String str, float x, float y, int anchor) {
		GlyphLayout layout = font.layout(str);
		if ((anchor & HCENTER) != 0) x -= layout.width / 2;
		else if ((anchor & RIGHT) != 0) x -= layout.width;
		if ((anchor & VCENTER) != 0) y -= layout.height / 2;
		else if ((anchor & BOTTOM) != 0) y -= layout.height;
		BitmapFont bitmapFont = font.bitmapFont();
		bitmapFont.setColor(r * tint.r, g * tint.g, b * tint.b, a * tint.a);
		bitmapFont.draw(batch, str, x, y);
	}

	/** Draws a shape of a sprite frame: colour 0xAARRGGBB (alpha 0 read as opaque) times the tint, centred, turned counter-clockwise. */
	public void drawShape(String name, int color, float cx, float cy, float w, float h, float rotate) {
		if (name.equals("none")) return;
		int alpha = color >>> 24;
		batch.setColor(tint.r * ((color >> 16) & 0xff) / 255f, tint.g * ((color >> 8) & 0xff) / 255f,
				tint.b * (color & 0xff) / 255f, tint.a * (alpha == 0 ? 1 : alpha / 255f));
		batch.draw(shape(name), cx - w / 2, cy - h / 2, w / 2, h / 2, w, h, 1, 1, -rotate);
		batch.setColor(tint);
	}

	/** A word on a placeholder shape: black on light colours, white on dark ones. */
	public void drawLabel(String label, int color, float cx, float cy, float size) {
		float light = ((color >> 16) & 0xff) * 0.3f + ((color >> 8) & 0xff) * 0.59f + (color & 0xff) * 0.11f;
		Font previous = font;
		float pr = r, pg = g, pb = b, pa = a;
		font = Global.fontBoldFree.setTrueTypeSize(Math.max(8, (int) size));
		setColor2D(light > 140 ? 0 : 0xffffff);
		drawString(label, cx, cy, HCENTER | VCENTER);
		font = previous;
		r = pr;
		g = pg;
		b = pb;
		a = pa;
	}

	/** Clips drawing to a rectangle of the screen. */
	public void setClipF(float x, float y, float w, float h) {
		batch.flush();
		float sx = Gdx.graphics.getBackBufferWidth() / (float) Global.scrWidth;
		float sy = Gdx.graphics.getBackBufferHeight() / (float) Global.scrHeight;
		float bottom = Math.max(0, Global.scrHeight - (y + h));
		float top = Math.min(Global.scrHeight, Global.scrHeight - y);
		float left = Math.max(0, x);
		float right = Math.min(Global.scrWidth, x + w);
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor((int) (left * sx), (int) (bottom * sy), (int) Math.max(0, (right - left) * sx), (int) Math.max(0, (top - bottom) * sy));
	}

	public void resetClip() {
		batch.flush();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}
}
