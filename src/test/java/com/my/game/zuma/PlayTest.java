/*
 * Tests of playing a level: the roll-in, aiming, shooting and swapping, a win, a loss, pause and
 * its menu, coins, levels with two rails or a sideways shooter, and every shipped level file.
 * Levels are entered directly through setLevel and startGame rather than through level select.
 * Tests push the game into end states by changing the chain's balls, positions and counters on the
 * live objects between frames. Fixed screen points are tapped for the pause and finish panels.
 */
package com.my.game.zuma;

import static com.my.game.zuma.GameHarness.back;
import static com.my.game.zuma.GameHarness.field;
import static com.my.game.zuma.GameHarness.frames;
import static com.my.game.zuma.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavan.engine.SimpleGame;
import com.my.game.zuma.anim.Coin;
import com.my.game.zuma.core.Ball;
import com.my.game.zuma.core.Blaster;
import com.my.game.zuma.core.Rail;
import com.my.game.zuma.core.RollEngine;
import com.my.game.zuma.core.RollEngine.EngineState;
import com.my.game.zuma.level.LevelJson;

import org.junit.Test;

public class PlayTest {

	/**
	 * Screen points of the pause button, the three pause menu entries and the three finish panel
	 * buttons.
	 */
	static final float[] PAUSE = { 765, 30 }, RESUME = { 400, 160 }, RESTART = { 400, 240 }, MENU = { 400, 320 },
			FINISH_RESTART = { 250, 368 }, FINISH_BACK = { 400, 368 }, FINISH_NEXT = { 550, 368 };

	static void tap(ZumaMain main, float[] p) {
		GameHarness.tap(main, p[0], p[1]);
	}

	/** Starts a level the way level select does, and runs the loading screen. */
	static ZumaScene enter(ZumaMain main, int scene, int level, int mode) {
		// setLevel comes before startGame, which loads what it chose. The scene returned is the
		// same object for every level entered.
		main.game.scene.setLevel(scene, level, mode);
		main.game.cover.startGame();
		until(main, () -> SimpleGame.loadingProgress == 100, 300);
		return main.game.scene;
	}

	static ZumaScene enterRolling(ZumaMain main, int scene, int level, int mode) {
		ZumaScene mm = enter(main, scene, level, mode);
		// NormalState follows the title and the roll-in. Only engine 0 is checked, even on
		// two-rail levels.
		until(main, () -> mm.engines[0].bridge.engineState == EngineState.NormalState, 600);
		return mm;
	}

	/** Moves every chain to just before its hole. */
	static void pushToTheHole(ZumaScene mm) {
		for (RollEngine e : mm.engines) {
			// Shifts the chain so that its front ball, the list's last, sits 5 positions short of
			// the rail's last position, keeping the spacing. With a rail end of 3000 and the front
			// at 400, every ball moves by 2595.
			float shift = e.rail.getLastPos() - 5 - e.balls.getLast().POS;
			for (Ball b : e.balls) {
				b.POS += shift;
			}
		}
	}

	@Test
	public void aLevelRollsInAndTheShooterAimsShootsAndSwaps() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enter(main, 0, 0, 0);
		RollEngine engine = mm.engines[0];
		// Right after loading the engine is in TitleState, and start is set within two frames.
		assertEquals(EngineState.TitleState, engine.bridge.engineState);
		frames(main, 2);
		assertNotNull(engine.start);
		until(main, () -> engine.bridge.engineState == EngineState.NormalState, 600);
		float head = engine.balls.getLast().POS;
		frames(main, 20);
		// During 20 frames the front ball moves forward and getPercent turns positive.
		assertTrue(engine.balls.getLast().POS > head);
		assertTrue(engine.getPercent() > 0);

		// a touch on the shooter shows the halo, its release swaps the two balls
		Ball[] bullets = (Ball[]) field(mm.blaster, "bulletBall");
		bullets[0].setId(0);
		bullets[1].setId(1);
		engine.balls.getLast().setId(1); // the shooter only keeps colours that are on the track
		GameHarness.tap(main, Blaster.x, Blaster.y);
		assertEquals(1, bullets[0].getId());
		assertEquals(0, bullets[1].getId());

