/*
 * Runs one level from loading to its end. loadResource builds it in four calls: step 0 resets
 * shared statics, effect pools and per-level flags and reads the UI sprite's areas, step 1 parses
 * the level and its frog, step 2 builds the rails, and step 3 gives each rail an engine and sets
 * loaded. Until then logic, paint and input do nothing. state moves between PLAYING, PAUSED, WIN
 * and LOSE. After WIN or LOSE, logic counts finishWaitStepMax frames and then shows the finish
 * panel once. Input records a press and acts on release.
 */
package com.my.game.zuma;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.BaseSystem;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.my.game.zuma.anim.Animation;
import com.my.game.zuma.anim.BigScore;
import com.my.game.zuma.anim.Blast;
import com.my.game.zuma.anim.Coin;
import com.my.game.zuma.anim.Lightning;
import com.my.game.zuma.anim.Score;
import com.my.game.zuma.anim.Star;
import com.my.game.zuma.anim.Treasures;
import com.my.game.zuma.core.Ball;
import com.my.game.zuma.core.BallTrigger;
import com.my.game.zuma.core.Blaster;
import com.my.game.zuma.core.Block;
import com.my.game.zuma.core.PropTrigger;
import com.my.game.zuma.core.Rail;
import com.my.game.zuma.core.RollEngine;
import com.my.game.zuma.lan.Lan;
import com.my.game.zuma.level.LevelJson;

import java.util.ArrayList;

/**
 * The level being played: loads it in steps behind the loading screen, runs the engines and the blaster, draws
 * the scene and its HUD, and shows the pause and finish panels.
 */
public class ZumaScene extends BaseSystem {

	public static final int PLAYING = 0;
	public static final int PAUSED = 1;
	public static final int WIN = 2;
	public static final int LOSE = 3;

	/**
	 * Set by the constructor to the last scene built. logic and paint go over coins and particles
	 * each frame, and step 0 of loadResource empties them.
	 */
	public static ZumaScene instance;
	public static ArrayList<Coin> coins = new ArrayList<Coin>();
	public static ArrayList<CatParticleSystem> particles = new ArrayList<CatParticleSystem>();
	/**
	 * Filled only through addAnimation. logic removes an effect once it is dead.
	 */
	private static final ArrayList<Animation> animations = new ArrayList<Animation>();

	/** 0 story, 1 challenge. */
	public int mode;
	/**
	 * Picks the background frame (10 + scene) and one of two music tracks (scene % 2).
	 */
	public int scene;
	/** The storage slot of the level. */
	public int levelNo;
	/** The place of the level in play order, 0 to 89. */
	public int levelOrder;
	public RollEngine[] engines;
	public Block[] blocks;
	/**
	 * Spots from frame 8 where a coin may appear. logic picks one of them at random.
	 */
	public CollisionArea[] coinsArea;
	public boolean victory;
	public boolean dangerStatus;
	/**
	 * Counts frames after a win or loss. The panel opens when it reaches finishWaitStepMax, which
	 * is 45 frames.
	 */
	public int finishWaitStep;
	public int finishWaitStepMax = 45;
	public Blaster blaster;
	public int state;
	/** The place of a finished challenge score among the level's three, -1 for none. */
	public int rank = -1;

	private ZumaGame game;
	private int loadStep;
	private boolean loaded;
	private LevelJson levelJson;
	private Rail[] rails;
	private RollEngine.EngineBridge bridge;
	private boolean bgmStarted;
	private boolean panelShown;
	/**
	 * Raised by each Star's callback. The finish panel lights this many of its three stars.
	 */
	private int starsShown;

	private Playerr ui;
	private CollisionArea[] hudArea;
	private CollisionArea[] pauseArea;
	private CollisionArea[] finishArea;
	/**
	 * -1 means none is pressed, 0 to 2 is a panel button, and 9 is the HUD pause button.
	 */
	private int pressedButton = -1;
	/**
	 * True while a press that began on the frog is held. Dragging then does not aim, and the
	 * release may swap the balls.
	 */
	private boolean swapping;

	public ZumaScene(ZumaGame game) {
		this.game = game;
		instance = this;
	}

	public static void addAnimation(Animation a) {
		animations.add(a);
	}

