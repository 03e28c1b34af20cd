/*
 * Runs the game's front-end screens before a level starts: logo, main menu, shop, purchase panel,
 * help, mode choice and level picker. The state field selects the screen, and paint draws it each
 * frame. Input mostly arrives in two steps. HUDPointerPressed marks the button under the finger.
 * HUDPointerReleased acts only when the release lands on that same button, then clears every
 * pressed flag. keyUp maps the back key to the same exits. Many transitions are deferred: a
 * handler stores pendingState and starts an exit animation, and the per-frame draw method calls
 * setState when that animation finishes. Level stars, scores, coins, shop levels and audio
 * switches live in shared static fields, and saveArchive and loadArchive write and read them from
 * one local record in a fixed order.
 */
package com.my.game.zuma;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.BaseSystem;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Frame;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.storage.DataBasePhone;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.util.ScreenCapture;
import com.my.game.zuma.core.Ball;
import com.my.game.zuma.lan.Lan;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

/**
 * Keeps its single live object in a static field, set by the constructor, so other code can reach
 * the menu screens.
 */
public class ZumaCover extends BaseSystem {

	public static ZumaCover instance;
	
	public static ParticleSystemDef def;
	
	/**
	 * Current screen, one of LOGO through IAP. Change it through setState so each screen's entry
	 * animation starts; drawHelp is the one path that assigns MAIN_MENU directly, so the cover's
	 * opening action is not replayed.
	 */
	public int state = 0;
	
	public static final int LOGO = 0;
	public static final int MAIN_MENU = 1;
	public static final int LEVEL_SELECT = 2;
	public static final int SHOP = 3;
	public static final int HELP = 4;
	public static final int MODE_SELECT = 5;
	public static final int IAP = 6;
	
	/**
	 * Game modes, numbered separately from the screen states. LOADING is used only as a
	 * pendingState value and equals MODE_SELECT. So when the cover's closing action ends and
	 * drawMenu calls setState(pendingState), the Play button lands on the mode choice. In level
	 * select, LOADING instead makes the closing doors show the loading halves and start the level.
	 */
	public static final int STORY = 0;
	public static final int CHALLENGE = 1;
	public static final int LOADING = 5;
	
	//gate
	public int doorOffset;
	/**
	 * doorOffset is how far each door half sits from the centre. While doorOpen is true it grows
	 * by 5 per frame up to 400; otherwise it shrinks by 40 per frame toward 0.
	 */
	public boolean doorOpen;
	
	/**
	 * Shop currency, spent on upgrades and persisted by saveArchive.
	 */
	public int coins = 0;
	
	private boolean backPressed;
	
	private boolean iapPressed;
	/**
	 * Index of the purchase button under the current touch, -1 when none; reset on every release.
	 */
	private int iapPressedButton = -1;
	
	private Playerr cover;
	private Playerr logo;
	private Playerr shop;
	private Playerr help;
	private Playerr level;
	private Playerr loading;
	private Playerr[] helpIcon;
	
	private Playerr[] chickSmall;
	private Playerr[] levelsSmall;
	
	/**
	 * True while the mode-choice zoom grows toward 2, false while it shrinks back toward 1, where
	 * the screen returns to the main menu.
	 */
	private boolean scaleAdd;
	
	private boolean leftClicked;
	private boolean rightClicked;
	private boolean isModeFadeIn;
	/**
	 * Darkening step for the mode choice, 0 to 20, drawn at alpha 0.03 per step so it peaks at
	 * 0.6.
	 */
	private int modeFadeIn;
	private float scaleStep = 1.0f;
	
	private int mode;
	
	private boolean cleared;
	private boolean featureShow;
	
	private Playerr thumbs;
	private Playerr ball;
	private int ballId;
	
	private float helpAlpha;
	
	private void playBtn(){
		SoundPlayer.play("button");
	}
	
	private void playBGM(){
		if(Static.ENABLE_BGM){
			MusicPlayer.forcePlay("bgm_menu");
		}
	}
	
	private void stopBGM(){
		MusicPlayer.stop("bgm_menu");
	}
	
	//--------------
	private CollisionArea[] doorArea;
	//--------------
	private int menuOffset[] = {
			-600,-550,-500,-450,-400,
			-350,-300,-250,-200,-150,
			-100,-50,0,10,20,30,40,50,
			40,30,20,10,0
	};
	
	/**
	 * Touch areas from cover frame 1: 0 to 4 are the menu buttons, 6 the level-select back button,
	 * 7 a link area, 8 sound, 9 music, 10 share and 11 one more icon.
	 */
	private CollisionArea[] menuArea;
	/**
	 * Index into menuOffset for the shop panel. The table climbs from -600 to 0 at index 12,
	 * overshoots to 50 at index 17 and settles at 0 at the last index, 22. Counting up slides a
	 * panel down past its rest place and back; counting down from 22 slides it off the top.
	 */
	private int menuOffsetIndex;
	private CollisionArea[] shopArea;
	private CollisionArea[] modeArea;
	private CollisionArea[] levelArea;
	private CollisionArea[] helpArea;
	private CollisionArea[] iapArea;
	private boolean menuIn;
	
	/**
	 * Same slide index and direction as menuOffsetIndex and menuIn, but for the purchase panel
	 * drawn over the shop.
	 */
	private int menuOffsetIndex1;
	private boolean menuIn1;
	
	private boolean soundPressed;
	private boolean musicPressed;
	private boolean sharePressed;
	private boolean facebookPressed;
	
	private boolean pageUpPressed;
	private boolean pageDownPressed;
	//----------------
	private int selectedItem = -1;
	//----------------
	private int page = 0;
	/**
	 * Shop pages of four props each; paging wraps around.
	 */
	private int pageSum = 3;
	//----------------
	private boolean helpOut;
	/**
	 * Open amount of the help panels, from 0 (closed) to 17 (fully open).
	 */
	private int helpStep = 0;
	//----------------
	private int levelPage;
	/**
	 * Ten pages of nine level cards; two pages form one chapter of 18 levels when a level is
	 * started.
	 */
	private int levelPageSum = 10;
	/**
	 * Horizontal drag offset of the level pages in pixels; positive reveals the previous page,
	 * negative the next.
	 */
	private int levelOffset;
	//----------------
	private float maxSpeed;
	/**
	 * pressTime is the moment of the last press. On release in level select, the fling speed is
	 * measured from it, and that speed caps how far levelOffset eases back each frame.
	 */
	private long pressTime;
	//-----------------
	private CollisionArea[] dogFlashArea;
	/**
	 * Glow strength of the cover highlight. It climbs to 15 after the opening action ends, then
	 * decays and rests at 5.
	 */
	private int flash;
	private boolean flashAdd;
	
	/**
	 * Screen to enter once the running exit animation finishes.
	 */
	public int pendingState;
	
	public ZumaGame game;
	public IZumaHandler handler;
	/**
	 * Approximate day number built from java.util.Date fields: years since 1900 times 365, plus
	 * the zero-based month times 30, plus the day of month. It only orders days and measures rough
	 * gaps.
	 */
	public int today;
	
