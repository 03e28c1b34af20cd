/*
 * Holds game-wide tuning constants and tables in static fields, and scoring state in one lazily
 * created shared instance. Scoring flows through addBlastScore. It combines blast size, chain or
 * combo counters, a one-shot gap bonus and, in challenge mode, a multiplier. It then passes the
 * result to addScore, which rounds down to a multiple of ten before adding it to totalScore.
 * setNumGap arms the gap bonus, ballDead and clearComboAndChain clear counters, and reset restores
 * the starting scoring values.
 */
package com.my.game.zuma;

import com.my.game.zuma.anim.Score;
import com.my.game.zuma.core.Blaster;

public class Static {

	/**
	 * Assigned only inside getInstance, on its first call, and then kept.
	 */
	private static Static		instance;
	public static boolean		TEST_ON							= false;
	public static boolean		COMBO_GAP						= false;
	public static boolean		DEBUG_BALL						= false;
	public static boolean		DEBUG_GAP						= false;
	public static boolean		DEBUG_RAIL						= false;
	public static boolean		ROTATE_MODE						= false;
	public static int			ColorSum						= 4;	
	/**
	 * Prop type codes run 0 to 9, followed by CloudBall and Dagger as 10 and 11.
	 */
	public static final int		NoProp							= 0;
	public static final int		BackProp						= 1;
	public static final int 	SlowProp						= 2;
	public static final int		PauseProp						= 3;
	public static final int		AimProp							= 4;
	public static final int		BombProp						= 5;
	public static final int		ClearProp						= 6;
	public static final int		UniversalProp					= 7;
	public static final int		LightningProp					= 8;
	public static final int		FastProp						= 9;

	public static final int		CloudBall						= 10;
	public static final int		Dagger							= 11;
	public static final int		COLOR_ADD_SUM					= 130;
	public static final int		BACK_FORCE						= 32;
	public static final int 	BALL_RADIUS						= 16;
	/**
	 * Ball diameter: 32 for the radius of 16.
	 */
	public static final int		BALL_RADIUS2					= BALL_RADIUS * 2;
	public static float			SLOW_PERCENT					= 0.70f;
	public static float			VERY_SLOW_PERCENT				= 0.90f;
	public static float			FF_PERCENT						= 0.30f;
	public static float			FAST_PERCENT					= 0.15f;
	public static float			CHALLENGE_MAX_SPEED				= 4;
	public static final boolean	USE_JSON_TOTALBALL_INFO			= false;
	public static final boolean	USE_JSON_INITBALL_INFO			= false;
	public static final boolean	USE_JSON_BALLCOLOR_INFO			= false;
	public static final int		FPS								= 45;
	/**
	 * Seconds per frame at 45 FPS, about 0.0222.
	 */
	public static final float	INTERVAL						= 1f / FPS;
	public static int			FAST_START_POS					= 150;
	public static int 			NO_PROP_BACK					= 1;
	public static int			NO_PROP_SLOW					= 2;
	public static int			NO_PROP_PAUSE					= 3;
	public static int			NO_PROP_AIM						= 4;
	public static int			NO_PROP_BOMB					= 5;
	public static int			NO_PROP_CLEAR					= 6;
	public static int			NO_PROP_UNIV					= 7;
	public static int			NO_PROP_LIGHT					= 8;
	public static int			NO_LUCKY						= 9;
	public static int			NO_CLOUD						= 10;
	public static int			NO_DAGGER						= 11;
	public static int			NO_BALL_SPEED;
	public static int 			MAX_COLOR_SUM					= 7;
	public static boolean		FREE_VERSION					= false;
	public static boolean		ENABLE_BGM						= true;
	public static boolean		adRemoved						= false;
	public static final String	REC_SHOP						= "zuma_anubis";
	/**
	 * Each of these four tables has 15 entries, the same count as PROP_MAXLEVEL.
	 */
	public static int[]			BALL_SPEED						= { 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38 };
	public static int[]			PROP_PERCENT					= { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 };
	public static int[]			PROP_PERCENT_REAL				= { 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40 };
	public static int[]			LUCKY							= { 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40 };