	/** Called from level select: level is 0 to 17 within the scene. */
	public void setLevel(int scene, int level, int mode) {
		this.scene = scene;
		this.mode = mode;
		// Example: scene 2, level 5 gives 2 * 18 + 5 = 41. LevelData fills levelOrder with i at i,
		// so levelNo is also 41.
		levelOrder = scene * 18 + level;
		levelNo = LevelData.levelOrder[levelOrder];
	}

	@Override
	public void init() {
		// The next loadResource call starts again at step 0. loaded stays false until step 3 has
		// run.
		loadStep = 0;
		loaded = false;
	}

	/** Called by the loading screen at every fifth percent: each call loads the next part of the level. */
	public void loadResource() {
		// Each step uses what the one before it made: step 2 needs levelJson, and step 3 needs
		// rails and blaster. Calls after step 3 only raise loadStep.
		switch (loadStep) {
		case 0:
			// The pools and lists still hold the last level's effects, so all of them are emptied
			// before anything new is made.
			Static.getInstance().reset();
			Static.currStar = 0;
			Ball.setSpeedMulti(2);
			Ball.PROP_SUM = 0;
			Animation.releasePool();
			Blast.releasePool();
			Score.releasePool();
			BigScore.releasePool();
			Coin.releasePool();
			Star.releasePool();
			Treasures.releasePool();
			Lightning.releasePool();
			animations.clear();
			coins.clear();
			particles.clear();
			victory = false;
			dangerStatus = false;
			bgmStarted = false;
			panelShown = false;
			starsShown = 0;
			rank = -1;
			finishWaitStep = 0;
			pressedButton = -1;
			swapping = false;
			state = PLAYING;
			// The UI sprite's frames give the areas: 0 for the HUD, 1 for the pause panel, 2 for
			// the finish panel and 8 for coin spots.
			ui = new Playerr(Sys.spriteRoot + "UI_Game", true, true);
			hudArea = ui.getFrame(0).getReformedCollisionAreas();
			pauseArea = ui.getFrame(1).getReformedCollisionAreas();
			finishArea = ui.getFrame(2).getReformedCollisionAreas();
			coinsArea = ui.getFrame(8).getReformedCollisionAreas();
			break;
		case 1:
			levelJson = new LevelJson();
			// levelOrder % 18 is the level within its scene; for example, 41 gives 5.
			levelJson.loadLevel(scene, levelOrder % 18);
			blaster = levelJson.getFrog(this);
			break;
		case 2:
			rails = new Rail[levelJson.getRailSum()];
			for (int i = 0; i < rails.length; i++) {
				rails[i] = levelJson.getRail(i);
			}
			break;
		case 3:
			bridge = new RollEngine.EngineBridge();
			BallTrigger trigger = new BallTrigger();
			PropTrigger propTrigger = new PropTrigger();
			RollEngine.EngineParam param = levelJson.getEngineParam();
			// There is one engine per rail. All engines share one bridge, trigger, prop trigger
			// and parameter set, and logic reads the bridge's engineState to start the music.
			engines = new RollEngine[rails.length];
			for (int i = 0; i < rails.length; i++) {
				engines[i] = new RollEngine(rails[i], blaster, trigger, propTrigger, bridge, param);
				rails[i].setEngine(engines[i]);
			}
			loaded = true;
			break;
		}
		loadStep++;
	}

	/** 2 ends the level as won (Blaster calls it once every chain is cleared). */
	public void setState(int state) {
		this.state = state;
		// Only WIN plays the victory sound and saves. The other states are simply stored.
		if (state == WIN) {
			SoundPlayer.play("vic");
			ZumaCover.instance.saveArchive();
		}
	}

	/** Called every frame while the lost chain drains; the first call ends the level as lost. */
	public void checkFailResultStory() {
		// Because of this guard, the sound, the score entry and the save each happen once per
		// loss.
		if (state == LOSE) {
			return;
		}
		state = LOSE;
		finishWaitStep = 0;
		SoundPlayer.play("fail");
		if (mode == ZumaCover.CHALLENGE) {
			int score = Static.getInstance().getTotalScore();
			int[] scores = Static.levelChallengeScores;
			// The level's three challenge scores sit at levelNo * 3 to levelNo * 3 + 2, best
			// first. A score must be strictly higher to enter. Example: with 9000, 7000 and 5000,
			// a score of 8000 fails at i = 0 and passes at i = 1. The loop moves 7000 down to the
			// last slot and writes 8000 into slot 1, so rank is 1.
			for (int i = 0; i < 3; i++) {
				if (score > scores[levelNo * 3 + i]) {
					for (int j = 2; j > i; j--) {
						scores[levelNo * 3 + j] = scores[levelNo * 3 + j - 1];
					}
					scores[levelNo * 3 + i] = score;
					rank = i;
					// First place is worth 3 stars, second 2 and third 1. Math.max keeps an
					// earlier, higher star count.
					Static.levelChallengeStars[levelNo] = Math.max(Static.levelChallengeStars[levelNo], 3 - i);
					break;
				}
			}
		}
		ZumaCover.instance.saveArchive();
	}

