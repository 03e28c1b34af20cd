/*
 * Tests of the cover screen: the main menu buttons, help, the upgrade shop, mode and level select,
 * which levels start open, and the saved archive. Each test starts a fresh game through
 * GameHarness and taps fixed points of the 800x480 screen. It then checks the cover's state,
 * private fields read by reflection, the handler's recorded calls or the static progress arrays.
 * Waits use until with a frame budget, and fixed runs of frames let transitions finish before the
 * next tap.
 */
package com.my.game.zuma;

import static com.my.game.zuma.GameHarness.back;
import static com.my.game.zuma.GameHarness.drag;
import static com.my.game.zuma.GameHarness.field;
import static com.my.game.zuma.GameHarness.frames;
import static com.my.game.zuma.GameHarness.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.my.game.zuma.lan.Lan;

import org.junit.Test;

public class MenuTest {

	/**
	 * Screen points in pixels, x then y, of the cover's buttons, for use with tap.
	 */
	static final float[] START = { 190, 415 }, SHOP = { 400, 415 }, RATE = { 610, 415 }, MORE = { 750, 178 },
			HELP = { 750, 248 }, SOUND = { 60, 178 }, MUSIC = { 60, 248 }, SHARE = { 60, 318 }, STORY = { 260, 240 },
			CHALLENGE = { 540, 240 }, LEVELS_BACK = { 65, 37 }, PAGE_UP = { 480, 417 }, PAGE_DOWN = { 570, 417 },
			SHOP_BACK = { 675, 417 };

	static void tap(ZumaMain main, float[] p) {
		GameHarness.tap(main, p[0], p[1]);
	}

	/**
	 * Level tiles lie in a three-column grid, 210 apart in x and 120 in y. Slot 2 is the third
	 * tile of the first row at (610, 117); slot 3 starts the second row at (190, 237).
	 */
	static float[] slot(int i) {
		return new float[] { 190 + 210 * (i % 3), 117 + 120 * (i / 3) };
	}

	/**
	 * Price buttons sit in the column at x 645, with rows 85 apart. Row 1 is at y 182 and row 2 at
	 * y 267.
	 */
	static float[] price(int row) {
		return new float[] { 645, 97 + 85 * row };
	}

	/** START, then story or challenge, into level select. */
	static ZumaCover toLevelSelect(ZumaMain main, float[] mode) {
		// The 40 and 90 frame runs after each state change let that screen's animation end before
		// the next tap, or before the caller's first tap.
		ZumaCover cover = main.game.cover;
		tap(main, START);
		until(main, () -> cover.state == ZumaCover.MODE_SELECT, 60);
		frames(main, 40);
		tap(main, mode);
		until(main, () -> cover.state == ZumaCover.LEVEL_SELECT, 60);
		frames(main, 90);
		return cover;
	}

	@Test
	public void soundAndMusicToggleAndStaySetAfterARestart() {
		// startToMenu wipes the archive, so both flags start on and the menu music plays.
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		verify(GameHarness.music.get("bgm_menu"), atLeastOnce()).play();
		tap(main, SOUND);
		assertFalse(Global.enableSound);
		tap(main, MUSIC);
		assertFalse(Static.ENABLE_BGM);
		// A plain verify demands exactly one stop call on this start's music mock.
		verify(GameHarness.music.get("bgm_menu")).stop();

		// restart keeps the archive, so create must read both flags back as off, even though start
		// has just reset them to on.
		main = GameHarness.toMenu(GameHarness.restart(new GameHarness.Handler()));
		assertFalse(Global.enableSound);
		assertFalse(Static.ENABLE_BGM);
		// Earlier play calls are dropped, so the next verify counts only the play that the MUSIC
		// tap causes.
		clearInvocations(GameHarness.music.get("bgm_menu"));
		tap(main, MUSIC);
		assertTrue(Static.ENABLE_BGM);
		verify(GameHarness.music.get("bgm_menu")).play();
		tap(main, SOUND);
		assertTrue(Global.enableSound);
	}

