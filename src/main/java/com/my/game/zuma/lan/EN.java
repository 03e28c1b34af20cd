/*
 * English text tables for the game UI, in the same order and array lengths as the other language
 * tables. init copies each reference into Lan's matching field and sets Lan.TYPE to EN. After
 * that, screens reading Lan get these strings. The arrays are shared with Lan, not duplicated.
 */
package com.my.game.zuma.lan;

public class EN {
	public static String	comboName[]	= new String[] { "Combo", "Super Combo", "Mega Combo", "Ultra Combo", "Hyper Combo", "Giga Combo", "Max Combo", "Holy Shit" };

	/**
	 * Unlike Lan's default, this mentions video ads rather than buying from the shop.
	 */
	public static String	getMorePoint= "Need more coins! You will get coins by playing the game or watch video Ads.";
	// / iap
	public static String	iapMenu[]	= new String[] { "3000 coins", "10000 coins", "20000 coins", "45000 coins", "72000 coins", "free coins" };
	/**
	 * Parallel to iapMenu; the last pack is free, unlike in the Chinese table.
	 */
	public static String	iapPrice[]	= new String[] { "US$  0.99", "US$  2.99", "US$  4.99", "US$  9.99", "US$  14.99", "FREE" };
	public static String	pleaseFinishStoryMode="Please finish this level in story mode first.";
	// // / home menu
	public static String	gameMenu[]	= new String[] { "START", "SHOP", "RATE", "M", "?" };
	// // / finished menu
	public static String	vic			= "VICTORY";
	public static String	fail		= "FAIL";
	public static String	finishMenu[]= new String[] { "Restart", "Back", "Next" };
	/**
	 * Only the first three entries carry text; the empty ones keep the length equal across
	 * languages.
	 */
	public static String	innerMenu[]	= new String[] { "RESUME", "RESTART", "MENU", "", "", "" };
	public static String	ranks[]		= new String[] { "RANK 1", "RANK 2", "RANK 3" };
	/**
	 * One sentence split over three display lines, shown in order.
	 */
	public static String	help[]		= new String[] { "Shooting the marble", "Match 3 or more same", "marbles to eliminate them." };
	/**
	 * Seven effect descriptions, one per entry.
	 */
	public static String	help2[]		= new String[] { "Moving the marbles back in limit time", "Slow the marbles down in limit time.", "Pause the marbles in limit time.", "Add the length of front sight.", "Eliminate the marbles on certain area.",
			"Eliminate all marbles of one color.", "Eliminate the marbles on it's way." };

	public static String	challengeMode="CHALLENGE MODE";
	public static String	storymode	="STORY MODE";

	public static String	info[]	= new String[] { "Junior Explorers", "Expert Explorers", "Master Explorer", "Ultimate Explorers", "Desert Adventurers", "Ruins Adventurers", "Night Adventurers", "Wind Adventurers", "Ruins Discoverer",
			"Tomb Discoverer", "Treasures of Pharaoh", "Treasures of Anubis" };

	/**
	 * Same thresholds as the Chinese table, so progress is ranked identically in either language;
	 * entry i goes with info[i].
	 */
	public static int		star[]	= new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 230, 250, 260, 270 };

	public static String	yourscore	= "YOUR SCORE";
	public static String	propName[]	= new String[] { "Fast Shooting", "Backwards Marble", "Slow-down Marble", "Pause Marble", "Aim Marble", "Bomb Marble", "Clear Marble", "Universal Marble", "Lightning Marble", "I'm Feeling Lucky",
			"Tint Cloud", "Dagger" };
	/**
	 * Aligned with propName; entry 9 holds symbols in place of a sentence and has no ### marker.
	 */
	public static String	propDesc[]	= new String[] { "Increase the speed to ###", "Increase the probability to ###", "Increase the probability to ###", "Increase the probability to ###", "Increase the probability to ###",
			"Increase the probability to ###", "Increase the probability to ###", "Increase the probability to ###", "Increase the probability to ###", "!@#$!%^$*%^#$%!~@$", "Increase the probability to ###",
			"Increase the probability to ###" };

	public static String	buy			= "buy";
	public static String	max			= "MAX";

	/**
	 * Must run before any screen reads Lan's arrays, which stay null until some table's init has
	 * been called.
	 */
	public static void init() {
		Lan.TYPE = Lan.EN;
		Lan.gameMenu = EN.gameMenu;
		Lan.vic = EN.vic;
		Lan.fail = EN.fail;
		Lan.finishMenu = EN.finishMenu;
		Lan.innerMenu = EN.innerMenu;
		Lan.yourscore = EN.yourscore;
		Lan.help = EN.help;
		Lan.help2 = EN.help2;
		Lan.info = EN.info;
		Lan.star = EN.star;
		Lan.ranks = EN.ranks;
		Lan.propName = EN.propName;
		Lan.propDesc = EN.propDesc;
		Lan.buy = EN.buy;
		Lan.max = EN.max;
		Lan.challengeMode = EN.challengeMode;
		Lan.storymode = EN.storymode;
		Lan.pleaseFinishStoryMode=EN.pleaseFinishStoryMode;
		Lan.iapMenu = EN.iapMenu;
		Lan.iapPrice = EN.iapPrice;
		Lan.getMorePoint = EN.getMorePoint;
		Lan.comboName = EN.comboName;
	}
}