	public static int			BLASTER_RADIUS					= 40;
	public static int			PROP_AVAILABLE					= 11;
	public static int			PROP_MAXLEVEL					= 15;
	public static int			energyBallDelay					= 360;
	public static int			currStar;
	public static int			SPEED_ADD_SUM					= 120;
	public static int[]			levels							= new int[24];
	/**
	 * There are 11 rows, equal to PROP_AVAILABLE, each with 15 prices. Row 6 runs 400 to 3200, row
	 * 8 runs 200 to 3200, and the rest run 100 to 3000.
	 */
	public static int[][]		price							= { { 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 2800, 3000, 3200 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 2800, 3200 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			{ 100, 200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 3000 },
			};

	/**
	 * There are 90 star slots; each matching score array holds three values per slot, 270 in all.
	 */
	public static int[]			levelStoryStars					= new int[15 * 6];

	public static int[]			levelStoryScores				= new int[15 * 6 * 3];

	public static int[]			levelChallengeStars				= new int[15 * 6];

	public static int[]			levelChallengeScores			= new int[15 * 6 * 3];

	public static int			sameColorProb					= 20;

	public static int			firstPlayDate;
	public static int			lastShowRateDate;

	/**
	 * Per-instance scoring state, reached through getInstance().
	 */
	public int					baseScore						= 100;
	public int					currChain;
	public int					maxChain;
	public int					currCombo;
	public int					maxCombo;
	public int					totalScore;
	public int					gap;
	public boolean				gapState;

	public float				multiScore						= 1;
	public float				multiScore2						= 0;
	public int					multiScore2Count;
	public int					multiScore2CountMax				= 720;

	public static Static getInstance() {
		if (instance == null) instance = new Static();
		return instance;
	}

	public void reset() {
		baseScore = 100;
		currChain = 0;
		maxChain = 0;
		currCombo = 0;
		maxCombo = 0;
		totalScore = 0;
		gap = 0;
		multiScore = 1;
		multiScore2 = 0;
		multiScore2Count = 0;
	}

	public int addBlastScore(int blastNum, int combo) {
		int score = 0;
		if (combo == 0) {
			// Chain case: blastNum 3, baseScore 100 and currChain 2 give 300 + 200 = 500, then
			// currChain becomes 3 and the label reads CHAIN * 2.
			score = blastNum * baseScore + baseScore * currChain;
			currChain++;
			if (maxChain < currChain) maxChain = currChain;

			if (currChain > 1) {
				ZumaScene.addAnimation(Score.newObject("CHAIN * " + (currChain - 1), 0xffffff, Blaster.x, Blaster.y));
			}
		} else {
			// Combo case: 3 balls at combo 2 give 3 * 100 * 3 = 900; currChain is left unchanged.
			score = blastNum * baseScore * (combo + 1);
			if (maxCombo < combo) maxCombo = combo;
			ZumaScene.addAnimation(Score.newObject("COMBO * " + combo, 0xffffff, Blaster.x, Blaster.y));
		}
		// The gap bonus armed by setNumGap doubles only this one score, then is cleared.
		if (gapState) {
			score *= 2;
			gapState = false;
		}
		if (ZumaScene.instance.mode == ZumaCover.CHALLENGE) {
			float temp = 0;

			// multiScore2 adds to the multiplier only while multiScore2Count is nonzero.
			if (getInstance().multiScore2Count == 0) temp = 0;
			else {
				temp = multiScore2;
			}
			// The compound assignment truncates the float product back to int, e.g. 500 * 1.5 =
			// 750.
			score *= (multiScore + temp);
		}
		// totalScore receives the value rounded by addScore, but the unrounded score is returned.
		addScore(score);
		return score;
	}

	public void addChainScore(int num) {
		addScore(num * baseScore + currChain * baseScore);
	}

	public void addBlasteScore(int num) {
		addScore(num * baseScore);
	}

	public void addGapScore(int num) {
		// This is addChainScore doubled: num 2 with currChain 1 gives (200 + 100) * 2 = 600.
		addScore((num * baseScore + currChain * baseScore) * 2);
	}

	public int addScore(int num) {
		// Integer division truncates toward zero: 457 becomes 450 and -15 becomes -10.
		num = num / 10 * 10;
		totalScore += num;
		return num;
	}

	public void clearComboAndChain() {
		currCombo = 0;
		currChain = 0;
	}

	public int getTotalScore() {
		return totalScore / 10 * 10;
	}

	public void setNumGap(int lastNumGap) {
		// Arms the doubling for the next addBlastScore call.
		gap = lastNumGap;
		gapState = true;
	}

	public void ballDead() {
		// Drops the multiplier back to 1 and ends the chain; combo counters are kept.
		multiScore = 1.0f;
		currChain = 0;
	}
}