	/** The game's music, or the danger music once the chain nears the hole. */
	public void playBGM() {
		if (Static.ENABLE_BGM) {
			MusicPlayer.forcePlay(dangerStatus ? "bgm_danger" : "bgm_game" + (scene % 2));
		}
	}

	@Override
	public void logic() {
		if (!loaded) {
			return;
		}
		// dt is capped at 0.05 s, so one long frame moves the chains by at most 50 ms worth.
		float dt = Math.min(Gdx.graphics.getDeltaTime(), 0.05f);
		if (state == PLAYING) {
			for (RollEngine engine : engines) {
				engine.update(dt);
			}
			// After the engines, so that the win check sees the balls they produced this frame.
			blaster.update(dt);
			// The music starts once, when the shared bridge first reports NormalState.
			if (!bgmStarted && bridge.engineState == RollEngine.EngineState.NormalState) {
				bgmStarted = true;
				playBGM();
			}
			// While no coin is out, a coin appears with a chance of 1 in 450 per frame. It is
			// given the index of its spot.
			if (coins.isEmpty() && coinsArea.length > 0 && Tool.getRandom(450) == 0) {
				int i = Tool.getRandom(coinsArea.length);
				coins.add(Coin.newObject(coinsArea[i].centerX(), coinsArea[i].centerY(), i));
			}
		} else if (state == WIN || state == LOSE) {
			// showFinishPanel runs once, because it sets panelShown.
			if (finishWaitStep < finishWaitStepMax) {
				finishWaitStep++;
			} else if (!panelShown) {
				showFinishPanel();
			}
		}
		// While paused, the effects, coins and particles freeze along with the engines.
		if (state == PAUSED) {
			return;
		}
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).logic();
		}
		// A dead effect is cleared as it is removed. For Animation, clear sets inUse to false, so
		// its pool can hand it out again.
		animations.removeIf(a -> {
			if (a.dead) {
				a.clear();
			}
			return a.dead;
		});
		for (Coin coin : coins) {
			coin.logic();
		}
		coins.removeIf(c -> {
			if (c.dead) {
				c.clear();
			}
			return c.dead;
		});
		// Looping over a copy lets onUpdate change the particles list without breaking the loop.
		for (CatParticleSystem p : new ArrayList<CatParticleSystem>(particles)) {
			p.onUpdate();
		}
	}

	private void showFinishPanel() {
		panelShown = true;
		if (state == WIN) {
			// One Star flies to each earned star slot, finish areas 2 to 4.
			for (int i = 0; i < Static.currStar; i++) {
				addAnimation(Star.newObject(finishArea[2 + i].centerX(), finishArea[2 + i].centerY()).setCallback(() -> {
					starsShown++;
					SoundPlayer.play("staradd");
				}));
			}
		}
		// The ad's result is not used.
		ZumaMain.instance.handler.showInterstitialAd(result -> {
		});
	}

	@Override
	public void clear() {
		// coins still fly to the purse after the win, and a level may be left from the pause panel
		ZumaCover.instance.saveArchive();
		// engines is still null if the scene is left before load step 3.
		if (engines != null) {
			for (RollEngine engine : engines) {
				engine.dispose();
			}
		}
	}

	@Override
	public void paint(Graphics g, float x, float y) {
		if (!loaded) {
			return;
		}
		ui.getFrame(10 + scene).paintFrame(g, Global.halfScrW + x, Global.halfScrH + y);
		for (RollEngine engine : engines) {
			// the track: a dot every few steps, and the hole at its end
			ArrayList<float[]> anchors = engine.rail.getRailData();
			// A dot is drawn on every 12th anchor of the rail, and the hole on its last anchor.
			for (int i = 0; i < anchors.size(); i += 12) {
				ui.getFrame(16).paintFrame(g, anchors.get(i)[0] + x, anchors.get(i)[1] + y);
			}
			float[] end = anchors.get(anchors.size() - 1);
			ui.getFrame(15).paintFrame(g, end[0] + x, end[1] + y);
		}
		// Separate loops draw every chain before any engine's stars, and all of them before the
		// frog.
		for (RollEngine engine : engines) {
			engine.render(g);
		}
		for (RollEngine engine : engines) {
			engine.renderStars(g);
		}
		blaster.render(g);
		for (Coin coin : coins) {
			coin.paint(g, 0, 0);
		}
		for (Animation a : animations) {
			a.paint(g, 0, 0);
		}
		for (CatParticleSystem p : particles) {
			p.paint(g);
		}
		paintHUD(g);
		if (state == PAUSED) {
			dim(g);
			ui.getFrame(1).paint(g);
			for (int i = 0; i < 3; i++) {
				paintButton(g, pauseArea[i], i, Lan.innerMenu[i]);
			}
		} else if (panelShown) {
			paintFinishPanel(g);
		}
	}

	private void dim(Graphics g) {
		// Covers the whole screen before the pause or finish panel is drawn over it.
		g.setColor2D(0x99000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
	}

	private void paintButton(Graphics g, CollisionArea area, int id, String text) {
		// Frame 4 shows the button that is currently held, frame 3 all others.
		ui.getFrame(pressedButton == id ? 4 : 3).paintFrame(g, area);
		ZumaGame.drawString(g, text, area.centerX(), area.centerY(), 3, 0, 0xffffff, Global.fontBoldFree.setTrueTypeSize(26));
	}

	private void paintHUD(Graphics g) {
		ZumaGame.drawString(g, Static.getInstance().getTotalScore() + "", hudArea[1].x, hudArea[1].centerY(), 6, 0, 0xffffff,
				Global.fontBoldFree.setTrueTypeSize(26));
		ui.getFrame(6).paintFrame(g, hudArea[2]);
		// Only the first engine fills the bar. Example: 40 percent of a 200 px area fills 80 px.
		float percent = Math.min(100, engines[0].getPercent());
		g.setColor2D(0x40ff00);
		g.fillRect(hudArea[2].x, hudArea[2].y, hudArea[2].width * percent / 100, hudArea[2].height);
		// Shows the level as page-slot; levelOrder 41 gives "5-6".
		String title = (levelOrder / 9 + 1) + "-" + (levelOrder % 9 + 1);
		ZumaGame.drawString(g, title, hudArea[3].centerX(), hudArea[3].centerY(), 3, 0, 0xffffff, Global.fontBoldFree.setTrueTypeSize(26));
		ZumaGame.drawString(g, ZumaCover.instance.coins + "G", hudArea[4].x, hudArea[4].centerY(), 6, 0, 0xffc300,
				Global.fontFree.setTrueTypeSize(20));
		ui.getFrame(5).paintFrame(g, hudArea[0]);
		g.setColor(1, 1, 1, 1);
	}

	private void paintFinishPanel(Graphics g) {
		dim(g);
		ui.getFrame(2).paint(g);
		// A loss in challenge mode that ranked shows the rank's title instead of the fail text.
		String title = state == WIN ? Lan.vic : (rank >= 0 ? Lan.ranks[rank] : Lan.fail);
		ZumaGame.drawString(g, title, finishArea[0].centerX(), finishArea[0].centerY(), 3, 0, 0xffc300,
				Global.fontItalicFree.setTrueTypeSize(40));
		ZumaGame.drawString(g, Lan.yourscore + " " + Static.getInstance().getTotalScore(), finishArea[1].centerX(),
				finishArea[1].centerY(), 3, 0, 0xffffff, Global.fontBoldFree.setTrueTypeSize(28));
		if (state == WIN) {
			for (int i = 0; i < 3; i++) {
				ui.getFrame(i < starsShown ? 19 : 9).paintFrame(g, finishArea[2 + i]);
			}
		}
		// A loss offers two buttons. A win adds the third, next-level button.
		for (int i = 0; i < (state == WIN ? 3 : 2); i++) {
			paintButton(g, finishArea[5 + i], i, Lan.finishMenu[i]);
		}
	}

	private boolean onFrog(float x, float y) {
		return Tool.getDistanceF(x, y, Blaster.x, Blaster.y) < Static.BLASTER_RADIUS;
	}

	/** The button under the point on the panel shown, or -1. */
	private int buttonAt(float x, float y) {
		CollisionArea[] buttons = null;
		int count = 0;
		if (state == PAUSED) {
			buttons = pauseArea;
			count = 3;
		} else if (panelShown) {
			// The finish buttons are areas 5 to 7. Copying them makes their indices 0 to 2 match
			// finishMenu.
			buttons = java.util.Arrays.copyOfRange(finishArea, 5, 8);
			count = state == WIN ? 3 : 2;
		}
		for (int i = 0; i < count; i++) {
			if (buttons[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointerId) {
		if (!loaded) {
			return;
		}
		if (state != PLAYING) {
			// On a panel, the press only records the button under the finger. It acts on release.
			pressedButton = buttonAt(x, y);
			if (pressedButton >= 0) {
				SoundPlayer.play("button");
			}
		} else if (hudArea[0].contains(x, y)) {
			// 9 marks the pause button. Its action waits for the release.
			pressedButton = 9;
		} else if (onFrog(x, y)) {
			swapping = true;
			blaster.showHalo();
		} else {
			aim(x, y);
		}
	}

	@Override
	public void HUDPointerDragged(float x, float y, int pointerId) {
		// Dragging aims only when the press began on neither the frog nor the pause button.
		if (loaded && state == PLAYING && !swapping && pressedButton < 0) {
			aim(x, y);
		}
	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointerId) {
		if (!loaded) {
			return;
		}
		int pressed = pressedButton;
		// pressedButton is cleared before any action, so the next press starts from none.
		pressedButton = -1;
		if (state == PLAYING) {
			if (pressed == 9) {
				if (hudArea[0].contains(x, y)) {
					SoundPlayer.play("button");
					state = PAUSED;
				}
			} else if (swapping) {
				swapping = false;
				blaster.hideHalo();
				// The balls swap only if the finger is lifted on the frog. Lifting it elsewhere
				// cancels the swap.
				if (onFrog(x, y)) {
					blaster.changeBall();
				}
			} else {
				// Aims at the release point, then fires.
				aim(x, y);
				blaster.shootBall();
			}
		} else if (pressed >= 0 && pressed == buttonAt(x, y)) {
			if (state == PAUSED) {
				pauseMenu(pressed);
			} else {
				finishMenu(pressed);
			}
		}
	}

	/** Frog type 0 turns toward the point; type 1 moves along x to it and shoots up. */
	private void aim(float x, float y) {
		// A frog of this type moves to the touch's x and keeps its y. Its target is straight up,
		// at the same x with y 0.
		if (blaster.blasterType == Blaster.BLASTER_MOVEX) {
			blaster.setXY(x, Blaster.y);
			blaster.targetX = Blaster.x;
			blaster.targetY = 0;
		} else {
			blaster.targetX = x;
			blaster.targetY = y;
		}
	}

	private void pauseMenu(int button) {
		// The pause buttons are 0 to resume, 1 to restart and 2 to go to the main menu.
		if (button == 0) {
			state = PLAYING;
		} else if (button == 1) {
			ZumaCover.instance.startGame();
		} else {
			game.setCurrSys(game.cover, -1, true, true, false);
			game.cover.setState(ZumaCover.MAIN_MENU);
		}
	}

	private void finishMenu(int button) {
		if (button == 0) {
			ZumaCover.instance.startGame();
		} else if (button == 1) {
			game.setCurrSys(game.cover, -1, true, true, false);
			game.cover.setState(ZumaCover.LEVEL_SELECT);
		} else if (levelOrder + 1 < LevelData.LEVELS) {
			setLevel((levelOrder + 1) / 18, (levelOrder + 1) % 18, mode);
			ZumaCover.instance.startGame();
		}
	}

	@Override
	public void keyUp(int keyCode) {
		// Back toggles pause while playing. It is ignored during a win or loss and before loading
		// ends.
		if (keyCode == Keys.BACK && loaded) {
			if (state == PLAYING) {
				state = PAUSED;
			} else if (state == PAUSED) {
				state = PLAYING;
			}
		}
	}
}