	@Test
	public void shareRateAndMoreReachTheHandlerAndBackAsksToExit() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.startToMenu(handler);
		// Calls made during start-up are cleared, so the list holds only the four actions below,
		// in order.
		handler.calls.clear();
		tap(main, SHARE);
		tap(main, RATE);
		tap(main, MORE);
		back(main);
		// RATE and MORE both go through showDetails, each with its own argument. The back key on
		// the main menu asks for the exit dialog.
		assertEquals("[shareGame, showDetails com.brivavan.zuma0, showDetails http://games.example/list_android.htm, showExitDialog]",
				handler.calls.toString());
	}

	@Test
	public void helpOpensAndATapClosesIt() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaCover cover = main.game.cover;
		tap(main, HELP);
		// The state changes on the tap itself. The help's step and alpha reach their end values
		// only after the 50 frames.
		assertEquals(ZumaCover.HELP, cover.state);
		frames(main, 50);
		assertEquals(17, field(cover, "helpStep"));
		assertEquals(1f, (float) field(cover, "helpAlpha"), 0.01f);
		GameHarness.tap(main, 400, 240);
		until(main, () -> cover.state == ZumaCover.MAIN_MENU, 60);
	}

	@Test
	public void theShopSellsUpgradesPagesAndGoesBack() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.startToMenu(handler);
		ZumaCover cover = main.game.cover;
		tap(main, SHOP);
		assertEquals(ZumaCover.SHOP, cover.state);
		frames(main, 25);
		// Coins are set directly. Buying row 1 on page 0 with 250 leaves 150, a price of 100, and
		// raises Static.levels[1] from 0 to 1.
		cover.coins = 250;
		tap(main, price(1));
		assertEquals(150, cover.coins);
		assertEquals(1, Static.levels[1]);
		// Zeroing coins before loadArchive proves that the purchase itself saved both the coins
		// and the level.
		cover.coins = 0;
		cover.loadArchive();
		assertEquals(150, cover.coins);
		assertEquals(1, Static.levels[1]);

		// With 150 left the next level of this upgrade is not bought: coins and level stay, and
		// the handler is asked for the shop dialog with the more-points text.
		tap(main, price(1));
		assertEquals(150, cover.coins);
		assertEquals(1, Static.levels[1]);
		assertEquals("showEnterShopDialog " + Lan.getMorePoint, handler.calls.get(handler.calls.size() - 1));

		// Row 2 of page 1 is upgrade 6. Its first level costs Static.price[6][0].
		tap(main, PAGE_DOWN);
		assertEquals(1, field(cover, "page"));
		cover.coins = 1000;
		tap(main, price(2));
		assertEquals(1, Static.levels[6]);
		assertEquals(1000 - Static.price[6][0], cover.coins);

		tap(main, SHOP_BACK);
		until(main, () -> cover.state == ZumaCover.MAIN_MENU, 60);
	}

	@Test
	public void thePriceIsTakenBeforeTheLevelRisesAndTheLastLevelIsNotSold() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.startToMenu(handler);
		ZumaCover cover = main.game.cover;
		tap(main, SHOP);
		frames(main, 25);
		// With upgrade 2 at level 1, the charge is price[2][1], the entry at the level held before
		// the rise. From 1000 coins exactly that amount is taken, and the level becomes 2.
		Static.levels[2] = 1;
		cover.coins = 1000;
		tap(main, price(2));
		assertEquals(1000 - Static.price[2][1], cover.coins);
		assertEquals(2, Static.levels[2]);

		// price[2].length - 1 is the top level. A tap there changes neither coins nor level and
		// calls nothing on the handler, not even the shop dialog.
		Static.levels[2] = Static.price[2].length - 1;
		handler.calls.clear();
		tap(main, price(2));
		assertEquals(1000 - Static.price[2][1], cover.coins);
		assertEquals(Static.price[2].length - 1, Static.levels[2]);
		assertTrue(handler.calls.isEmpty());
	}

	@Test
	public void shopPagesWrapBothWays() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaCover cover = main.game.cover;
		tap(main, SHOP);
		frames(main, 25);
		// Pages wrap: up from 0 gives 2, down from 2 gives 0, and three downs go 1, 2, 0, so there
		// are three pages.
		tap(main, PAGE_UP);
		assertEquals(2, field(cover, "page"));
		tap(main, PAGE_DOWN);
		assertEquals(0, field(cover, "page"));
		tap(main, PAGE_DOWN);
		tap(main, PAGE_DOWN);
		tap(main, PAGE_DOWN);
		assertEquals(0, field(cover, "page"));
	}

	@Test
	public void modeSelectLeadsToEitherModeAndBackReturns() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaCover cover = toLevelSelect(main, STORY);
		assertEquals(ZumaCover.STORY, field(cover, "mode"));
		// LEVELS_BACK and the back key both lead from level select to the main menu. The longer
		// wait covers the slide back.
		tap(main, LEVELS_BACK);
		until(main, () -> cover.state == ZumaCover.MAIN_MENU, 120);

		frames(main, 10);
		toLevelSelect(main, CHALLENGE);
		assertEquals(ZumaCover.CHALLENGE, field(cover, "mode"));
		back(main);
		until(main, () -> cover.state == ZumaCover.MAIN_MENU, 120);

		// The back key on mode select returns to the main menu too.
		frames(main, 10);
		tap(main, START);
		until(main, () -> cover.state == ZumaCover.MODE_SELECT, 60);
		frames(main, 40);
		back(main);
		until(main, () -> cover.state == ZumaCover.MAIN_MENU, 60);
	}

	@Test
	public void levelSelectPagesByDraggingAndOpensOnlyOpenLevels() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaCover cover = toLevelSelect(main, STORY);
		// A rightward drag on page 0 leaves it at 0, since no page comes before the first.
		drag(main, 400, 240, 400 + 200, 240);
		frames(main, 30);
		assertEquals(0, field(cover, "levelPage"));
		// Each leftward drag of 300 pixels moves on one page, up to page 9. A further drag stays
		// on 9.
		for (int page = 1; page < 10; page++) {
			drag(main, 600, 240, 300, 240);
			frames(main, 30);
			assertEquals(page, field(cover, "levelPage"));
		}
		drag(main, 600, 240, 300, 240);
		frames(main, 30);
		assertEquals(9, field(cover, "levelPage"));
		drag(main, 300, 240, 600, 240);
		frames(main, 30);
		assertEquals(8, field(cover, "levelPage"));
		// Eight more rightward drags bring the page from 8 back to 0.
		for (int page = 7; page >= 0; page--) {
			drag(main, 300, 240, 600, 240);
			frames(main, 30);
		}
		assertEquals(0, field(cover, "levelPage"));

		// a locked level stays shut
		tap(main, slot(3));
		frames(main, 20);
		assertEquals(ZumaCover.LEVEL_SELECT, cover.state);
		assertTrue(main.game.currSubSys == cover);

		// Slot 2 is the third tile, which is open. The scene becomes current, loading drops below
		// 100 until it ends, and levelOrder 2 matches the tile's index.
		tap(main, slot(2));
		until(main, () -> main.game.currSubSys == main.game.scene, 30);
		assertTrue(SimpleGame.loadingProgress < 100);
		until(main, () -> SimpleGame.loadingProgress == 100, 300);
		assertEquals(2, main.game.scene.levelOrder);
		assertEquals(ZumaScene.PLAYING, main.game.scene.state);
	}

	@Test
	public void challengeLevelsWaitForAStoryStar() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.startToMenu(handler);
		ZumaCover cover = toLevelSelect(main, CHALLENGE);
		// In challenge mode with no story stars, slot 0 only shows a toast and leaves the cover
		// current.
		tap(main, slot(0));
		frames(main, 20);
		assertEquals("showToast " + Lan.pleaseFinishStoryMode, handler.calls.get(handler.calls.size() - 1));
		assertTrue(main.game.currSubSys == cover);

		// One star on the story level at play position 1 opens challenge tile 1. The scene then
		// starts with mode 1.
		Static.levelStoryStars[LevelData.levelOrder[1]] = 1;
		tap(main, slot(1));
		until(main, () -> main.game.currSubSys == main.game.scene, 30);
		assertEquals(1, main.game.scene.mode);
	}

	@Test
	public void theCoverOpensThreeLevelsInPlayOrder() {
		// Only one frame runs, so the cover exists but the menu is not yet reached.
		ZumaMain main = GameHarness.start(new GameHarness.Handler());
		GameHarness.frames(main, 1);
		// Swapping play positions 0 and 5 checks that levels open by play order and not by level
		// number. The level that was first in play order now sits at position 5 and stays locked
		// at -1.
		int first = LevelData.levelOrder[0];
		LevelData.levelOrder[0] = LevelData.levelOrder[5];
		LevelData.levelOrder[5] = first;
		try {
			// A new cover opens, with 0, the first three levels in play order that have no stars,
			// while -1 stays on locked ones. With positions 0 and 1 starred, positions 2, 3 and 4
			// are open and 5 stays -1.
			new ZumaCover(main.game);
			assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[0]]);
			assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[1]]);
			assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[2]]);
			assertEquals(-1, Static.levelStoryStars[LevelData.levelOrder[3]]);
			assertEquals(-1, Static.levelStoryStars[first]);

			// levels with stars are passed over
			Static.levelStoryStars[LevelData.levelOrder[0]] = 3;
			Static.levelStoryStars[LevelData.levelOrder[1]] = 2;
			main.game.cover.saveArchive();
			new ZumaCover(main.game);
			assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[3]]);
			assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[4]]);
			assertEquals(-1, Static.levelStoryStars[LevelData.levelOrder[5]]);
		} finally {
			// LevelData.levelOrder is static and shared by later tests, so the swap is undone in
			// finally.
			LevelData.levelOrder[5] = LevelData.levelOrder[0];
			LevelData.levelOrder[0] = first;
		}
	}

	@Test
	public void theArchiveKeepsEveryField() {
		ZumaMain main = GameHarness.start(new GameHarness.Handler());
		GameHarness.frames(main, 1);
		ZumaCover cover = main.game.cover;
		// Each index gets its own value so that any entry dropped or shifted by save and load
		// shows up. For example, story stars cycle -1, 0, 1, 2.
		for (int i = 0; i < Static.levelStoryStars.length; i++) {
			Static.levelStoryStars[i] = i % 4 - 1;
			Static.levelChallengeStars[i] = (i + 1) % 4;
		}
		for (int i = 0; i < Static.levelStoryScores.length; i++) {
			Static.levelStoryScores[i] = i * 10;
			Static.levelChallengeScores[i] = i * 20;
		}
		for (int i = 0; i < Static.levels.length; i++) {
			Static.levels[i] = i % 15;
		}
		cover.coins = 4321;
		Global.enableSound = false;
		Static.ENABLE_BGM = false;
		Static.lastShowRateDate = 77;
		Static.adRemoved = true;
		// Copies are kept because the arrays themselves are zeroed and then reloaded in place.
		int[][] saved = { Static.levelStoryStars.clone(), Static.levelChallengeStars.clone(), Static.levelStoryScores.clone(),
				Static.levelChallengeScores.clone(), Static.levels.clone() };
		cover.saveArchive();

		for (int[] a : new int[][] { Static.levelStoryStars, Static.levelChallengeStars, Static.levelStoryScores,
				Static.levelChallengeScores, Static.levels }) {
			java.util.Arrays.fill(a, 0);
		}
		cover.coins = 0;
		Global.enableSound = true;
		Static.ENABLE_BGM = true;
		Static.lastShowRateDate = 0;
		Static.adRemoved = false;
		// Every field was moved away from its saved value first, so each assertion below proves
		// the value came from the archive.
		cover.loadArchive();

		assertArrayEquals(saved[0], Static.levelStoryStars);
		assertArrayEquals(saved[1], Static.levelChallengeStars);
		assertArrayEquals(saved[2], Static.levelStoryScores);
		assertArrayEquals(saved[3], Static.levelChallengeScores);
		assertArrayEquals(saved[4], Static.levels);
		assertEquals(4321, cover.coins);
		assertFalse(Global.enableSound);
		assertFalse(Static.ENABLE_BGM);
		assertEquals(77, Static.lastShowRateDate);
		assertTrue(Static.adRemoved);
		// Loading also derives sameColorProb from the upgrade level at NO_LUCKY, through the LUCKY
		// table.
		assertEquals(Static.LUCKY[Static.levels[Static.NO_LUCKY]], Static.sameColorProb);
		// adRemoved is static and outlives this test.
		Static.adRemoved = false;
	}
}
