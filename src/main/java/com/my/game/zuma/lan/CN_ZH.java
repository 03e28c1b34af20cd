/*
 * Simplified-Chinese text tables for the game UI. init points every display field of Lan at these
 * arrays and strings and sets Lan.TYPE. The arrays are shared rather than copied, so a later edit
 * to one shows through Lan. Arrays that go together keep the same length and order.
 */
package com.my.game.zuma.lan;

public class CN_ZH {
	/**
	 * Combo titles stay in English in this table.
	 */
	public static String	comboName[]	= new String[] { "Combo", "Super Combo", "Mega Combo", "Ultra Combo", "Hyper Combo", "Giga Combo", "Max Combo", "Holy Shit" };

	public static String	getMorePoint= "需要更多的金币！您可以通过观看广告或者玩游戏获取金币";
	// / iap
	public static String	iapMenu[]	= new String[] { "3000 金币", "10000 金币", "20000 金币", "45000 金币", "72000 金币", "100000 金币" };
	/**
	 * Matches iapMenu by index: entry i is the price of coin pack i.
	 */
	public static String	iapPrice[]	= new String[] { "6元", "18元", "30元", "60元", "90元", "120元" };
	public static String	pleaseFinishStoryMode="请先解锁本关的故事模式。";

	// // / home menu
	public static String gameMenu[] = new String[] { "开始游戏", "神庙商店", "评分", "M", "?" };
	// // / finished menu
	public static String vic = "胜利！";
	public static String fail = "失败";
	public static String finishMenu[] = new String[] { "重新开始", "返回", "下一关" };
	/**
	 * The three empty entries keep the same length as the other tables.
	 */
	public static String innerMenu[] = new String[] { "继续游戏", "重新开始", "菜单", "", "", "" };
	public static String ranks[] = new String[] { "第一名", "第二名", "第三名" };
	public static String help[] = new String[] { "射击彩球", "凑齐三个或者更多同色", "球来消除他们。" };

	public static String help2[] = new String[] { "使彩球倒退一段距离", "使彩球在一定时间内减速", "使彩球在一定时间内停止前进", "增加瞄准距离", "在一个区域产生爆炸，摧毁部分彩球", "一次性消除所有的同色彩球", "发射一道闪电，摧毁闪电经过区域的所有彩球" };

	public static String challengeMode="挑战模式";
	public static String storymode="故事模式";

	/**
	 * Twelve titles, each paired by index with the threshold at the same index of star.
	 */
	public static String	info[]	= new String[] { "初级探险者", "专家级探险者", "大师级探险者", "终极探险者", "沙漠冒险者", "遗迹冒险者", "黑夜冒险者", "风之冒险者", "遗迹发现者", "墓穴发现者", "法老宝藏发现者",
			"阿努比斯宝藏发现者" };
	public static int	star[]	= new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 230, 250, 260, 270 };

	public static String yourscore = "您的分数";
	/**
	 * Twelve prop names, each paired by index with the description at the same index of propDesc.
	 */
	public static String propName[] = new String[] { "增加射速", "倒退道具", "减速道具", "暂停道具", "瞄准道具", "炸弹道具", "清除道具", "彩虹球道具", "闪电道具", "幸运", "染色云彩", "飞刀" };
	public static String propDesc[] = new String[] { "增加射速到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "增加出现概率到 ###", "可以增加您的运气！",
			"增加出现概率到 ###", "增加出现概率到 ###" };
	public static String buy = "购买";
	public static String max = "满级";

	/**
	 * Call once when choosing Simplified Chinese; a later call to another table's init replaces
	 * all these references.
	 */
	public static void init() {
		Lan.TYPE = Lan.CN_ZH;
		Lan.gameMenu = CN_ZH.gameMenu;
		Lan.vic = CN_ZH.vic;
		Lan.fail = CN_ZH.fail;
		Lan.finishMenu = CN_ZH.finishMenu;
		Lan.innerMenu = CN_ZH.innerMenu;
		Lan.yourscore = CN_ZH.yourscore;
		Lan.help = CN_ZH.help;
		Lan.help2 = CN_ZH.help2;
		Lan.info = CN_ZH.info;
		Lan.star = CN_ZH.star;
		Lan.ranks = CN_ZH.ranks;
		Lan.propName = CN_ZH.propName;
		Lan.propDesc = CN_ZH.propDesc;
		Lan.buy = CN_ZH.buy;
		Lan.max = CN_ZH.max;
		Lan.challengeMode = CN_ZH.challengeMode;
		Lan.storymode = CN_ZH.storymode;
		Lan.pleaseFinishStoryMode=CN_ZH.pleaseFinishStoryMode;
		Lan.iapMenu = CN_ZH.iapMenu;
		Lan.iapPrice = CN_ZH.iapPrice;
		Lan.getMorePoint = CN_ZH.getMorePoint;
		Lan.comboName = CN_ZH.comboName;
	}
}
