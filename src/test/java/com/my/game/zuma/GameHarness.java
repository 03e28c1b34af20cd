/*
 * Drives the whole game from JUnit on the test's own thread. The first start runs libGDX's
 * headless backend once, only to set libGDX's globals such as Gdx.files, and lets it shut down.
 * Every start then installs a fixed 800x480 screen with 1/45 s frames, a GL20 mock whose shaders
 * compile and link, and an Audio mock that files each Music it makes in the shared music map by
 * base name. It resets a set of static progress fields, may wipe the saved archive, and calls
 * create. Tests then call render, touch and key methods directly, through frames, until, tap, drag
 * and back.
 */
package com.my.game.zuma;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the game the way a GL surface would, on the test's thread: the headless backend gives libGDX's files and
 * audio, GL20 is mocked, and every frame lasts 1/45 s of an 800x480 screen.
 */
public class GameHarness {

	/** The desktop handler, recording what the game asks of it. */
	public static class Handler extends IZumaHandlerAdapter {
		/**
		 * Each override appends one entry in call order: the method name, then its argument if it
		 * has one. Tests compare the whole list's toString or its last entry, and clear it to drop
		 * earlier calls.
		 */
		public final List<String> calls = new ArrayList<String>();

		@Override
		public void showDetails(String packageName) {
			calls.add("showDetails " + packageName);
		}

		@Override
		public void showExitDialog() {
			calls.add("showExitDialog");
		}

		@Override
		public void shareGame() {
			calls.add("shareGame");
		}

		@Override
		public void showEnterShopDialog(String text) {
			calls.add("showEnterShopDialog " + text);
		}

		@Override
		public void showToast(String text) {
			calls.add("showToast " + text);
		}

		@Override
		public void hideSplash() {
			calls.add("hideSplash");
		}

		@Override
		public void laterInit() {
			calls.add("laterInit");
		}
	}

	/**
	 * Set by the first start so that the headless application is built only once per JVM. The
	 * globals it set stay in place for every later start.
	 */
	private static boolean started;

	/**
	 * Unstubbed calls return zero, false or null. glCreateShader and glCreateProgram return handle
	 * 1, and the compile and link status queries write 1, so the game's shader setup sees success
	 * and not a zero handle or a failed status.
	 */
	public static GL20 mockGL() {
		GL20 gl = mock(GL20.class, withSettings().defaultAnswer(RETURNS_DEFAULTS));
		org.mockito.Mockito.when(gl.glCreateShader(anyInt())).thenReturn(1);
		org.mockito.Mockito.when(gl.glCreateProgram()).thenReturn(1);
		// The status buffer is the third argument of glGetShaderiv and glGetProgramiv. put(0, 1)
		// writes at an absolute index and leaves the buffer's position as it was.
		org.mockito.stubbing.Answer<Void> ok = invocation -> {
			((IntBuffer) invocation.getArgument(2)).put(0, 1);
			return null;
		};
		org.mockito.Mockito.doAnswer(ok).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		org.mockito.Mockito.doAnswer(ok).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		return gl;
	}

	/** Music tracks by base name, as the game loaded them. */
	public static final java.util.Map<String, Music> music = new java.util.HashMap<String, Music>();

	/** A fresh game on a new archive, started as ZumaDesktop starts it. */
	public static ZumaMain start(IZumaHandler handler) {
		return start(handler, true);
	}

	/** The game started again on the archive that the last one saved. */
	public static ZumaMain restart(IZumaHandler handler) {
		return start(handler, false);
	}

