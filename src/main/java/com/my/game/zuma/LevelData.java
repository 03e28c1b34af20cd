package com.my.game.zuma;

/**
 * Tables over the 90 levels, indexed by page * 9 + slot, which is also scene * 18 + level.
 */
public class LevelData {

	public static final int LEVELS = 90;

	/** Play order to storage slot. */
	public static final int[] levelOrder = new int[LEVELS];

	/** Three default challenge scores per level; row 2 holds the highest. */
	public static final int[][] challangeScore = new int[3][LEVELS];

	/** Horizontal shift of a level's layout. */
	public static final int[] levelOffsetX = new int[LEVELS];

	public static final int[] initBall = new int[LEVELS];

	public static final int[] totalBall = new int[LEVELS];

	public static final int[] ballsColor = new int[LEVELS];

	static {
		// Levels grow gently harder: more balls, and a fifth and sixth colour in the later thirds.
		for (int i = 0; i < LEVELS; i++) {
			levelOrder[i] = i;
			initBall[i] = 15 + i / 6;
			totalBall[i] = 40 + i;
			ballsColor[i] = 4 + i / 30;
			challangeScore[0][i] = 5000 + i * 100;
			challangeScore[1][i] = 10000 + i * 200;
			challangeScore[2][i] = 20000 + i * 400;
		}
	}
}
