/*
 * Connects the libGDX-based application to the game. The constructor stores the platform handler,
 * initialises it and records the single instance. initGameSettings picks a portrait or landscape
 * resolution, and create sets up the music and sound tables and then builds the ZumaGame. That
 * means create must run before any frame or input event reaches the game. After that, each frame
 * runs game logic and then drawing, and touch, HUD touch and key events are passed to the game or
 * to its current subsystem.
 */
package com.my.game.zuma;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.j2me.lcdui.Graphics;

public class ZumaMain extends StageApplicationAdapter {

	public static ZumaMain instance;
	public ZumaScene gameScreen;
	public ZumaGame game;
	public IZumaHandler handler;
	protected int lastTouchX;
	protected int lastTouchY;
	public static final String REC_PATH = "brivavan/zuma0/";

	public ZumaMain(IZumaHandler handler) {
		this.handler = handler;
		handler.init();
		instance = this;
	}

	@Override
	public void initGameSettings() {
		Gdx.input.setCatchBackKey(true);
		// Rotate mode uses the same resolution with width and height swapped, and create turns the
		// camera to match.
		if (Static.ROTATE_MODE) {
			Global.setScreenResolution(480, 800);
			Global.setHUDResolution(480, 800);
		} else {
			Global.setScreenResolution(800, 480);
			Global.setHUDResolution(800, 480);
		}
		Global.needItalicFont = true;
		Global.needBoldFont = true;
		Graphics.needFontExtra1 = true;
		setFps(Static.FPS);
		Global.setFrameDuration(50);
		setEnablePinchZoom(true);
	}

	@Override
	public void create() {
		super.create();

		if (Static.ROTATE_MODE) {
			// The -90 degree camera turn shows the 480x800 portrait layout on a device held
			// sideways.
			StageApplicationAdapter.instance.camera.rotate(-90);
		}
		Global.setDevSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		String name_ext = null;
		// iOS loads .aif audio files, and every other platform loads .ogg, for both music and
		// sound effects.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			name_ext = ".aif";
		} else {
			name_ext = ".ogg";
		}
		SoundPlayer.setSuffix(name_ext);
		MusicPlayer.setSuffix(name_ext);
		// The boolean array runs in parallel with the track names, so every track has the flag
		// true except bgm_roll. The volume loop below covers all six tracks.
		MusicPlayer.init(new String[] { Sys.soundRoot + "bgm_danger",
				Sys.soundRoot + "bgm_game0", Sys.soundRoot + "bgm_game1",
				Sys.soundRoot + "bgm_heart", Sys.soundRoot + "bgm_menu",
				Sys.soundRoot + "bgm_roll", },
				new boolean[] { true, true, true, true, true, false });
		for (int i = 0; i < 6; i++) {
			MusicPlayer.setVolume(i, 0.5f);
		}
		SoundPlayer.init(new String[] { Sys.soundRoot + "bomb",
				Sys.soundRoot + "button", Sys.soundRoot + "catch_coin",
				Sys.soundRoot + "catch_gem", Sys.soundRoot + "changeball",
				Sys.soundRoot + "clearsame", Sys.soundRoot + "collision",
				Sys.soundRoot + "collision2", Sys.soundRoot + "colorcloud",
				Sys.soundRoot + "combo", Sys.soundRoot + "depth1",
				Sys.soundRoot + "depth2", Sys.soundRoot + "depth3",
				Sys.soundRoot + "depth4", Sys.soundRoot + "depth5",
				Sys.soundRoot + "door_closing", Sys.soundRoot + "door_opening",
				Sys.soundRoot + "fail", Sys.soundRoot + "gap",
				Sys.soundRoot + "lightning", Sys.soundRoot + "path",
				Sys.soundRoot + "propaim", Sys.soundRoot + "propback",
				Sys.soundRoot + "propfast", Sys.soundRoot + "proppause",
				Sys.soundRoot + "proppop", Sys.soundRoot + "propslow",
				Sys.soundRoot + "shoot", Sys.soundRoot + "staradd",
				Sys.soundRoot + "stone_close", Sys.soundRoot + "vic", });

		// One length per sound, in the same order as the names above: 31 entries each, so bomb is
		// 1625 and vic is 5665.
		SoundPlayer.setSndLength(new long[] { 1625, 371, 2647, 2647, 237, 721,
				148, 148, 1381, 963, 673, 719, 766, 1486, 1764, 2172, 2009,
				5038, 1625, 2016, 2903, 1578, 3363, 3363, 1050, 2786, 1414, 789,
				2252, 2623, 5665, });
		SoundPlayer.setMaxSndSum(8);
		// Every minDivide entry from index 2 on is set to 350, which leaves indices 0 and 1
		// unchanged. The next loop gives every index a multi-sum of 2.
		for (int i = 2; i < SoundPlayer.minDivide.length; i++) {
			SoundPlayer.minDivide[i] = 350;
		}
		for (int i = 0; i < SoundPlayer.minDivide.length; i++) {
			SoundPlayer.setMultiSum(i, 2);
		}
		// The game is created last, after all audio is set up, because its constructor runs after
		// the class's static Global.loadBin.
		game = new ZumaGame();
	}

	@Override
	public boolean pTouchDown(float x, float y, int button) {

		// The touch handlers forward the event to the game and return false.
		game.pointerPressed(x, y, button);
		return false;
	}

	@Override
	public boolean pTouchDragged(float x, float y, int button) {

		game.pointerDragged(x, y, button);
		return false;
	}

	@Override
	public boolean pTouchUp(float x, float y, int button) {

		game.pointerReleased(x, y, button);
		return false;
	}

	@Override
	public void render(Graphics graphics) {
		// Logic runs before drawing, so each frame shows the state after that frame's update.
		game.logic();
		graphics.begin();
		graphics.enableBlending();
		game.render(graphics);
		graphics.end();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void renderHUD(Graphics g) {
		g.begin();
		g.enableBlending();
		game.renderHUD(g);
		g.end();
	}

	@Override
	public void pHUDToucDown(float x, float y, int button) {
		game.HUDPointerPressed(x, y, button);
	}

	@Override
	public void pHUDTouchDragged(float x, float y, int button) {
		game.HUDPointerDragged(x, y, button);
	}

	@Override
	public void pHUDTouchUp(float x, float y, int button) {
		game.HUDPointerReleased(x, y, button);
	}

	@Override
	public void pKeyTyped(char key_char) {
		// Key events go straight to the game's current subsystem. Only typed characters are also
		// passed on to the adapter's own handler afterwards.
		game.currSubSys.keyTyped(key_char);
		super.pKeyTyped(key_char);
	}

	@Override
	public void pKeyDown(int key_code) {
		game.currSubSys.keyDown(key_code);
	}

	@Override
	public void pKeyUp(int key_code) {
		game.currSubSys.keyUp(key_code);
	}

}