	private static ZumaMain start(IZumaHandler handler, boolean newArchive) {
		// With an exit call in create, the headless loop ends right after create. dispose then
		// releases the latch, so await returns only once the backend has finished on its own
		// thread and the test thread goes on alone.
		if (!started) {
			started = true;
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = 0;
			java.util.concurrent.CountDownLatch stopped = new java.util.concurrent.CountDownLatch(1);
			new HeadlessApplication(new ApplicationAdapter() {
				@Override
				public void create() {
					Gdx.app.exit();
				}

				@Override
				public void dispose() {
					stopped.countDown();
				}
			}, config);
			try {
				stopped.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Replaced on every start, after the headless run, so the game reads a constant frame time
		// and screen size. At 1/45 s a frame, 45 render calls stand for one second of play.
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return 1f / 45;
			}

			@Override
			public int getWidth() {
				return 800;
			}

			@Override
			public int getHeight() {
				return 480;
			}

			@Override
			public int getBackBufferWidth() {
				return 800;
			}

			@Override
			public int getBackBufferHeight() {
				return 480;
			}
		};
		// A new GL mock for each game, so stubs and recorded calls from an earlier start do not
		// carry over.
		Gdx.gl = Gdx.gl20 = mockGL();
		Audio audio = mock(Audio.class);
		// Each newSound and newMusic call gets its own mock. Music mocks are stored under the file
		// name without its extension, so a bgm_menu file is stored as bgm_menu, and the map keeps
		// only the newest mock for each name.
		org.mockito.Mockito.when(audio.newSound(org.mockito.ArgumentMatchers.any())).thenAnswer(i -> mock(Sound.class));
		org.mockito.Mockito.when(audio.newMusic(org.mockito.ArgumentMatchers.any())).thenAnswer(i -> {
			Music m = mock(Music.class);
			music.put(((FileHandle) i.getArgument(0)).nameWithoutExtension(), m);
			return m;
		});
		Gdx.audio = audio;
		// Deleting the local record directory makes create start on a new archive. restart skips
		// this step so the game loads what the last game saved.
		if (newArchive) {
			Gdx.files.local(ZumaMain.REC_PATH).deleteDirectory();
		}
		// These statics outlive a game, so they are reset before create. create may then overwrite
		// them from the archive, which is what the restart test relies on for the sound and music
		// flags.
		Arrays.fill(Static.levels, 0);
		Arrays.fill(Static.levelChallengeStars, 0);
		Arrays.fill(Static.levelStoryScores, 0);
		Static.lastShowRateDate = 0;
		Static.ENABLE_BGM = true;
		Static.adRemoved = false;
		Global.enableSound = true;
		// Loading counts as finished before create. Tests that enter a level wait for this value
		// to climb back to 100.
		SimpleGame.loadingProgress = 100;
		ZumaMain main = new ZumaMain(handler);
		main.create();
		return main;
	}

	/**
	 * One render is one 1/45 s frame, so n of 45 plays one second.
	 */
	public static void frames(ZumaMain main, int n) {
		for (int i = 0; i < n; i++) {
			main.render();
		}
	}

	/** Runs frames until the condition holds; fails after max frames. */
	public static void until(ZumaMain main, BooleanSupplier condition, int max) {
		// The condition is checked before each frame, so if it already holds nothing is rendered.
		// After max renders the loop throws without checking again, so a condition that first
		// turns true on the last frame still fails.
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			main.render();
		}
		throw new AssertionError("not reached in " + max + " frames");
	}

	public static ZumaMain startToMenu(IZumaHandler handler) {
		return toMenu(start(handler));
	}

	public static ZumaMain toMenu(ZumaMain main) {
		// The cover must exist and reach the main menu first; splash and loading can take up to
		// 400 frames.
		until(main, () -> main.game.cover != null && main.game.cover.state == ZumaCover.MAIN_MENU, 400);
		// the doors open
		frames(main, 10);
		return main;
	}

	/** A tap at a point of the 800x480 screen, with a frame between press and release. */
	public static void tap(ZumaMain main, float x, float y) {
		// Coordinates are cast to int, which drops fractions. Pointer and button are both 0, and a
		// frame runs after the press and after the release.
		main.touchDown((int) x, (int) y, 0, 0);
		main.render();
		main.touchUp((int) x, (int) y, 0, 0);
		main.render();
	}

	/** A drag from one point to another, a frame at each step. */
	public static void drag(ZumaMain main, float x1, float y1, float x2, float y2) {
		main.touchDown((int) x1, (int) y1, 0, 0);
		main.render();
		// Sends four evenly spaced drag events, the last on the end point. A drag in x from 600 to
		// 300 sends 525, 450, 375 and 300.
		for (int i = 1; i <= 4; i++) {
			main.touchDragged((int) (x1 + (x2 - x1) * i / 4), (int) (y1 + (y2 - y1) * i / 4), 0);
			main.render();
		}
		main.touchUp((int) x2, (int) y2, 0, 0);
		main.render();
	}

	/** A private field of an object. */
	public static Object field(Object o, String name) {
		try {
			// getDeclaredField searches only the object's runtime class and not its superclasses.
			// A field declared in a parent class ends as an AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void back(ZumaMain main) {
		// Escape serves as the back key. One frame after the release lets the game act on it.
		main.keyDown(com.badlogic.gdx.Input.Keys.ESCAPE);
		main.keyUp(com.badlogic.gdx.Input.Keys.ESCAPE);
		main.render();
	}
}
