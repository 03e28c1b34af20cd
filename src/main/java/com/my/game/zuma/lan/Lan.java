/*
 * Holds the text currently shown by the game, which a language table's init fills. Screens read
 * these static fields, so switching language means calling another table's init. Only vic, fail,
 * yourscore and getMorePoint have defaults before any init runs.
 */
package com.my.game.zuma.lan;

public class Lan {
	/**
	 * Ids stored in TYPE to record which table was loaded last.
	 */
	public static final int	EN			= 0;
	public static final int	CN_TW		= 1;
	public static final int	KR			= 2;
	public static final int	CN_ZH		= 3;
	public static final int	JP			= 4;

	public static int		TYPE;

	/**
	 * Default text, replaced when a language's init runs.
	 */
	public static String	getMorePoint= "Need more coins! You will get coins by playing the game or buy them from shop.";

	public static String	comboName[];
	// / home menu
	public static String	gameMenu[];
	// // / finished menu
	public static String	vic			= "VICTORY";
	public static String	fail		= "FAIL";
	public static String	finishMenu[];
	public static String	innerMenu[];
	public static String	ranks[];
	public static String	info[];
	public static String	help[];
	public static String	help2[];
	public static String	challengeMode;
	public static String	storymode;

	public static int		star[];

	public static String	yourscore	= "YOUR SCORE";
	public static String	propName[];
	public static String	propDesc[];
	public static String	buy;
	public static String	max;
	public static String	iapMenu[];
	public static String	iapPrice[];
	public static String	pleaseFinishStoryMode;

}
