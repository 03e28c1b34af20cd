/*
 * Tests of the game rules: scoring in Static, rail speeds and the danger warning, blasting three
 * or more of a colour, inserting a shot, attraction across a gap, props, colour clear, the rotated
 * screen's limits, stars, challenge ranking and the level file format. Several tests enter level 0
 * of scene 0, stop its chain with engine state 3 and recolour its balls from the rear. They then
 * call engine methods or run frames, and check the chain, the engine state and the score. The
 * scoring tests work on the Static singleton and the scene's static instance without running
 * frames.
 */
package com.my.game.zuma;

import static com.my.game.zuma.GameHarness.frames;
import static com.my.game.zuma.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.my.game.zuma.anim.Treasures;
import com.my.game.zuma.core.Ball;
import com.my.game.zuma.core.Rail;
import com.my.game.zuma.core.RollEngine;
import com.my.game.zuma.core.RollEngine.EngineState;
import com.my.game.zuma.level.LevelJson;
import com.my.game.zuma.level.curve.Cubic;
import com.my.game.zuma.level.json.JSONUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RulesTest {

	/** A level rolling in, its chain held still. */
	static ZumaScene paused(ZumaMain main) {
		// Engine state 3 stops the chain, so recoloured balls stay where they are.
		ZumaScene mm = PlayTest.enterRolling(main, 0, 0, 0);
		mm.engines[0].setEngineState(3);
		return mm;
	}

	/** Gives the chain's balls, from the rear, these colours (the rest keep colour 6). */
	static List<Ball> colour(RollEngine engine, int... ids) {
		// The copy keeps the chain's order, rear first, so tests can index balls by position even
		// after some leave the live list. colour(engine, 0, 1) makes the rear ball 0 and the next
		// 1.
		List<Ball> balls = new ArrayList<Ball>(engine.balls);
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).setId(i < ids.length ? ids[i] : 6);
		}
		return balls;
	}

	@Test
	public void chainsCombosGapsAndTheChallengeMultiplierScore() {
		// A scene built with null is reached below as ZumaScene.instance, whose mode steers the
		// scoring; 0 is story mode.
		new ZumaScene(null).mode = 0;
		Static s = Static.getInstance();
		s.reset();
		s.gapState = false;
		// In story mode three balls give 300, and a second blast in a row gives 400 and a chain of
		// 2. Five balls at combo 2 give 1500, and after a gap of 1, four balls give 1600 and then
		// 800, 4600 in total.
		assertEquals(300, s.addBlastScore(3, 0));
		assertEquals(400, s.addBlastScore(3, 0));
		assertEquals(2, s.maxChain);
		assertEquals(1500, s.addBlastScore(5, 2));
		assertEquals(2, s.maxCombo);
		s.setNumGap(1);
		assertEquals(1600, s.addBlastScore(4, 1));
		assertEquals(800, s.addBlastScore(4, 1));
		assertEquals(4600, s.getTotalScore());
		// ballDead ends the run, so three balls give 300 again.
		s.ballDead();
		assertEquals(300, s.addBlastScore(3, 0));

		ZumaScene.instance.mode = 1;
		s.reset();
		// In mode 1, multiScore scales the result, 300 × 1.5 = 450. With multiScore2Count at 10
		// the same blast gives 1000.
		s.multiScore = 1.5f;
		s.multiScore2 = 1;
		assertEquals(450, s.addBlastScore(3, 0));
		s.multiScore2Count = 10;
		assertEquals(1000, s.addBlastScore(3, 0));
		ZumaScene.instance.mode = 0;
	}

	@Test
	public void scoresDropTheirLastDigit() {
		Static s = Static.getInstance();
		s.reset();
		// addScore drops the last digit toward zero and returns the amount added: 457 adds 450 and
		// -15 adds -10, a total of 440.
		assertEquals(450, s.addScore(457));
		assertEquals(-10, s.addScore(-15));
		assertEquals(440, s.getTotalScore());
	}

	@Test
	public void theRailPicksItsSpeedByPositionAndWarnsNearTheHole() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = paused(main);
		RollEngine engine = mm.engines[0];
		Rail rail = engine.rail;
		int n = rail.getLastPos();
		// With maxBallId 100 and minballId 0, position 50 gets LESS_BALL_FAST_SPEED. With
		// maxBallId at half the rail and minballId 200, the speed falls with position: double
		// normal at 10%, normal at 50%, slow at 80% and very slow at 95%.
		engine.maxBallId = 100;
		engine.minballId = 0;
		assertEquals(Ball.LESS_BALL_FAST_SPEED, rail.getRailSpeedNormal(50).speed, 0);
		engine.maxBallId = n / 2;
		engine.minballId = 200;
		assertEquals(Ball.NORMAL_SPEED * 2, rail.getRailSpeedNormal(n * 0.1f).speed, 0);
		assertEquals(Ball.NORMAL_SPEED, rail.getRailSpeedNormal(n * 0.5f).speed, 0);
		assertEquals(Ball.SLOW_SPEED, rail.getRailSpeedNormal(n * 0.8f).speed, 0);
		assertEquals(Ball.VERY_SLOW_SPEED, rail.getRailSpeedNormal(n * 0.95f).speed, 0);
		assertFalse(rail.danger);
		assertFalse(mm.dangerStatus);

		// maxBallId at 95% of the rail sets the danger flag on both the rail and the scene and
		// plays the danger music. Moving it back clears only the rail's flag; the scene's
		// dangerStatus stays set.
		engine.maxBallId = (int) (n * 0.95f);
		rail.getRailSpeedNormal(n * 0.5f);
		assertTrue(rail.danger);
		assertTrue(mm.dangerStatus);
		verify(GameHarness.music.get("bgm_danger"), atLeastOnce()).play();
		engine.maxBallId = n / 2;
		rail.getRailSpeedNormal(n * 0.5f);
		assertFalse(rail.danger);
		assertTrue(mm.dangerStatus);
	}

	@Test
	public void threeOfAColourBlastAndTwoDoNot() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		RollEngine engine = paused(main).engines[0];
		// Rear first the colours are 0,1,1,0,2,2,2,0. Ball 1 has only two of colour 1 in its run,
		// so nothing goes. Ball 5 sits in a run of three colour 2 balls, which all go and add
		// score.
		List<Ball> balls = colour(engine, 0, 1, 1, 0, 2, 2, 2, 0);
		assertFalse(engine.blastBall(balls.get(1), 0, false, false));
		assertEquals(balls.size(), engine.balls.size());
		assertTrue(engine.blastBall(balls.get(5), 0, false, false));
		assertEquals(balls.size() - 3, engine.balls.size());
		assertFalse(engine.balls.contains(balls.get(4)));
		assertFalse(engine.balls.contains(balls.get(6)));
		assertTrue(Static.getInstance().getTotalScore() > 0);
	}

	@Test
	public void aShotIsInsertedIntoTheChain() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = paused(main);
		RollEngine engine = mm.engines[0];
		int[] ids = new int[engine.balls.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i % 2;
		}
		colour(engine, ids);
		engine.balls.getFirst().setId(2);
		int size = engine.balls.size();
		mm.blaster.setBallId(2);
		Ball target = engine.balls.getLast();
		GameHarness.tap(main, target.x, target.y);
		Ball shot = mm.blaster.getShootedBall();
		until(main, () -> engine.balls.contains(shot), 60);
		frames(main, 10);
		assertEquals(2, shot.getId());
		assertTrue(engine.balls.size() > size);
		int at = engine.balls.indexOf(shot);
		assertTrue(at >= engine.balls.size() - 2);
		assertFalse(shot.isPositionLock());
	}

	@Test
	public void sameColoursAttractAcrossAGapAndBlastInAChain() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		RollEngine engine = paused(main).engines[0];
		// colours 4 to 6 are not dealt on this level, so no new ball joins in
		List<Ball> balls = colour(engine, 5, 4, 4, 6, 6, 6, 4, 5);
		// Blasting the 6s at indices 3 to 5 leaves the 4s at 1, 2 and 6 across a gap. They draw
		// together and blast as a combo, so maxCombo rises from 0 to 1.
		assertTrue(engine.blastBall(balls.get(4), 0, false, false));
		assertEquals(0, Static.getInstance().maxCombo);
		until(main, () -> !engine.balls.contains(balls.get(1)), 200);
		assertFalse(engine.balls.contains(balls.get(2)));
		assertFalse(engine.balls.contains(balls.get(6)));
		assertEquals(1, Static.getInstance().maxCombo);
		// 60 frames give the rear part time to catch up with the front part.
		frames(main, 60);
		// the rest closed up behind
		assertEquals(Rail.getBetweenBallStep(), balls.get(7).POS - balls.get(0).POS, 1);
	}

	@Test
	public void blastedPropsActOnTheChain() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = paused(main);
		RollEngine engine = mm.engines[0];
		// Each prop, blasted with its ball, sets its paired engine state: 1 back, 2 slow, 9 fast,
		// 3 pause.
		int[][] propAndState = { { 1, EngineState.BackState.ordinal() }, { 2, EngineState.SlowState.ordinal() },
				{ 9, EngineState.FastState.ordinal() }, { 3, EngineState.PauseState.ordinal() } };
		for (int[] p : propAndState) {
			// Recoloured each round, since every blast takes three balls off the rear.
			List<Ball> balls = colour(engine, 4, 4, 4);
			balls.get(1).propType = p[0];
			assertTrue(engine.blastBall(balls.get(1), 0, false, false));
			assertEquals(EngineState.values()[p[1]], engine.bridge.engineState);
		}
		List<Ball> balls = colour(engine, 4, 4, 4);
		// Prop 4 instead fills the shooter's aim up to aimTime.
		balls.get(1).propType = 4;
		mm.blaster.aim = 0;
		engine.blastBall(balls.get(1), 0, false, false);
		assertEquals(mm.blaster.aimTime, mm.blaster.aim, 0);
	}

	@Test
	public void aColourClearRemovesThatColourOnEveryRailOnce() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = PlayTest.enterRolling(main, 3, 0, 0);
		mm.engines[0].setEngineState(3);
		frames(main, 1);
		int[] chances = Static.PROP_PERCENT_REAL;
		Static.PROP_PERCENT_REAL = new int[chances.length]; // no prop turns up by chance
		for (RollEngine engine : mm.engines) {
			int[] ids = new int[engine.balls.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = i % 4;
			}
			// On each rail the colours cycle 0 to 3 from the rear, and props are cleared so that
			// no blast has a side effect.
			for (Ball b : colour(engine, ids)) {
				b.clearProp();
			}
		}
		// two clears handed to every rail, as a colour clear shot that hits at once does
		for (int clear = 1; clear < 3; clear++) {
			// Each ball of the cleared colour, counted over both rails, adds 200 exactly once.
			// Twelve such balls add 2400.
			int score = Static.getInstance().getTotalScore(), count = 0;
			for (RollEngine engine : mm.engines) {
				for (Ball b : engine.balls) {
					count += b.getId() == clear ? 1 : 0;
				}
			}
			for (RollEngine engine : mm.engines) {
				engine.ballColorToClear = new Ball(clear, 0);
			}
			frames(main, 80);
			assertEquals(score + 200 * count, Static.getInstance().getTotalScore());
		}
		// PROP_PERCENT_REAL is static, so the real chances are put back for later tests.
		Static.PROP_PERCENT_REAL = chances;
	}

	@Test
	public void inRotateModeShotsAndTreasuresLeaveOnlyTheRailsArea() {
		GameHarness.startToMenu(new GameHarness.Handler());
		Static.ROTATE_MODE = true;
		Global.setScreenResolution(480, 800); // as ZumaMain sets it; the rails' area is x -160..640, y 160..640
		// At y 600 the shot and the treasure lie inside the area. At y 700 the shot's couldShoot
		// turns true and the treasure is dead. With a cloud prop, couldShoot stays false at 700
		// and turns true at 1300.
		Ball shot = new Ball(0, 1, 240, 600, Ball.BALL_TYPE.LineBall);
		Treasures treasure = Treasures.newObject(Sys.spriteRoot + "treasures", 0, true, 240, 600, 240, 400);
		assertFalse(shot.couldShoot());
		assertFalse(treasure.isDead());
		shot.setY(700);
		treasure.y = 700;
		assertTrue(shot.couldShoot());
		assertTrue(treasure.isDead());
		shot.propType = Ball.CloudProp;
		assertFalse(shot.couldShoot());
		shot.setY(1300);
		assertTrue(shot.couldShoot());
		// Both settings are static and are put back for later tests.
		Static.ROTATE_MODE = false;
		Global.setScreenResolution(800, 480);
	}

	/** Clears the level with the front ball last at pos, after a game of the given best combo. */
	static int starsFor(ZumaMain main, float share, int maxCombo) {
		// An empty track with no balls left wins. maxBallId set to a share of the rail's length
		// stands for how far the chain came.
		ZumaScene mm = PlayTest.enterRolling(main, 0, 0, 0);
		RollEngine engine = mm.engines[0];
		engine.param.setBallTotalSum(0);
		engine.balls.clear();
		engine.maxBallId = (int) (engine.rail.getLastPos() * share);
		Static.getInstance().maxCombo = maxCombo;
		until(main, () -> mm.state == ZumaScene.WIN, 400);
		return Static.currStar;
	}

	@Test
	public void starsFollowHowFarTheChainCameAndBestResultsStay() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		int level = LevelData.levelOrder[0];
		// A share of 0.8 gives one star, 0.6 gives two and 0.3 gives three, and a best combo of 11
		// lifts the 0.8 case to two. The first win opens play position 3 but not 4. The level
		// keeps its best of 3 after a later one-star win.
		assertEquals(1, starsFor(main, 0.8f, 0));
		assertEquals(1, Static.levelStoryStars[level]);
		assertEquals(0, Static.levelStoryStars[LevelData.levelOrder[3]]);
		assertEquals(-1, Static.levelStoryStars[LevelData.levelOrder[4]]);
		assertEquals(2, starsFor(main, 0.6f, 0));
		assertEquals(2, starsFor(main, 0.8f, 11));
		assertEquals(3, starsFor(main, 0.3f, 0));
		assertEquals(3, Static.levelStoryStars[level]);
		assertEquals(1, starsFor(main, 0.8f, 0));
		assertEquals(3, Static.levelStoryStars[level]);
	}

	@Test
	public void aChallengeScoreBelowTheThreeGetsNoRankAndTheFirstLossCounts() {
		ZumaMain main = GameHarness.startToMenu(new GameHarness.Handler());
		ZumaScene mm = PlayTest.enterRolling(main, 0, 0, 1);
		int slot = LevelData.levelOrder[0] * 3;
		int[] before = { Static.levelChallengeScores[slot], Static.levelChallengeScores[slot + 1], Static.levelChallengeScores[slot + 2] };
		// A score 10 below the third best gets no place. The scene goes to LOSE with rank -1, and
		// the level gets 0 stars.
		Static.getInstance().totalScore = before[2] - 10;
		mm.checkFailResultStory();
		assertEquals(ZumaScene.LOSE, mm.state);
		assertEquals(-1, mm.rank);
		assertEquals(0, Static.levelChallengeStars[LevelData.levelOrder[0]]);

		// A second check in the same game leaves the table alone, even with a score above the
		// best.
		Static.getInstance().totalScore = before[0] + 10;
		mm.checkFailResultStory();
		assertEquals(-1, mm.rank);
		assertEquals(before[0], Static.levelChallengeScores[slot]);

		// In a new game, best+10 comes first. The old first and second move down one, the third
		// drops out, and rank 0 gives 3 stars.
		mm = PlayTest.enterRolling(main, 0, 0, 1);
		Static.getInstance().totalScore = before[0] + 10;
		mm.checkFailResultStory();
		assertEquals(0, mm.rank);
		assertEquals(before[0] + 10, Static.levelChallengeScores[slot]);
		assertEquals(before[0], Static.levelChallengeScores[slot + 1]);
		assertEquals(before[1], Static.levelChallengeScores[slot + 2]);
		assertEquals(3, Static.levelChallengeStars[LevelData.levelOrder[0]]);
	}

	@Test
	public void aShippedLevelFileReadsIntoRails() {
		ZumaMain main = GameHarness.start(new GameHarness.Handler());
		frames(main, 1);
		// The level file is read through Gdx.files.internal.
		String text = Gdx.files.internal(Sys.defRoot + "3/level05.json").readString();
		List level = JSONUtils.listFromJSONString(text);
		Map first = (Map) level.get(0);
		assertEquals(2L, first.get("railnum"));
		assertEquals(0L, ((Map) first.get("frog")).get("frogtype"));
		List points = (List) first.get("rail1");
		// After the first point, a rail's points come in groups of three, so the count leaves 1
		// when divided by 3. Seven points make two cubic segments.
		assertEquals(1, points.size() % 3);
		double[] x = new double[4];
		for (int i = 0; i < 4; i++) {
			x[i] = ((Number) ((Map) points.get(i)).get("x")).doubleValue();
		}
		// A cubic Bezier passes through its first and last points, and at t 0.5 it gives (x0 + 3x1
		// + 3x2 + x3)/8. Points 0, 8, 8, 0 give 6.
		Cubic c = new Cubic(Cubic.BEZIER, x);
		assertEquals(x[0], c.eval(0), 1e-9);
		assertEquals(x[3], c.eval(1), 1e-9);
		assertEquals((x[0] + 3 * x[1] + 3 * x[2] + x[3]) / 8, c.eval(0.5), 1e-9);

		// LevelJson builds two rails from the same file. Rail 0 ends within half a pixel of the
		// last listed point and starts within 1.5 of the first.
		main.game.scene.setLevel(3, 5, 0);
		LevelJson json = new LevelJson();
		json.loadLevel(3, 5);
		assertEquals(2, json.getRailSum());
		Rail rail = json.getRail(0);
		Map last = (Map) points.get(points.size() - 1);
		float[] end = rail.getPosition(rail.getLastPos() - 1);
		assertEquals(((Number) last.get("x")).floatValue(), end[0], 0.5f);
		assertEquals(((Number) last.get("y")).floatValue(), end[1], 0.5f);
		float[] start = rail.getPosition(0);
		assertEquals(x[0], start[0], 1.5f);
		// initBall comes from a flat table indexed scene × 18 + level, here 3 × 18 + 5 = 59.
		assertEquals(LevelData.initBall[3 * 18 + 5], (int) (Integer) GameHarness.field(json.getEngineParam(), "initBall"));
	}
}