		// aim at a point and shoot on release
		main.touchDown(400, 470, 0, 0);
		main.render();
		// One frame after the press, the target x is the press's x and the target y lies more than
		// 100 past Blaster.y. Nothing is fired before the release.
		assertEquals(400, mm.blaster.targetX, 1);
		assertTrue(mm.blaster.targetY > Blaster.y + 100);
		assertNull(mm.blaster.getShootedBall());
		main.touchUp(400, 470, 0, 0);
		// The shot exists right after touchUp, before any render. Within three frames it passes
		// Blaster.y + 30.
		Ball shot = mm.blaster.getShootedBall();
		assertNotNull(shot);
		frames(main, 3);
		assertTrue(shot.y > Blaster.y + 30);
	}

	@Test
	public void aShotOfTheChainsColourBlastsIt() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enterRolling(main, 0, 0, 0);
		RollEngine engine = mm.engines[0];
		// State 3 holds the chain still, so the target tapped below stays where it is.
		engine.setEngineState(3);
		frames(main, 1); // the next ball waits at the track's start
		// A copy is kept so the balls can be checked after they leave the live list.
		java.util.List<Ball> chain = new java.util.ArrayList<Ball>(engine.balls);
		for (Ball b : chain) {
			b.setId(2);
		}
		mm.blaster.setBallId(2);
		Ball target = engine.balls.getLast();
		// Tapping the front ball's position aims and fires a colour 2 ball into a chain that is
		// all colour 2. A score above zero marks the blast.
		GameHarness.tap(main, target.x, target.y);
		until(main, () -> Static.getInstance().getTotalScore() > 0, 60);
		for (Ball b : chain) {
			assertFalse(engine.balls.contains(b));
		}
		// more balls are still to come, so the cleared track wins nothing
		frames(main, 10);
		assertFalse(mm.victory);
		assertEquals(ZumaScene.PLAYING, mm.state);
		assertFalse(engine.balls.isEmpty());
	}

	@Test
	public void clearingEveryChainWinsAndNextOpensTheNextLevel() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.startToMenu(handler);
		ZumaScene mm = enterRolling(main, 0, 0, 0);
		for (RollEngine e : mm.engines) {
			// every ball is out, and the player cleared them
			e.param.setBallTotalSum(0);
			e.balls.clear();
		}
		// The win gives at least one star, stored for the level at play position 0, and opens play
		// position 3 with 0.
		until(main, () -> mm.state == ZumaScene.WIN, 400);
		assertTrue(mm.victory);
		assertTrue(Static.currStar >= 1);
		assertEquals(Static.currStar, Static.levelStoryStars[LevelData.levelOrder[0]]);
		assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[3]]);
		// The finish panel's flag is private. 40 more frames let the shown stars count up to
		// currStar.
		until(main, () -> (boolean) field(mm, "panelShown"), 100);
		frames(main, 40);
		assertEquals(Static.currStar, field(mm, "starsShown"));
		// a coin that reaches the purse after the win
		int purse = ++main.game.cover.coins, stars = Static.currStar;

		// FINISH_NEXT loads play position 1 into the same scene object.
		tap(main, FINISH_NEXT);
		until(main, () -> SimpleGame.loadingProgress == 100, 300);
		assertEquals(1, mm.levelOrder);
		assertEquals(ZumaScene.PLAYING, mm.state);

		// Stars and coins are wiped in memory before loadArchive. What comes back proves the win's
		// stars and the extra coin were both saved by the time the next level had loaded.
		Static.levelStoryStars[LevelData.levelOrder[0]] = -1;
		main.game.cover.coins = 0;
		main.game.cover.loadArchive();
		assertEquals(stars, Static.levelStoryStars[LevelData.levelOrder[0]]);
		assertEquals(purse, main.game.cover.coins);
	}

	@Test
	public void theChainReachingTheHoleLosesAndBackReturnsToLevelSelect() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enterRolling(main, 0, 0, 0);
		// With the front 5 short of the hole, the engine reaches OverState within 60 frames and
		// the scene reaches LOSE later.
		pushToTheHole(mm);
		until(main, () -> mm.engines[0].bridge.engineState == EngineState.OverState, 60);
		until(main, () -> mm.state == ZumaScene.LOSE, 400);
		assertFalse(mm.victory);
		until(main, () -> (boolean) field(mm, "panelShown"), 100);
		// FINISH_NEXT does nothing after a loss and the scene stays current. FINISH_BACK returns
		// to the cover at level select.
		tap(main, FINISH_NEXT);
		assertTrue(main.game.currSubSys == mm);
		tap(main, FINISH_BACK);
		assertTrue(main.game.currSubSys == main.game.cover);
		assertEquals(ZumaCover.LEVEL_SELECT, main.game.cover.state);
	}

	@Test
	public void aLostChallengeRanksItsScore() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enterRolling(main, 0, 0, 1);
		// Each level keeps three challenge scores starting at index level*3, best first. A score
		// halfway between the first two, rounded down to tens, comes second: first 5000 and second
		// 3000 give 4000.
		int slot = LevelData.levelOrder[0] * 3;
		int first = Static.levelChallengeScores[slot], second = Static.levelChallengeScores[slot + 1];
		Static.getInstance().totalScore = (second + first) / 2 / 10 * 10;
		pushToTheHole(mm);
		until(main, () -> mm.state == ZumaScene.LOSE, 600);
		// The new score takes slot+1, the old second moves to slot+2 and the old third drops out.
		// Rank 1 earns 2 stars.
		assertEquals(1, mm.rank);
		assertEquals(first, Static.levelChallengeScores[slot]);
		assertEquals((second + first) / 2 / 10 * 10, Static.levelChallengeScores[slot + 1]);
		assertEquals(second, Static.levelChallengeScores[slot + 2]);
		assertEquals(2, Static.levelChallengeStars[LevelData.levelOrder[0]]);
		until(main, () -> (boolean) field(mm, "panelShown"), 100);
		// Restart reloads the level and clears the rank back to -1.
		tap(main, FINISH_RESTART);
		until(main, () -> SimpleGame.loadingProgress == 100, 300);
		assertEquals(ZumaScene.PLAYING, mm.state);
		assertEquals(-1, mm.rank);
	}

	@Test
	public void pauseStopsThePlayAndItsMenuResumesRestartsOrLeaves() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enterRolling(main, 0, 0, 0);
		tap(main, PAUSE);
		// While the scene is PAUSED, the front ball keeps its exact position through 30 frames.
		assertEquals(ZumaScene.PAUSED, mm.state);
		float head = mm.engines[0].balls.getLast().POS;
		frames(main, 30);
		assertEquals(head, mm.engines[0].balls.getLast().POS, 0);
		tap(main, RESUME);
		assertEquals(ZumaScene.PLAYING, mm.state);
		// The back key toggles pause both ways.
		back(main);
		assertEquals(ZumaScene.PAUSED, mm.state);
		back(main);
		assertEquals(ZumaScene.PLAYING, mm.state);

		tap(main, PAUSE);
		// RESTART starts loading at once, and the level comes back in TitleState.
		tap(main, RESTART);
		assertTrue(SimpleGame.loadingProgress < 100);
		until(main, () -> SimpleGame.loadingProgress == 100, 300);
		assertEquals(EngineState.TitleState, mm.engines[0].bridge.engineState);

		tap(main, PAUSE);
		// MENU goes straight to the cover's main menu.
		tap(main, MENU);
		assertTrue(main.game.currSubSys == main.game.cover);
		assertEquals(ZumaCover.MAIN_MENU, main.game.cover.state);
	}

	@Test
	public void aCoinHitByAShotPaysFiftyCoins() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = enterRolling(main, 0, 0, 0);
		mm.engines[0].setEngineState(3);
		ZumaScene.coins.clear(); // a coin may have come up by chance during the roll-in
		// A type 3 coin is placed at the centre of coin area 3. A shot there removes it within 40
		// frames, and 50 coins reach the purse within 200 more.
		ZumaScene.coins.add(Coin.newObject(mm.coinsArea[3].centerX(), mm.coinsArea[3].centerY(), 3));
		int coins = main.game.cover.coins;
		GameHarness.tap(main, mm.coinsArea[3].centerX(), mm.coinsArea[3].centerY());
		until(main, () -> ZumaScene.coins.isEmpty(), 40);
		until(main, () -> main.game.cover.coins == coins + 50, 200);
	}

	@Test
	public void twoRailsAndTheSidewaysShooterPlay() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		// Scene 3 has two rails, each with its own engine, and both chains move forward.
		ZumaScene mm = enterRolling(main, 3, 0, 0);
		assertEquals(2, mm.engines.length);
		frames(main, 20);
		assertTrue(mm.engines[0].balls.getLast().POS > 0);
		assertTrue(mm.engines[1].balls.getLast().POS > 0);

		// Scene 2 uses the BLASTER_MOVEX shooter. It takes the touch's x and keeps its y, and its
		// shot keeps that x and moves to a lower y.
		enterRolling(main, 2, 0, 0);
		assertEquals(Blaster.BLASTER_MOVEX, mm.blaster.blasterType);
		float y = Blaster.y;
		main.touchDown(200, 200, 0, 0);
		main.render();
		assertEquals(200, Blaster.x, 0.01f);
		assertEquals(y, Blaster.y, 0.01f);
		main.touchUp(200, 200, 0, 0);
		main.render();
		frames(main, 3);
		Ball shot = mm.blaster.getShootedBall();
		assertNotNull(shot);
		assertEquals(200, shot.x, 1);
		assertTrue(shot.y < y);
	}

	@Test
	public void everyLevelFileBuildsItsRails() {
		ZumaMain main = GameHarness.start(new GameHarness.Handler());
		frames(main, 1);
		for (int scene = 0; scene < 5; scene++) {
			for (int level = 0; level < 18; level++) {
				main.game.scene.setLevel(scene, level, 0);
				LevelJson json = new LevelJson();
				json.loadLevel(scene, level);
				Blaster frog = json.getFrog(main.game.scene);
				// Only scene 2 uses the sideways shooter and only scene 3 has two rails. Every
				// rail is longer than 1000 positions and ends more than 60 pixels from the
				// shooter.
				assertEquals(scene == 2 ? Blaster.BLASTER_MOVEX : Blaster.BLASTER_ROTATE, frog.blasterType);
				assertEquals(scene == 3 ? 2 : 1, json.getRailSum());
				for (int i = 0; i < json.getRailSum(); i++) {
					Rail rail = json.getRail(i);
					assertTrue(scene + "/" + level, rail.getLastPos() > 1000);
					float[] end = rail.getPosition(rail.getLastPos() - 1);
					assertTrue(Math.hypot(end[0] - frog.x, end[1] - frog.y) > 60);
				}
			}
		}
	}
}
