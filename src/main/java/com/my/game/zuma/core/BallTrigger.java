/*
 * Turns blast results into score popups and treasure drops, and resets the combo when a shot
 * blasts nothing.
 */
package com.my.game.zuma.core;

import com.brivavan.engine.util.Tool;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.anim.Score;
import com.my.game.zuma.anim.Treasures;

public class BallTrigger {
	/**
	 * Each gem index from 0 to 6 appears twice and coin index 7 once, so a coin is half as likely
	 * as any one gem. Index 8 is never drawn here.
	 */
	public int[] randomList = { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * The thresholds add up. A score of 2500 passes 500, 1000 and 2000, so three treasures drop. A
	 * score of exactly 500 drops none, because each test is strict. Each treasure spawns within 30
	 * pixels of the blast and takes the blaster's position as its homing target.
	 */
	public void blastTrigger(int chain, int count, float x, float y, int colorId) {
		int score = Static.getInstance().addBlastScore(count, colorId);
		ZumaScene.addAnimation(Score.newObject("+" + score, 0xffffff, x, y));
		int value = 500;
		if (score > value) {
			String path = com.brivavan.engine.Sys.spriteRoot + "treasures";
			ZumaScene.addAnimation(Treasures.newObject(path, randomList[Tool.getRandom(randomList.length)], true, x + Tool.getRandomIn(-30, 30), y + Tool.getRandomIn(-30, 30), Blaster.x, Blaster.y));
		}
		value = 1000;
		if (score > value) {
			String path = com.brivavan.engine.Sys.spriteRoot + "treasures";
			ZumaScene.addAnimation(Treasures.newObject(path, randomList[Tool.getRandom(randomList.length)], true, x + Tool.getRandomIn(-30, 30), y + Tool.getRandomIn(-30, 30), Blaster.x, Blaster.y));
		}
		value = 2000;
		if (score > value) {
			String path = com.brivavan.engine.Sys.spriteRoot + "treasures";
			ZumaScene.addAnimation(Treasures.newObject(path, randomList[Tool.getRandom(randomList.length)], true, x + Tool.getRandomIn(-30, 30), y + Tool.getRandomIn(-30, 30), Blaster.x, Blaster.y));
		}
		value = 3000;
		if (score > value) {
			String path = com.brivavan.engine.Sys.spriteRoot + "treasures";
			ZumaScene.addAnimation(Treasures.newObject(path, randomList[Tool.getRandom(randomList.length)], true, x + Tool.getRandomIn(-30, 30), y + Tool.getRandomIn(-30, 30), Blaster.x, Blaster.y));
		}
		value = 5000;
		if (score > value) {
			String path = com.brivavan.engine.Sys.spriteRoot + "treasures";
			ZumaScene.addAnimation(Treasures.newObject(path, randomList[Tool.getRandom(randomList.length)], true, x + Tool.getRandomIn(-30, 30), y + Tool.getRandomIn(-30, 30), Blaster.x, Blaster.y));
		}
	}

	/**
	 * Called when a shot blasts nothing. It breaks the current combo and chain.
	 */
	public void notBlastTrigger() {
		Static.getInstance().clearComboAndChain();
	}

}