	/**
	 * All story stars are reset to -1 (locked) before the record loads. With no saved record,
	 * every level stays locked until the unlock loop below opens some.
	 */
	public ZumaCover(ZumaGame game){
		this.game = game;
		instance = this;
		
		handler = ZumaMain.instance.handler;
		
		ScreenCapture.suffix = "png";
		
		Date date = new Date();
		// The first-play day is written only when none is stored yet.
		if(Static.firstPlayDate == 0){
			Static.firstPlayDate = (date.getYear() * 365 + date.getMonth() * 30 + date.getDate());
		}
		today = (date.getYear() * 365 + date.getMonth() * 30 + date.getDate());

		
		for(int i = 0 ; i < Static.levelStoryStars.length ; i++){
			Static.levelStoryStars[i] = -1;
		}
		
		// Fills each level's challenge score triple from the three rows of
		// LevelData.challangeScore in reverse order. Example: for level 1, slots 3, 4 and 5 take
		// rows 2, 1 and 0.
		for(int i = 0 ; i < LevelData.challangeScore[0].length ; i++){	
			Static.levelChallengeScores[i * 3] = LevelData.challangeScore[2][i];
			Static.levelChallengeScores[i * 3 + 1] = LevelData.challangeScore[1][i];
			Static.levelChallengeScores[i * 3 + 2] = LevelData.challangeScore[0][i];
		}
		
		loadArchive();
		
		// unlock the first three story levels that are not yet unlocked or already open
		int maxLevel = 0;
		// Walking levels in play order, a level at 0 stars counts, a locked -1 is set to 0 and
		// counts, and a starred level is skipped. Example: stars 3, 2, 0, -1, -1, -1 skip the
		// first two, count the 0 and open the next two, leaving three playable unstarred levels.
		for(int i = 0 ; i < Static.levelStoryStars.length && maxLevel < 3 ; i++){
			if(Static.levelStoryStars[LevelData.levelOrder[i]] != 0){
				if(Static.levelStoryStars[LevelData.levelOrder[i]] == -1){
					Static.levelStoryStars[LevelData.levelOrder[i]] = 0;
				}else{
					continue;	
				}
			}
			maxLevel++;
		}
	}
	
	@Override
	public void init() {
		// Lets clear run again after a re-entry.
		cleared = false;
		logo = new Playerr( Sys.spriteRoot+"UI_Logo");
		// Only the logo screen defers sprite loading; drawLogo calls initResources itself when its
		// step reaches 250.
		if(state != 0){
			initResources();
		}
		
		playBGM();
		MusicPlayer.setLooping("bgm_heart", false);
	}

	/**
	 * Loads every sprite the menu screens draw and caches their touch areas. It must run before
	 * any state other than LOGO is painted or touched, because those paths read these fields.
	 */
	public void initResources(){
		cover = new Playerr( Sys.spriteRoot+"UI_Cover",true,true);
		cover.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dogFlashArea = cover.getFrame(0).getReformedCollisionAreas();
		menuArea = cover.getFrame(1).getReformedCollisionAreas();
		doorArea = cover.getFrame(3).getReformedCollisionAreas();
		
		// The door sound plays when the cover switches to action 0 or 2, and only while the main
		// menu is the current screen.
		cover.addActionChangeListener(new Playerr.ActionChangeListener() {
			
			@Override
			public void actionChanged(int actionId) {
				if(ZumaCover.this.state == MAIN_MENU){
					if(actionId == 0)
						SoundPlayer.play("door_opening");
					else if(actionId == 2)
						SoundPlayer.play("door_opening");
				}
			}
		});
		
		shop = new Playerr( Sys.spriteRoot+"UI_Shop",true,true);
		shop.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		shopArea = shop.getFrame(0).getReformedCollisionAreas();
		iapArea = shop.getFrame(10).getReformedCollisionAreas();
		
		// Seven small help icons, one per help entry, each looping its own action from 3 upward.
		helpIcon = new Playerr[7];
		for(int i = 0 ; i < helpIcon.length ; i++){
			helpIcon[i] = new Playerr(Sys.spriteRoot+"UI_Help",true,true);
			helpIcon[i].setScale(0.6f);
			helpIcon[i].setAction(i + 3, -1);
		}
		
		help = new Playerr(Sys.spriteRoot+"UI_Help",true,true);
		
		help = new Playerr(Sys.spriteRoot+"UI_Help",true,true);
		help.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		helpArea = help.getFrame(2).getReformedCollisionAreas();
		
		thumbs = new Playerr(Sys.spriteRoot+"UI_LevelThumbs",true,true);
		thumbs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		loading = new Playerr(Sys.spriteRoot+"UI_Loading",true,true);
		loading.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		level = new Playerr(Sys.spriteRoot+"UI_Levels",true,true);
		level.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		levelArea = level.getFrame(1).getReformedCollisionAreas();
		modeArea = level.getFrame(35).getReformedCollisionAreas();
		
		// Nine locked-slot animations, one per card on a level page, reused for the neighbouring
		// pages while dragging.
		levelsSmall = new Playerr[9];
		chickSmall = new Playerr[9];
		
		for(int i = 0 ; i < levelsSmall.length ; i++){
			levelsSmall[i] = new Playerr(Sys.spriteRoot+"UI_Levels",true,true);
			chickSmall[i] = new Playerr(Sys.spriteRoot+"UI_Levels",true,true);
			levelsSmall[i].setAction(3, -1);
			chickSmall[i].setAction(4, 1);
		}
		
		ball = new Playerr(Sys.spriteRoot+"Balls",true,true);
	}

	@Override
	public void clear() {
		// Stops the menu music only once per init.
		if(cleared) return;
		cleared = true;
		stopBGM();
	}

	private int logoStep = 0;
	@Override
	public void paint(Graphics g, float x, float y) {
		// Every state except the logo first draws the main menu, then overlays its own screen.
		switch(state){
		case LOGO:
			drawLogo(g);
			break;
		case MAIN_MENU:
			drawMenu(g);
			break;
		case LEVEL_SELECT:
			drawMenu(g);
			drawLevelSelect(g);
			break;
		case MODE_SELECT:
			drawMenu(g);
			drawModeSelect(g, x, y);
			break;
		case HELP:
			drawMenu(g);
			drawHelp(g);
			break;
		case SHOP:
			drawMenu(g);
			drawShop(g);
			break;
		case IAP:
			drawMenu(g);
			drawShop(g);
			drawIAP(g);

			break;
		}
	}
	
	private float tempXY[] = new float[2];
	/**
	 * Maps a touch from the rotated screen into layout coordinates by moving the point from one
	 * orientation's centre to the other's and swapping the axes. Example with halfScrW 400,
	 * halfScrH 240 and scrHeight 480: the centre (400, 240) gives x1 240 and y1 400, so the result
	 * is (400, 240), the centre again. The result goes into the shared tempXY array, which callers
	 * read right away.
	 */
	public void convertXY(float x,float y){
		float x1 = x - Global.halfScrW + Global.halfScrH;
		float y1 = y - Global.halfScrH + Global.halfScrW;
		tempXY[0] = y1;
		tempXY[1] = Global.scrHeight - x1;
	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointerId) {
		// Kept for the fling speed computed on release in level select.
		pressTime = System.currentTimeMillis();
		if(Static.ROTATE_MODE){
			convertXY(x, y);
			x = tempXY[0];
			y = tempXY[1];
		}
		
		if(state == MAIN_MENU){
			// A press only remembers which button is under the finger; if several areas overlap,
			// the last matching one wins.
			for(int i = 0 ; i < 5 ; i++){
				if(menuArea[i].contains(x, y)){
					selectedMenu = i;
					playBtn();
				}
			}
			
			if(menuArea[8].contains(x, y)){
				soundPressed = true;
				playBtn();
			}else if(menuArea[9].contains(x, y)){
				musicPressed = true;
				playBtn();
			}else if(menuArea[10].contains(x, y)){
				sharePressed = true;
				playBtn();
			}else if(menuArea[11].contains(x, y)){
				facebookPressed = true;
				playBtn();
			}
			
		}else if(state == IAP){
			for(int i = 0 ; i < 6 ; i++){
				if(iapArea[i].contains(x, y)){
					iapPressedButton = i;
					playBtn();
				}
			}
			
			if(iapArea[7].contains(x, y)){
				playBtn();
				backPressed = true;
			}
		}else if(state == SHOP){
			for(int i = 0 ; i < 4 ; i++){
				// Only slots holding an available prop on the current page can be pressed.
				if(page * 4 + i < Static.PROP_AVAILABLE && shopArea[i + 4].contains(x, y)){
					selectedItem = i;
					playBtn();
				}
			}
			if(shopArea[10].contains(x, y)){
				playBtn();
				pageUpPressed = true;
			}else if(shopArea[11].contains(x, y)){
				playBtn();
				pageDownPressed = true;
			}else if(shopArea[12].contains(x, y)){
				playBtn();
				backPressed = true;
			}
		}else if(state == MODE_SELECT){
			// Mode sides are only marked here; the choice is made on release over the same side.
			if(modeArea[0].contains(x, y)){
				leftClicked = true;
			}else if(modeArea[1].contains(x, y)){
				rightClicked = true;
			}
		}else if(state == LEVEL_SELECT){
			if(menuArea[6].contains(x, y)){
				backPressed = true;
			}
		}
	}
	
