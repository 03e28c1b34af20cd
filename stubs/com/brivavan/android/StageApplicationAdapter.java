// Stand-in for the maker's engine (not served anywhere): the libGDX listener that draws through Graphics and
// passes touches (in screen coordinates) and keys on. The desktop has no BACK key, so Escape is passed on as BACK.
package com.brivavan.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

public abstract class StageApplicationAdapter extends InputAdapter implements ApplicationListener {
	public static StageApplicationAdapter instance;
	public OrthographicCamera camera;
	protected Graphics graphics;
	protected boolean enablePinchZoom;

	public StageApplicationAdapter() {
		instance = this;
	}

	public abstract void initGameSettings();

	public abstract void render(Graphics g);

	public abstract void renderHUD(Graphics g);

	public void setFps(int fps) {
		Gdx.graphics.setForegroundFPS(fps);
	}

	public void setEnablePinchZoom(boolean enable) {
		enablePinchZoom = enable;
	}

	@Override
	public void create() {
		initGameSettings();
		camera = new OrthographicCamera();
		camera.setToOrtho(true, Global.scrWidth, Global.scrHeight);
		graphics = new Graphics(camera);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		render(graphics);
		renderHUD(graphics);
	}

	@Override
	public void resize(int width, int height) {
	}

	private float screenX(int x) {
		return x * Global.scrWidth / (float) Gdx.graphics.getWidth();
	}

	private float screenY(int y) {
		return y * Global.scrHeight / (float) Gdx.graphics.getHeight();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Global.pressX = Global.currX = screenX(x);
		Global.pressY = Global.currY = screenY(y);
		Global.pointerPressed = true;
		pTouchDown(Global.currX, Global.currY, button);
		pHUDToucDown(Global.currX, Global.currY, button);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Global.currX = screenX(x);
		Global.currY = screenY(y);
		pTouchDragged(Global.currX, Global.currY, pointer);
		pHUDTouchDragged(Global.currX, Global.currY, pointer);
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Global.currX = screenX(x);
		Global.currY = screenY(y);
		Global.pointerPressed = false;
		pTouchUp(Global.currX, Global.currY, button);
		pHUDTouchUp(Global.currX, Global.currY, button);
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		pKeyDown(keycode == Keys.ESCAPE ? Keys.BACK : keycode);
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		pKeyUp(keycode == Keys.ESCAPE ? Keys.BACK : keycode);
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		pKeyTyped(character);
		return true;
	}

	public boolean pTouchDown(float x, float y, int button) {
		return false;
	}

	public boolean pTouchDragged(float x, float y, int button) {
		return false;
	}

	public boolean pTouchUp(float x, float y, int button) {
		return false;
	}

	public void pHUDToucDown(float x, float y, int button) {
	}

	public void pHUDTouchDragged(float x, float y, int button) {
	}

	public void pHUDTouchUp(float x, float y, int button) {
	}

	public void pKeyDown(int keyCode) {
	}

	public void pKeyUp(int keyCode) {
	}

	public void pKeyTyped(char c) {
	}
}
