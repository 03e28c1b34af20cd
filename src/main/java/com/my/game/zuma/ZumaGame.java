/*
 * Runs the game's drawing and its startup loading screen. The static block loads the engine's
 * binary data, the constructor records the single instance and sets up the score font, and
 * onLoadFinish builds the cover and scene and makes the cover current. While loadingProgress is
 * below 100, each render call draws the loading screen, which advances progress and loads scene
 * resources, then plays a door-opening transition at 99 that finally sets progress to 100. After
 * that, render paints the current subsystem, shifted by the shock offsets while a shock is
 * running. Static helpers draw text as wrapped lines, with a drop shadow, or with an outline.
 */
package com.my.game.zuma;

import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Painter;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Graphics;

public class ZumaGame extends SimpleGame {

	public static int SPLIT_NONE = 0, SPLIT_CHAR = 1, SPLIT_WORD = 2;

	public static ZumaGame instance;
	public static Font scoreFont;
	static {
		Global.loadBin();
	}
	public ZumaCover cover;
	public ZumaScene scene;

	public ZumaGame() {
		instance = this;
		scoreFont = new Font(Graphics.bitmapFontExtra1);
		scoreFont.setOffset(0, -16);
		scoreFont.setSplitWidth(-5);
	}

	/**
	 * Draws the text as stacked lines and returns how many lines were drawn. Each line sits one
	 * font height below the previous one, so three lines with a font height of 20 are drawn at y,
	 * y+20 and y+40.
	 */
	public static final int drawStringWithSplit(Graphics g, String str, float x,
			float y, int anchor, float w, int type) {
		String[] ss = null;
		if (type == SPLIT_NONE) {
			ss = new String[] { str };
		} else if (type == SPLIT_CHAR) {
			ss = Tool.cutString(g.getFont(), str, w);
		} else if (type == SPLIT_WORD) {
			ss = Tool.cutToken(g.getFont(), str, w, " ");
		}
		for (int i = 0; i < ss.length; i++) {
			g.drawString(ss[i], x,
					y + i * g.getFont().getHeight(), anchor);
		}
		return ss.length;
	}

	public static final void drawString(Graphics g, String str, float x, float y,
			int anchor, int ca, int cb, Font f) {
		g.setFont(f);
		// shadow offset by 2 pixels, then the text on top
		Painter.drawString(g, str, x + 2, y + 2, anchor, ca);
		Painter.drawString(g, str, x, y, anchor, cb);
	}

	public static final void drawString0(Graphics g, String str, float x, float y,
			int anchor, int ca, int cb, Font f) {
		g.setFont(f);

		Painter.drawString(g, str, x, y, anchor, cb);
	}

	/**
	 * Draws an outline by painting the text eight times in color ca, each copy offset one pixel
	 * toward a neighbouring position, then paints the text in cb at the centre on top.
	 */
	public static final void drawString9(Graphics g, String str, float x, float y,
			int anchor, int ca, int cb, Font f) {
		g.setFont(f);

		g.setColor2D(ca);
		g.drawString(str, x - 1, y - 1, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x + 1, y - 1, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y + 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x + 1, y + 1, anchor);

		g.setColor2D(cb);
		g.drawString(str, x, y, anchor);
	}

	public static final void drawString(Graphics g, String text, float x, float y,
			int anchor, int color, Font f) {
		g.setFont(f);
		Painter.drawString(g, text, x, y, anchor, color);
	}

	/**
	 * scene must exist before drawLoading runs, because it calls scene.loadResource every fifth
	 * step.
	 */
	public void onLoadFinish() {
		super.onLoadFinish();
		StageApplicationAdapter.instance.setEnablePinchZoom(false);

		cover = new ZumaCover(this);

		scene = new ZumaScene(this);
		setCurrSys(cover, -1, true, true, false);
	}

	public void setCurrSys(SubSys nextSys, int index, boolean SnapBG,
			boolean DrawCurrOnTop, boolean SavePrevBG) {
		// the index is always replaced by -1
		super.setCurrSys(nextSys, -1, SnapBG, DrawCurrOnTop, SavePrevBG);
	}

	public void render(Graphics g) {
		g.setColor2D(0xff000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);

		if (loadingProgress < 100) {
			// At 99 the current subsystem is painted under the loading layer, so the opening doors
			// reveal it.
			if (loadingProgress == 99) {
				currSubSys.paint(g, 0, 0);
			}
			drawLoading(g);
		} else {
			if (shockRemain > 0) {
				drawShock(g);
				// Shock type 2 swaps the two offsets, so the scene shakes along the other axis.
				if (this.shockType == 2) {
					currSubSys.paint(g, shockY, shockX);
				} else {
					currSubSys.paint(g, shockX, shockY);
				}
				endShock(g);
			} else {
				currSubSys.paint(g, 0, 0);
			}
		}
		if (Static.FREE_VERSION) {
			// The overlay sprite is loaded on first use and then reused on every frame.
			if (overlay == null) {
				overlay = new Playerr(Sys.spriteRoot + "Overlay");
			}
			overlay.getFrame(0).paint(g);
		}

	}