	@Override
	public void HUDPointerReleased(float x, float y, int pointerId) {
		if(Static.ROTATE_MODE){
			convertXY(x, y);
			x = tempXY[0];
			y = tempXY[1];
		}
		
		if(state == MAIN_MENU){
			boolean showedMoreHB = false;
			// A menu button acts only when the release is inside the same button that was pressed,
			// so sliding off cancels it.
			for(int i = 0 ; i < 5 ; i++){
				if(menuArea[i].contains(x, y)){
					if(selectedMenu == i){
						switch(selectedMenu){
						case 0:
							// Play runs closing cover action 2 first; drawMenu then calls setState
							// with LOADING, which equals MODE_SELECT.
							pendingState = LOADING;
							cover.setAction(2, 1);
							break;
						case 1:
							setState(SHOP);
							break;
						case 2:
							ZumaMain.instance.handler.showDetails(ZumaMain.instance.handler.getPackageName());
							break;
						case 3:
							ZumaMain.instance.handler.showDetails("http://games.example/list_android.htm");
							showedMoreHB = true;
							break;
						case 4:
							setState(HELP);
							break;
						}
					}
				}
				
			}
			
			// The link area is skipped when button 3 already opened the same page during this
			// release.
			if(!showedMoreHB){
				if(menuArea[7].contains(x, y)){
					ZumaMain.instance.handler.showDetails("http://games.example/list_android.htm");
				}
			}
			
			if(menuArea[8].contains(x, y) && soundPressed){
				Global.enableSound = !Global.enableSound;
				// Each settings toggle is saved at once.
				saveArchive();
			}else if(menuArea[9].contains(x, y) && musicPressed){
				Static.ENABLE_BGM = !Static.ENABLE_BGM;
				saveArchive();
				if(!Static.ENABLE_BGM)
					stopBGM();
				else
					playBGM();
			}else if(menuArea[10].contains(x, y) && sharePressed){
				handler.shareGame();
			}else if(menuArea[11].contains(x, y) && facebookPressed){
				//facebook button has no action
			}
		}else if(state == SHOP){
			for(int i = 0 ; i < 4 ; i++){
				if(shopArea[i + 4].contains(x, y)){
					if(selectedItem == i){
						int index = page * 4 + selectedItem;
						// Buys one upgrade when the prop is not at its last price slot and the
						// coins cover the price for its current level. Example: level 2 with
						// prices 100, 200, 300, 400 passes 2 < 3, costs 300, turns 500 coins into
						// 200 and raises the level to 3; the test 3 < 3 then blocks further buys.
						// A shortfall asks the handler to offer more coins.
						if(index < Static.PROP_AVAILABLE && Static.levels[index] < Static.price[index].length - 1){
							if(coins >= Static.price[index][Static.levels[index]]){
								coins -= Static.price[index][Static.levels[index]];
								Static.levels[index]++;
								saveArchive();
							}else{
								handler.showEnterShopDialog(Lan.getMorePoint);
							}
						}
					}
				}
			}
			
			
			if(shopArea[10].contains(x, y)){
				// Adding pageSum before subtracting keeps the remainder non-negative, so page 0
				// goes to 2.
				page = (page + pageSum - 1) % pageSum;
			}else if(shopArea[11].contains(x, y)){
				page = (page + 1) % pageSum;
			}else if(shopArea[12].contains(x, y)){
				// Replays cover action 2 and slides the shop out from its last index; drawShop and
				// drawMenu both switch to MAIN_MENU when their animation finishes.
				cover.setAction(2, 1);
				menuIn = false;
				menuOffsetIndex = menuOffset.length - 1;
				pendingState = MAIN_MENU;
			}
		}else if(state == IAP){
			// Buttons 0 to 4 are purchases passed to the handler by index; button 5 opens an
			// offers page instead.
			for(int i = 0 ; i < 5 ; i++){
				if(iapArea[i].contains(x, y)){
					if(iapPressedButton == i){
						handler.buy(i);
					}
				}
			}
			if(iapArea[5].contains(x, y) && iapPressedButton == 5){
				handler.enterTapJoyOffers();
			}else if(iapArea[7].contains(x, y)){
				// Slides the purchase panel out from its last index; drawIAP returns to the shop
				// at index 0.
				menuIn1 = false;
				menuOffsetIndex1 = menuOffset.length - 1;
				pendingState = SHOP;
			}
		}else if(state == MODE_SELECT){
			if(leftClicked && modeArea[0].contains(x, y)){
				// Choosing a mode fades the darkening out and plays level action 9, whose end
				// opens level select.
				mode = STORY;
				isModeFadeIn = false;
				level.setAction(9, 1);
			}else if(rightClicked && modeArea[1].contains(x, y)){
				mode = CHALLENGE;
				isModeFadeIn = false;
				level.setAction(9, 1);
			}
		}else if(state == LEVEL_SELECT){
			if(menuArea[6].contains(x, y)){
				pendingState = MAIN_MENU;
				doorOffset = Global.halfScrW;
				doorOpen = false;
				SoundPlayer.play("door_closing");
			}else{
				// The fling speed is the drag distance times 40, divided by the press duration
				// (capped at 100 ms), then clamped to ±50. Example: offset −120 after 80 ms gives
				// −60, which is clamped to −50.
				long duration = System.currentTimeMillis() - pressTime;
				if(duration > 100) duration = 100;
				
				maxSpeed = levelOffset * 40f / duration;
				
				if(maxSpeed > 50){
					maxSpeed = 50;
				}else if(maxSpeed < -50){
					maxSpeed = -50;
				}
				
				for(int i = 0 ; i < 9 ; i++){
					if(levelArea[i].contains(x, y)){
						// A card starts its level only on a tap: the release must land within 10
						// pixels of the press point on both axes, so a drag never starts one.
						boolean startLevel = ((mode == CHALLENGE && Static.levelStoryStars[LevelData.levelOrder[levelPage * 9 + i]] > 0) || (mode == STORY && Static.levelStoryStars[LevelData.levelOrder[levelPage * 9 + i]] >= 0)) && Math.abs(Global.pressX - x) < 10 && Math.abs(Global.pressY - y) < 10;
						if(startLevel){
							// Two pages form a chapter of 18 levels. Example: page 3, card 4 gives
							// chapter 1 and index (27 + 4) % 18 = 13. The doors then close showing
							// the loading halves, and drawLevelSelect starts the game once they
							// shut.
							game.scene.setLevel(levelPage / 2,(levelPage * 9 + i) % 18, mode);
							pendingState = LOADING;
							doorOpen = false;
							SoundPlayer.play("door_closing");
							break;
						}
						
						if(mode == CHALLENGE && Static.levelStoryStars[LevelData.levelOrder[levelPage * 9 + i]] <= 0){
							handler.showToast(Lan.pleaseFinishStoryMode);
						}
						
					}
				}
				
			}
			
			
		}else if(state == HELP){
			// Any release on the help screen closes the panels from fully open.
			helpStep = 17;
			helpOut = false;	
		}
		
		// Every pressed flag and selection is cleared after any release, whatever the state.
		facebookPressed = false;
		
		leftClicked = false;
		rightClicked = false;
		
		pageUpPressed = false;
		pageDownPressed = false;
		backPressed = false;
		iapPressed = false;
		
		soundPressed = false;
		musicPressed = false;
		sharePressed = false;
		selectedMenu = -1;
		selectedItem = -1;
		
		iapPressedButton = -1;
	}
	