	public void renderHUD(Graphics g) {

	}

	public void HUDPointerPressed(float x, float y, int button) {
		super.HUDPointerPressed(x, y, button);
	}

	public void HUDPointerDragged(float x, float y, int button) {
		super.HUDPointerDragged(x, y, button);
	}

	public void HUDPointerReleased(float x, float y, int button) {
		super.HUDPointerReleased(x, y, button);
	}

	public void drawLoading(Graphics g) {
		if (showLoading == false) {
			return;
		}
		if (loadingProgress == 99) {
			// The black backdrop fades as the doors open: at doorOffset 200 its alpha is 1 -
			// 200/400 = 0.5, and at 400 it is fully clear.
			g.setColor(0, 0, 0, 1 - (doorOffset + 0f) / 400f);
			g.fillRect(-160, 0, 1280, 1440);
			g.setColor(1, 1, 1, 1);
			// First frame 13 fades out, losing 0.04 alpha per call, which takes about 24 frames;
			// only then do the doors start to move.
			if (light > 0.04f) {
				load.getFrame(14).paintFrame(g);
				load.getFrame(15).paintFrame(g);
				light -= 0.04f;
				g.setColor(1, 1, 1, light);
				load.getFrame(13).paintFrame(g);
				g.setColor(1, 1, 1, 1);
			} else {
				// Resets light and doorOffset, then ends loading, so render switches to normal
				// painting on the next frame.
				if (doorOffset >= 400) {
					light = 1;
					doorOffset = 0;
					loadingProgress = 100;

					showLoading = false;

				} else {
					// Each door moves 5 pixels per frame, so it takes 80 frames to reach 400. The
					// sound plays only on the first step, when doorOffset is exactly 5.
					doorOffset += 5;
					if (doorOffset == 5) {
						SoundPlayer.play("door_opening");
					}
					int ox = Tool.getRandom(2) - 1;
					int oy = Tool.getRandom(2) - 1;
					load.getFrame(14).paintFrame(g, Global.halfScrW - doorOffset + ox,
							Global.halfScrH + ox);
					load.getFrame(15).paintFrame(g, Global.halfScrW + doorOffset + oy,
							Global.halfScrH + oy);
				}
			}

		} else {
			// Progress goes up one per frame and stops at 99, which hands control to the door
			// branch above.
			if (loadingProgress < 99)
				loadingProgress++;
			if (load == null) {
				load = new Playerr(Sys.spriteRoot + "UI_Loading", true, true);
			}

			// Resources load in slices, one slice each time progress reaches a multiple of 5 below
			// 99.
			if (loadingProgress % 5 == 0) {
				scene.loadResource();
			}

			// Frame 2 is the bar background. Each full ten percent shows one solid segment, and
			// the next segment fades in. At 47, frames 3 to 6 are solid, frame 7 is at alpha 0.7
			// and frame 13 is at alpha 0.47.
			load.getFrame(2).paintFrame(g);
			for (int i = 0; i < loadingProgress / 10; i++) {
				load.getFrame(i + 3).paintFrame(g);
			}
			g.setColor(1, 1, 1, (loadingProgress % 10) * 0.1f);
			load.getFrame(loadingProgress / 10 + 3).paintFrame(g);
			g.setColor(1, 1, 1, loadingProgress * 0.01f);
			load.getFrame(13).paintFrame(g);
			g.setColor(1, 1, 1, 1);
			if (Static.ROTATE_MODE) {
				drawString(g, loadingProgress + "%", 240, 600, 3, 0, 0xffffff,
						Global.fontItalicFree.setTrueTypeSize(24));
			} else {
				drawString(g, loadingProgress + "%", 400, 400, 3, 0, 0xffffff,
						Global.fontItalicFree.setTrueTypeSize(24));
			}
		}
	}

	private Playerr load;

	/**
	 * Distance in pixels each door has moved from the centre during the opening transition.
	 */
	private int doorOffset;
	/**
	 * Alpha of loading frame 13 during the fade, starting at 1. It is reset to 1 after the doors
	 * finish.
	 */
	private float light = 1f;

	public Playerr overlay;
	private boolean featureShow;
}