	private void drawIAP(Graphics g) {
		// Backdrop darkness follows the slide index, 0.75 × index / 23, so about 0.72 when fully
		// in.
		g.setColor(0,0,0,0.75f * menuOffsetIndex1 / menuOffset.length);
		g.fillRect(-160, 0, 640 + 640, 720 * 2);
		g.setColor(1,1,1,1);
		
		if(menuIn1 && menuOffsetIndex1 < menuOffset.length - 1){
			menuOffsetIndex1++;
		}else if(!menuIn1 && menuOffsetIndex1 > 0){
			menuOffsetIndex1--;
		}
		
		// At index 0 while not sliding in, leave for the shop if that was requested. Otherwise
		// this is a fresh entry, since setState(IAP) sets nothing, so the slide-in starts here.
		if(!menuIn1 && menuOffsetIndex1 == 0){
			if(pendingState == SHOP){
				setState(SHOP);
			}else{
				menuIn1 = true;
			}
			return;
		}
		
		shop.getFrame(10).paintFrame(g, Global.halfScrW, Global.halfScrH + menuOffset[menuOffsetIndex1]);
		shop.getFrame(7).paintFrame(g, shopArea[12].centerX(), shopArea[12].centerY() + menuOffset[menuOffsetIndex1]);
		
		if(backPressed){
			g.setColor(0.5f,0.5f,0.5f,1);
			shop.getFrame(7).paintFrame(g, shopArea[12].centerX(), shopArea[12].centerY() + menuOffset[menuOffsetIndex1]);
			g.setColor(1,1,1,1);
		}
		
		// Six buttons; the pressed one hides its button frame and draws its label in grey.
		for(int i = 0 ; i < 6 ; i++){
			if(iapPressedButton != i){
				shop.getFrame(12).paintFrame(g, iapArea[i].centerX(), iapArea[i].centerY() + menuOffset[menuOffsetIndex1]);
			}
			
			if(iapPressedButton == i){
				ZumaGame.drawString0(g, Lan.iapMenu[i], iapArea[i].centerX(), iapArea[i].centerY() + menuOffset[menuOffsetIndex1], 3, 0x22000000, 0x88888888, Global.fontBoldFree.setTrueTypeSize(24));
			}else{
				ZumaGame.drawString0(g, Lan.iapMenu[i], iapArea[i].centerX(), iapArea[i].centerY() + menuOffset[menuOffsetIndex1], 3, 0, 0xffffff, Global.fontBoldFree.setTrueTypeSize(24));
			}
			ZumaGame.drawString0(g, Lan.iapPrice[i], iapArea[i].right() - 5, iapArea[i].bottom() - 2 + menuOffset[menuOffsetIndex1], 24, 0, 0x40ff00, ZumaGame.scoreFont.setTrueTypeSize(18));
		}
		
		ZumaGame.drawString(g, coins + "", shopArea[9].x, shopArea[9].centerY() + menuOffset[menuOffsetIndex1], 6, 0, 0xffffff,  Global.fontBoldFree.setTrueTypeSize(40));
	}

	private void drawShop(Graphics g) {
		if(menuIn && menuOffsetIndex < menuOffset.length - 1){
			menuOffsetIndex++;
		}else if(!menuIn && menuOffsetIndex > 0){
			menuOffsetIndex--;
		}
		
		// After sliding fully out, switch to whichever screen was requested.
		if(!menuIn && menuOffsetIndex == 0){
			if(pendingState == MAIN_MENU){
				setState(MAIN_MENU);
			}else if(pendingState == IAP){
				setState(IAP);
			}
			return;
		}
		
		g.setColor(0,0,0,0.75f * menuOffsetIndex / menuOffset.length);
		g.fillRect(-160, 0, 640 + 640, 720 * 2);
		g.setColor(1,1,1,1);
		
		//draw shop panel
		shop.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH + menuOffset[menuOffsetIndex]);
		// Page buttons show their pressed frame while held. The slider below moves from
		// shopArea[8].y at page 0 to its bottom at the last page, by height × page / (pageSum −
		// 1).
		shop.getFrame(pageUpPressed ? 4 : 3).paintFrame(g, shopArea[10].centerX(),shopArea[10].centerY() + menuOffset[menuOffsetIndex]);
		shop.getFrame(pageDownPressed ? 6 : 5).paintFrame(g, shopArea[11].centerX(),shopArea[11].centerY() + menuOffset[menuOffsetIndex]);
		
		// draw slider
		shop.getFrame(9).paintFrame(g, shopArea[8].centerX(), shopArea[8].y + page * shopArea[8].height / (pageSum - 1) + menuOffset[menuOffsetIndex]);
		// draw back button
		shop.getFrame(7).paintFrame(g, shopArea[12].centerX(),shopArea[12].centerY() + menuOffset[menuOffsetIndex]);
		
		if(backPressed){
			g.setColor(0.5f,0.5f,0.5f,1);
			shop.getFrame(7).paintFrame(g, shopArea[12].centerX(),shopArea[12].centerY() + menuOffset[menuOffsetIndex]);
			g.setColor(1,1,1,1);
		}
		
		int propId;
		// Slot i on page p shows prop i + 4p; slots past PROP_AVAILABLE stay empty.
		for(int i = 0 ; i < 4 ; i++){
			float x = shopArea[i].x;
			float y = shopArea[i].y + menuOffset[menuOffsetIndex];
			//draw props
			
			propId = i + page * 4;
			
			if(propId < Static.PROP_AVAILABLE){
				
				// The base ball picture cycles through seven ball actions by propId % 7.
				ball.getAction(propId % 7).getFrame(40).paintFrame(g, x + 30, shopArea[i].centerY() + 3 + menuOffset[menuOffsetIndex]);
				
				if(propId > 0){
					// Prop 7 overlays its ball frame unchanged. Props 1 to 6 and 8 get a tinted
					// blended pass in the colour from Ball.colorShopRGB, then a white copy at 0.9
					// scale.
					if(propId == 7){
						ball.getFrame(propId - 1).paintFrame(g, x + 30, shopArea[i].centerY() + 3 + menuOffset[menuOffsetIndex]);
					}else if(propId < 9){					
						g.setColor2DWithRender(Ball.colorShopRGB[propId % (Ball.colorShopRGB.length)]);
						g.setBlendFunction(GL20.GL_ONE_MINUS_DST_COLOR, GL20.GL_ONE);
						ball.getFrame(propId - 1).paintFrame(g, x + 30, shopArea[i].centerY() + 3 + menuOffset[menuOffsetIndex]);
						
						g.setColor(1,1,1,1);
						ball.getFrame(propId - 1).paintFrame(g, x + 30, shopArea[i].centerY() + 3 + menuOffset[menuOffsetIndex], 0, false, 0.9f, 0.9f);
						g.setFilter(false);
					}
				}
				
				//draw prop info
				String name;
				// The shown level is one-based, out of 15.
				name = Lan.propName[i + page * 4] + "(" + (Static.levels[i + page * 4] + 1) + "/15)";
				float infoX = x + 60,infoY = y + 5;
				ZumaGame.drawString0(g, name, infoX, infoY, 20, 0, 0xffc300, Global.fontFree.setTrueTypeSize(25));
				g.setFilter(true);
				// Second pass of the same name with the filter on and half-transparent colours.
				ZumaGame.drawString0(g, Lan.propName[i + page * 4] + "(" + (Static.levels[i + page * 4] + 1) + "/15)", infoX, infoY, 20, 0x88000000, 0x88ffc300, Global.fontFree.setTrueTypeSize(25));
				g.setFilter(false);
				//draw prop desc
				if(propId == 0){
					// Prop 0 fills the ### placeholder with a ball speed; every other prop fills
					// it with a percentage. Both are looked up by the prop's current level.
					ZumaGame.drawString0(g, Lan.propDesc[i + page * 4].replace("###", Static.BALL_SPEED[Static.levels[propId]] + ""), infoX, y + 25, 20, 0, 0xffc300, Global.fontFree.setTrueTypeSize(20));
				}else{
					ZumaGame.drawString0(g, Lan.propDesc[i + page * 4].replace("###", Static.PROP_PERCENT[Static.levels[propId]] + "%"), infoX, y + 25, 20, 0, 0xffc300, Global.fontFree.setTrueTypeSize(20));
				}			
				
				//draw price button
				float jumpX = shopArea[i + 4].centerX();
				float jumpY = shopArea[i + 4].centerY() + menuOffset[menuOffsetIndex];
				// The font is shared, so this tighter split width must be restored by
				// splitWidthBack after the price is drawn.
				Global.fontItalicFree.setSplitWidth(-5);
				
				if(selectedItem == i){
					shop.getFrame(2).paintFrame(g, jumpX, jumpY);
					// At the top level the label reads the max text instead of a price with a G
					// suffix.
					ZumaGame.drawString0(g, (Static.levels[propId] == Static.PROP_MAXLEVEL - 1) ? Lan.max : Static.price[propId][Static.levels[propId]] + "G", jumpX, jumpY, 3, 0x22000000, 0x88888888, Global.fontBoldFree.setTrueTypeSize(24));
				}else{
					shop.getFrame(1).paintFrame(g, jumpX, jumpY + 2);
					ZumaGame.drawString0(g, (Static.levels[propId] == Static.PROP_MAXLEVEL - 1) ? Lan.max : Static.price[propId][Static.levels[propId]] + "G", jumpX, jumpY, 3, 0, 0xffffff, Global.fontBoldFree.setTrueTypeSize(24));
				}
				Global.fontItalicFree.splitWidthBack();
			}
		}
		ZumaGame.drawString(g, coins + "", shopArea[9].x, shopArea[9].centerY() + menuOffset[menuOffsetIndex], 6, 0, 0xffffff,  Global.fontBoldFree.setTrueTypeSize(40));
	
	}
	
	private void drawHelp(Graphics g) {
		// The backdrop darkens as the panels open, reaching 0.75 at step 17.
		g.setColor(0,0,0,0.75f * helpStep / 17f);
		g.fillRect(-160, 0, 640 + 640, 720 * 2);
		g.setColor(1,1,1,1);
		
		// Action 0 is the intro started by setState(HELP). Action 1 is the exit; when it ends, the
		// state goes straight to MAIN_MENU.
		if(help.currActionId == 0 && !help.isEnd()){
			help.paint(g);
			help.playAction();
		}else if(help.currActionId == 1){
			if(!help.isEnd()){
				help.paint(g);
				help.playAction();
			}else{
				helpAlpha = 0;
				state = MAIN_MENU;
			}
		}else{
		
			// Opening counts up to 17. Closing counts down, and reaching 0 starts the exit action.
			if(helpOut && helpStep < 17){
				helpStep++;
			}else if(!helpOut && helpStep > 0){
				helpStep--;
			}else if(!helpOut && helpStep == 0){
				help.setAction(1, 1);
			}
			
			// The lower panel is clipped to the area below a line that rises 12 pixels per step.
			// In rotate mode the same rectangle is turned into the rotated screen's coordinates
			// before clipping.
			if(Static.ROTATE_MODE){
				Rectangle r = new Rectangle(0 - Global.halfScrH,Global.halfScrH - helpStep * 12 - Global.halfScrH - 30,Global.scrHeight,1000);
				g.setClipF(Global.scrWidth - (r.y + Global.halfScrW) - r.height, r.x + Global.halfScrH, r.height, r.width);
			}else{
				Rectangle r = new Rectangle(0,Global.halfScrH - helpStep * 12 - 30,Global.scrWidth,1000);
				g.setClipF(r.x, r.y, r.width, r.height);
			}
			
			// The lower panel slides down and the upper panel slides up by 10 pixels per step, so
			// at step 17 each sits 170 pixels from centre.
			help.getFrame(1).paintFrame(g, Global.halfScrW, Global.halfScrH + helpStep * 10);
			g.resetClip();
			
			help.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH - helpStep * 10);
			
			// Text and icons fade in only once the panels are fully open, by 0.05 per frame over
			// about 20 frames.
			if(helpOut && helpStep >= 17){
				if(helpAlpha < 1){
					helpAlpha += 0.05f;
				}
				
				if(helpAlpha > 1){
					helpAlpha = 1;
				}
				
				g.setColor(1,1,1,helpAlpha);
				help.getFrame(2).paintFrame(g);
				
				ZumaGame.drawString0(g, Lan.help[0], helpArea[0].x, helpArea[0].bottom(), 20, 0, 0x592919, Global.fontFree.setTrueTypeSize(25));
				ZumaGame.drawString0(g, Lan.help[1], helpArea[0].x, helpArea[0].bottom() + 25, 20, 0, 0x592919, Global.fontFree.setTrueTypeSize(25));
				ZumaGame.drawString0(g, Lan.help[2], helpArea[0].x, helpArea[0].bottom() + 50, 20, 0, 0x592919, Global.fontFree.setTrueTypeSize(25));
				for(int i = 0 ; i < 7 ; i++){
					helpIcon[i].paint(g,helpArea[i + 1]);
					ZumaGame.drawString0(g, Lan.help2[i], helpArea[i + 1].x + 50, helpArea[i + 1].centerY(), 6, 0, 0x592919, Global.fontFree.setTrueTypeSize(18));
				}
				g.setColor(1,1,1,1);
			}
		}
	}
	
	private boolean changed;
	
	private int selectedMenu = -1;
	private void drawModeSelect(Graphics g, float x, float y){
		// The zoom grows by 0.05 per frame from 1 toward 2, about 20 frames; reaching 2 starts
		// level action 7 and the darkening. Shrinking back to 1 returns to the main menu.
		if(scaleAdd && scaleStep < 2){
			scaleStep += 0.05f;
			if(scaleStep >= 2){
				level.setAction(7, 1);
				isModeFadeIn = true;
			}
		}else if(!scaleAdd && scaleStep > 1){
			scaleStep -= 0.05f;
			if(scaleStep <= 1){
				setState(MAIN_MENU);
			}
		}
		
		// drawMenu draws level frames 0 and 3 at half scale, so scaling them by scaleStep × 0.5
		// brings them to full size exactly when the zoom reaches 2.
		if(scaleStep < 2){
			cover.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep,scaleStep);
			level.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep*0.5f,scaleStep*0.5f);
			level.getFrame(3).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep*0.5f,scaleStep*0.5f);
		}else{
			
			level.getFrame(0).paintFrame(g);
			
			level.getFrame(3).paintFrame(g);
			
			if(isModeFadeIn && modeFadeIn < 20){
				modeFadeIn++;
			}else if(!isModeFadeIn && modeFadeIn > 0){
				modeFadeIn--;
			}
			
			g.setColor(0,0,0,0.03f * modeFadeIn);
			g.fillRect(-160, 0, 640 + 640, 720 * 2);
			g.setColor(1,1,1,1);
			
			// While action 8 loops, a held left or right side shows action 6 or 5 instead.
			if(level.currActionId == 8 && leftClicked){
				level.getAction(6).paint(g);
			}else if(level.currActionId == 8 && rightClicked){
				level.getAction(5).paint(g);
			}else{
				level.paint(g,Global.halfScrW + x,Global.halfScrH + y);
			}
			
			level.playAction();
			// The end of action 7 shakes the screen, loops action 8 and plays a sound. The end of
			// action 9, started by a mode choice, opens level select.
			if(level.currActionId == 7 && level.isEnd()){
				ScFuncLib.shock(4, 3);
				level.setAction(8, -1);
				showParticleStone = true;
				SoundPlayer.play("stone_close");
			}else if(level.currActionId == 9 && level.isEnd()){
				setState(LEVEL_SELECT);
			}
		}
	}
	
	private boolean showParticleGate;
	private boolean showParticleStone;
	private void drawLevelSelect(Graphics g){
		
		level.getFrame(0).paintFrame(g);
		
		g.setColor(0,0,0,0.5f);
		g.fillRect(-160, 0, 640 + 640, 720 * 2);
		g.setColor(1,1,1,1);
		
		// While the finger is down, the pages follow it. After release the page may change once,
		// and the offset eases back to 0.
		if(Global.pointerPressed){
			levelOffset = (int) (Global.currX - Global.pressX);
			changed = false;
		}else{
			
			// A release more than 15% of the width past centre turns one page, if that page
			// exists, and shifts the offset by 85% of the width. Example with width 800: offset
			// 200 on page 3 becomes page 2 with offset −480, which then eases back.
			if(!changed && levelOffset > Global.scrWidth * 0.15f && levelPage > 0){
				levelOffset -= Global.scrWidth * 0.85f;
				levelPage--;
				changed = true;
			}else if(!changed && levelOffset < -Global.scrWidth * 0.15f && levelPage < levelPageSum - 1){
				levelOffset += Global.scrWidth * 0.85f;
				levelPage++;
				changed = true;
			}
			
			// Each frame removes half of the remaining offset, at least 5 and at most the fling
			// speed. Example: offset −480 with maxSpeed −50 gives a step of −240, capped to −50,
			// so the next frame shows −430.
			int absSpeed = (int) Math.abs(maxSpeed);
			
			if(levelOffset > 0){
				int addition = (int) (levelOffset * 0.5f);
				
				if(addition < 5){
					addition = 5;
				}else if(addition > absSpeed){
					addition = absSpeed;
				}
				
				levelOffset -= addition;
				// Clamping stops the offset from crossing 0.
				if(levelOffset < 0){
					levelOffset = 0;
				}
			}else if(levelOffset < 0){
				int addition = (int) (levelOffset * 0.5f);
				
				if(addition > -5){
					addition = -5;
				}else if(addition < -absSpeed){
					addition = -absSpeed;
				}
				
				levelOffset -= addition;
				if(levelOffset > 0){
					levelOffset = 0;
				}
			}
		}
		
		//draw levels
		int[] stars = mode == STORY ? Static.levelStoryStars : Static.levelChallengeStars;
		// Card backs are drawn for the current page and, one screen width to each side, for the
		// previous and next pages, except beyond the first and last page. Unlocking uses story
		// stars for both modes; the stars shown come from the current mode's array.
		for(int i = 0 ; i < 9 ; i++){
			int screenW = Static.ROTATE_MODE ? Global.scrHeight : Global.scrWidth;
			
			level.getFrame(2).paintFrame(g, levelArea[i].centerX() + levelOffset, levelArea[i].centerY());
			
			if(levelOffset > 0 && levelPage == 0){
			}else{
				level.getFrame(2).paintFrame(g, levelArea[i].centerX() + levelOffset  - screenW, levelArea[i].centerY());
			}
			
			if(levelOffset < 0 && levelPage == levelPageSum - 1){
				
			}else{
				level.getFrame(2).paintFrame(g, levelArea[i].centerX() + levelOffset + screenW, levelArea[i].centerY());
			}
			
			// Playable means unlocked (>= 0) in story mode and at least one story star (> 0) in
			// challenge mode, the same test the release handler uses to start a level.
			if((mode == CHALLENGE && Static.levelStoryStars[LevelData.levelOrder[levelPage * 9 + i]] > 0) || (mode == STORY && Static.levelStoryStars[LevelData.levelOrder[levelPage * 9 + i]] >= 0)){
				thumbs.getFrame(levelPage * 9 + i).paintFrame(g, levelArea[i].centerX() + levelOffset - 3, levelArea[i].centerY(), 0, true, 0.96f, 0.82f);
				String title = (levelPage + 1) + "-" + (i + 1);
				ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset, levelArea[i].y + 10, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
				
				// Three empty star slots are drawn first, then one filled star per star earned on
				// top of them.
				for(int j = 0 ; j < 3 ; j++){
					cover.getFrame(32).paintFrame(g, levelArea[i].centerX() + levelOffset - 50 + j * 50, levelArea[i].bottom() - 10);
				}
				
				for(int j = 0 ; j < stars[LevelData.levelOrder[i + levelPage * 9]] ; j++){
					cover.getFrame(33).paintFrame(g, levelArea[i].centerX() + levelOffset - 50 + j * 50, levelArea[i].bottom() - 10);
				}
			}else{
				chickSmall[i].paint(g, levelArea[i].centerX() + levelOffset, levelArea[i].centerY());
				levelsSmall[i].paint(g, levelArea[i].centerX() + levelOffset, levelArea[i].centerY());
				String title = (levelPage + 1) + "-" + (i + 1);
				ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset, levelArea[i].y, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
			}
			
			//draw next
			if(levelOffset < 0 && levelPage < levelPageSum - 1 && Static.levelStoryStars[LevelData.levelOrder[i + (levelPage + 1) * 9]] > (mode == CHALLENGE ? 0 : -1)){
				thumbs.getFrame(i + (levelPage + 1) * 9).paintFrame(g, levelArea[i].centerX() + levelOffset + screenW - 3, levelArea[i].centerY(), 0, true, 0.96f, 0.82f);
				String title = (levelPage + 2) + "-" + (i + 1);
				ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset + screenW, levelArea[i].y, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
			}
			
			//draw prev
			if(levelOffset > 0 && levelPage > 0){
				if(Static.levelStoryStars[LevelData.levelOrder[i + (levelPage - 1) * 9]] > (mode == CHALLENGE ? 0 : -1)){
					thumbs.getFrame(i + (levelPage - 1) * 9).paintFrame(g, levelArea[i].centerX() + levelOffset - screenW - 3, levelArea[i].centerY(), 0, true, 0.96f, 0.82f);
					String title = (levelPage) + "-" + (i + 1);
					ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset - screenW, levelArea[i].y, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
				}
			}
			
			if(levelOffset < 0 && levelPage < levelPageSum - 1 && Static.levelStoryStars[LevelData.levelOrder[i + (levelPage + 1) * 9]] <= (mode == CHALLENGE ? 0 : -1)){
				chickSmall[i].paint(g, levelArea[i].centerX() + levelOffset + screenW, levelArea[i].centerY());
				levelsSmall[i].paint(g, levelArea[i].centerX() + levelOffset + screenW, levelArea[i].centerY());
				String title = (levelPage + 2) + "-" + (i + 1);
				ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset + screenW, levelArea[i].y, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
			}
			
			if(levelOffset > 0 && levelPage > 0){
				if(Static.levelStoryStars[LevelData.levelOrder[i + (levelPage - 1) * 9]] <= (mode == CHALLENGE ? 0 : -1)){
					chickSmall[i].paint(g, levelArea[i].centerX() + levelOffset - screenW, levelArea[i].centerY());
					levelsSmall[i].paint(g, levelArea[i].centerX() + levelOffset - screenW, levelArea[i].centerY());
					String title = (levelPage) + "-" + (i + 1);
					ZumaGame.drawString(g, title, levelArea[i].centerX() + levelOffset - screenW, levelArea[i].y, 3,0,0xffffff, Global.fontBoldFree.setTrueTypeSize(40));
				}
			}
			
		}

		
		// Areas 9 to 18 hold one marker per page; the current page's marker uses the highlighted
		// frame.
		for(int i = 9 ; i < 19 ; i++){
			if(levelPage == i - 9){
				level.getFrame(8).paintFrame(g, levelArea[i]);
			}else{
				level.getFrame(7).paintFrame(g, levelArea[i].centerX(), levelArea[i].centerY(),i * 30,true,1,1);
			}
		}
		
		// Area 19 shows the current mode's title.
		ZumaGame.drawString(g, mode == STORY ? Lan.storymode : Lan.challengeMode, levelArea[19].centerX(),levelArea[19].centerY(), 3,0,0xffffff, Global.fontItalicFree.setTrueTypeSize(40));
		
		cover.getFrame(34).paintFrame(g, menuArea[6].centerX(), menuArea[6].centerY());
		if(backPressed){
			g.setColor(0.5f,0.5f,0.5f,1);
			cover.getFrame(34).paintFrame(g, menuArea[6].centerX(), menuArea[6].centerY());
			g.setColor(1,1,1,1);
		}
		
		// Opening doors slide apart 5 pixels per frame and stop being drawn at 400.
		if(doorOpen){
			if(doorOffset < 400){
				doorOffset += 5;
				int offsetX = Tool.getRandom(2) - 1;
				int offsetY = Tool.getRandom(2) - 1;
				level.getFrame(9).paintFrame(g, Global.halfScrW - doorOffset + offsetX, Global.halfScrH + offsetX);
				level.getFrame(10).paintFrame(g, Global.halfScrW + doorOffset + offsetY, Global.halfScrH + offsetY);
			}
		}else if(doorOffset > 0){
			// Closing moves 40 pixels per frame, so from 400 it takes 10 frames.
			doorOffset -= 40;
			int offsetX = Tool.getRandom(2) - 1;
			int offsetY = Tool.getRandom(2) - 1;
			
			// A level start closes with the loading halves instead of the plain doors.
			if(pendingState == LOADING){
				loading.getFrame(0).paintFrame(g, Global.halfScrW - doorOffset + offsetX, Global.halfScrH + offsetX);
				loading.getFrame(1).paintFrame(g, Global.halfScrW + doorOffset + offsetY, Global.halfScrH + offsetY);
			}else{
				level.getFrame(9).paintFrame(g, Global.halfScrW - doorOffset + offsetX, Global.halfScrH + offsetX);
				level.getFrame(10).paintFrame(g, Global.halfScrW + doorOffset + offsetY, Global.halfScrH + offsetY);
			}
			
			
			// Once fully closed, a return to the main menu starts the zoom-out below. A level
			// start hands over to the game scene and stops drawing this frame.
			if(doorOffset <= 0){
				SoundPlayer.play("door_close");
				if(pendingState == MAIN_MENU){
					scaleAdd = false;
				}else if(pendingState == LOADING){
					startGame();
					return;
				}
			}
		}
		
		// The same zoom as the mode choice, shown only behind closed doors. Coming back from level
		// select the scale is still 2, and it shrinks to 1 before returning to the menu.
		if(!doorOpen && doorOffset <= 0){
			if(scaleAdd && scaleStep < 2){
				scaleStep += 0.05f;
				if(scaleStep >= 2){
					level.setAction(7, 1);
					isModeFadeIn = true;
				}
			}else if(!scaleAdd && scaleStep > 1){
				scaleStep -= 0.05f;
				if(scaleStep <= 1){
					setState(MAIN_MENU);
				}
			}
			
			if(scaleStep < 2){
				cover.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep,scaleStep);
				level.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep*0.5f,scaleStep*0.5f);
				level.getFrame(3).paintFrame(g, Global.halfScrW, Global.halfScrH,0,true,scaleStep*0.5f,scaleStep*0.5f);
			}else{
				level.getFrame(0).paintFrame(g);
				level.getFrame(3).paintFrame(g);
			}
			
		}
		
	}
	
	private void drawMenu(Graphics g){
		// The background and half-scale level frames are drawn under every non-logo screen.
		cover.getFrame(2).paint(g);
		
		level.getFrame(0).paintFrame(g,Global.halfScrW,Global.halfScrH,0,true,0.5f,0.5f);
		level.getFrame(3).paintFrame(g,Global.halfScrW,Global.halfScrH,0,true,0.5f,0.5f);
		
		// Sound, music and share icons are drawn a second time with the filter on while pressed.
		cover.getFrame(Global.enableSound ? 36 : 35).paintFrame(g, menuArea[8]);
		if(soundPressed){
			g.setFilter(true);
			cover.getFrame(Global.enableSound ? 36 : 35).paintFrame(g, menuArea[8]);
			g.setFilter(false);
		}
		
		cover.getFrame(Static.ENABLE_BGM ? 38 : 37).paintFrame(g, menuArea[9]);
		if(musicPressed){
			g.setFilter(true);
			cover.getFrame(!Static.ENABLE_BGM ? 37 : 38).paintFrame(g, menuArea[9]);
			g.setFilter(false);
		}
		
		cover.getFrame(39).paintFrame(g, menuArea[10]);
		if(sharePressed){
			g.setFilter(true);
			cover.getFrame(39).paintFrame(g, menuArea[10]);
			g.setFilter(false);
		}
		
		cover.paint(g);
		
		// Button areas come from the cover's current frame, so they move with its animation.
		CollisionArea[] frame = cover.getCurrFrame().getReformedCollisionAreas();
		
		cover.playAction();
		// The end of action 2 (the closing action started by Play or shop back) switches to
		// pendingState. The end of any other action, here the opening action 0, starts the looping
		// idle action 1 and the glow.
		if(cover.isEnd()){
			if(cover.currActionId == 2){
				setState(pendingState);
				cover.setAction(1, -1);
				return;
			}
			cover.setAction(1, -1);
			flashAdd = true;
		}else{
			int part = cover.currentFrameID ;
			if(cover.currActionId == 0){
				int sum = cover.getCurrAction().frames.length;
				// Gate particles are flagged five frames before the opening action ends.
				if(part == sum - 5){
					showParticleGate = true;
				}
			}
		}
		
		cover.paint(g);
		if(cover.currActionId == 1){
			// The glow climbs to 15 once, then decays and holds at 5.
			if(flashAdd && flash < 15){
				flash++;
				if(flash >= 15){
					flashAdd = false;
				}
			}else if(flash > 5){
				flash--;
			}
			
			g.setFilter(true);
			g.setColor(1,1,1,0.15f);
			// Frame 4 is stacked flash times at 0.15 alpha, so the glow brightens with the count.
			for(int i = 0 ; i < flash ; i++){
				cover.getFrame(4).paintFrame(g,dogFlashArea[0]);
				cover.getFrame(4).paintFrame(g,dogFlashArea[1]);
			}
			g.setColor(1,1,1,1);
			g.setFilter(false);
		}
		
		//menu
		for(int i = 0 ; i < 3 ; i++){
			// Buttons 0 to 2 use frames 5 and 6, and buttons 3 and 4 use frames 7 and 8, taking
			// the second frame of each pair when pressed.
			if(selectedMenu == i){
				cover.getFrame(6).paintFrame(g, frame[i]);
			}else{
				cover.getFrame(5).paintFrame(g, frame[i]);
			}
		}
		
		for(int i = 3 ; i < 5 ; i++){
			
			
			if(selectedMenu == i){
				cover.getFrame(8).paintFrame(g, frame[i]);
			}else{
				cover.getFrame(7).paintFrame(g, frame[i]);
			}
		}
		
		for(int i = 0 ; i < Lan.gameMenu.length ; i++){
			if(selectedMenu == i){
				ZumaGame.drawString0(g, Lan.gameMenu[i], frame[i].centerX(), frame[i].centerY(), 3,0x22000000,0x88888888, Global.fontItalicFree.setTrueTypeSize(36));
			}else{
				ZumaGame.drawString0(g, Lan.gameMenu[i], frame[i].centerX(), frame[i].centerY(), 3,0, 0xffffff, Global.fontItalicFree.setTrueTypeSize(36));
			}
		}
		
		// Total story stars decide the title shown on frame area 5.
		int starCount = 0;
		for(int i = 0 ; i < Static.levelStoryStars.length ; i++){
			// Locked levels hold -1 and add nothing.
			starCount += Math.max(0, Static.levelStoryStars[i]);
		}
		
		// The title of the last threshold in Lan.star that the total reaches; 11 when it reaches
		// every one.
		int starIndex = 11;
		// Finds the first threshold the total does not reach and takes the title before it.
		// Example with thresholds 0, 10, 20: a total of 15 stops at 20 and shows title 1.
		for(int i = 0 ; i < Lan.star.length ; i++){
			if(starCount < Lan.star[i]){
				starIndex = i - 1;
				break;
			}
		}
		ZumaGame.drawString0(g, Lan.info[starIndex], frame[5].centerX(), frame[5].centerY(), 3,0,0xffffff, ZumaGame.scoreFont.setTrueTypeSize(20));
		
		// Loops the ball colour chosen at random by setState(MAIN_MENU).
		ball.playAction(ballId, -1);
		ball.paint(g, frame[6]);

		ZumaGame.drawString0(g, handler.getVersionName(), Global.scrWidth - 2, 0, 24, 0x22000000,0xffffff, Global.fontBoldFree.setTrueTypeSize(16));
	}
	
	private void drawLogo(Graphics g){
		// The first frame hides the platform splash and jumps straight to step 150.
		if(logoStep == 0){
			handler.hideSplash();
			
			logoStep = 150;
		}
		
		g.setColor2D(0xffffffff);
		g.fillRect(-160, -160, 640 + 800, 720 * 2);
		
		// Steps advance by 2 per frame. From 150, frame 0 fades in until 200, holds until 250,
		// then a black fill fades in until 300.
		if(logoStep < 50){
			g.setColor(1,1,1,logoStep / 50f);
			logo.getFrame(1).paintFrame(g);
			g.setColor(1,1,1,1);
		}else if(logoStep < 100){
			logo.getFrame(1).paintFrame(g);
		}else if(logoStep < 150){
			g.setColor(1,1,1,1f - (logoStep - 100) / 50f);
			logo.getFrame(1).paintFrame(g);
			g.setColor(1,1,1,1);
		}else if(logoStep < 200){
			g.setColor(1,1,1,(logoStep - 150) / 50f);
			logo.getFrame(0).paintFrame(g);
			g.setColor(1,1,1,1);
		}else if(logoStep < 250){
			logo.getFrame(0).paintFrame(g);
		}else if(logoStep <= 300){
			logo.getFrame(0).paintFrame(g);
			g.setColor2D(0x00000000);
			g.setColor(0,0,0,1f - (300 - logoStep) / 50f);
			g.fillRect(-160, -160, 640 + 800, 720 * 2);
		}
		
		g.setColor(1,1,1,1);
		// The equality checks at 200 and 250 rely on the step staying even; counting from 150 by 2
		// hits both exactly.
		if(logoStep < 300){
			logoStep += 2;
			
			if(logoStep == 200){
				handler.laterInit();
			}
			
			if(logoStep == 250){
				// Menu sprites load here, during the logo, because init skips them in the LOGO
				// state.
				initResources();
			}
		}else{
			// The logo sprite is released before the menu takes over.
			logo.clear();
			logo = null;
			setState(MAIN_MENU);
		}
		
	}
	
	public void startGame(){
		// Resets the shared loading display, then makes the game scene the current system.
		SimpleGame.showLoading = true;
		SimpleGame.loadingProgress = 0;
		SimpleGame.loadingStop = 100;
		
		game.setCurrSys(game.scene, -1, true, true, false);
		
	}
	
	/**
	 * Reads the record in exactly the order saveArchive writes it: per-level story and challenge
	 * stars, three story and challenge score pairs per level, coins, shop levels, the sound and
	 * music switches, a stored day and a flag. Without a record the defaults stay. On a read
	 * failure the trace is printed, and fields already read keep their new values.
	 */
	public void loadArchive() {
		DataBase internalDB;
		// iOS uses the generic store and other platforms the phone store, both under the same path
		// and name.
		if(Gdx.app.getType() == Application.ApplicationType.iOS){
			internalDB = new DataBase("brivavan/zuma0/", "zuma_anubis");
		}else{
			internalDB = new DataBasePhone("brivavan/zuma0/", "zuma_anubis");
		}
		
		try {
			if(!internalDB.exists()) return;
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(internalDB.getRec()));
			
			int cnt = dis.readInt();
			for(int i = 0 ; i < cnt ; i++){
				Static.levelStoryStars[i] = dis.readInt();
				Static.levelChallengeStars[i] = dis.readInt();
			}
			
			for(int i = 0 ; i < cnt * 3 ; i++){
				Static.levelStoryScores[i] = dis.readInt();
				Static.levelChallengeScores[i] = dis.readInt();
			}
			
			coins = dis.readInt();
			
			cnt = dis.readInt();
			for(int i = 0 ; i < cnt ; i++){
				Static.levels[i] = dis.readInt();
			}
			// Derived value: the LUCKY entry indexed by the current level of the NO_LUCKY shop
			// prop.
			Static.sameColorProb = Static.LUCKY[Static.levels[Static.NO_LUCKY]];
			
			Global.enableSound = dis.readBoolean();
			Static.ENABLE_BGM = dis.readBoolean();
			
			Static.lastShowRateDate = dis.readInt();
			
			Static.adRemoved = dis.readBoolean();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the layout loadArchive reads. The score loop writes levelStoryScores.length pairs,
	 * while loading reads three per level, so the arrays must keep three scores per level for the
	 * record to read back.
	 */
	public void saveArchive() {
		DataBase internalDB;
		if(Gdx.app.getType() == Application.ApplicationType.iOS){
			internalDB = new DataBase("brivavan/zuma0/", "zuma_anubis");
		}else{
			internalDB = new DataBasePhone("brivavan/zuma0/", "zuma_anubis");
		}
		
		int cnt = Static.levelStoryStars.length;
		internalDB.putInt(cnt);
		for(int i = 0 ; i < cnt ; i++){
			internalDB.putInt(Static.levelStoryStars[i]);
			internalDB.putInt(Static.levelChallengeStars[i]);
		}
		
		for(int i = 0 ; i < Static.levelStoryScores.length ; i++){
			internalDB.putInt(Static.levelStoryScores[i]);
			internalDB.putInt(Static.levelChallengeScores[i]);
		}
		
		internalDB.putInt(coins);
		
		cnt = Static.levels.length;
		internalDB.putInt(cnt);
		for(int i = 0 ; i < cnt ; i++){
			internalDB.putInt(Static.levels[i]);
		}
		
		internalDB.putBool(Global.enableSound);
		internalDB.putBool(Static.ENABLE_BGM);
		
		internalDB.putInt(Static.lastShowRateDate);
		
		internalDB.putBool(Static.adRemoved);
		
		// storeRec commits the values queued by the puts.
		internalDB.storeRec();
		
		// Recomputed so a just-bought upgrade takes effect without reloading.
		Static.sameColorProb = Static.LUCKY[Static.levels[Static.NO_LUCKY]];
	}
	
	
	@Override
	public void keyUp(int keyCode) {
		// The back key mirrors each screen's own exit. Help closes its panels, mode choice zooms
		// out, level select closes the doors, and the shop and purchase panels slide out. On the
		// main menu it asks the handler for an exit dialog.
		if(keyCode == Keys.BACK){
			if(state == HELP){
				helpStep = 17;
				helpOut = false;
			}else if(state == MODE_SELECT){
				scaleAdd = false;
			}else if(state == LEVEL_SELECT){
				pendingState = MAIN_MENU;
				doorOffset = Global.halfScrW;
				doorOpen = false;
				SoundPlayer.play("door_closing");
			}else if(state == MAIN_MENU){
				ZumaMain.instance.handler.showExitDialog();
			}else if(state == SHOP){
				cover.setAction(2, 1);
				menuIn = false;
				menuOffsetIndex = menuOffset.length - 1;
				pendingState = MAIN_MENU;
			}else if(state == IAP){
				menuIn1 = false;
				menuOffsetIndex1 = menuOffset.length - 1;
				
				pendingState = SHOP;
			}
		}
	}

	public void setState(int state) {
		this.state = state;
		if(state == MAIN_MENU){
			// Entering the menu replays the cover's opening action 0 and picks one of seven ball
			// colours.
			cover.setAction(0, 1);
			ballId = Tool.getRandom(7);
		}else if(state == IAP){
		}else if(state == SHOP){
			// The shop slides in from the top of the offset table.
			menuIn = true;
			menuOffsetIndex = 0;
		}else if(state == HELP){
			// Help plays its intro action, then opens the panels from step 0.
			help.setAction(0, 1);
			helpStep = 0;
			helpOut = true;
		}else if(state == MODE_SELECT){
			scaleStep = 1;
			scaleAdd = true;
		}else if(state == LEVEL_SELECT){
			// The doors start closed at the centre and slide apart.
			doorOffset = 0;
			doorOpen = true;
			SoundPlayer.play("door_opening");
		}
	}
	
}
