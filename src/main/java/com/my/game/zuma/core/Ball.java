/*
 * A single chain ball: one colour on a rail, or a ball fired from the shooter. It holds a rail
 * distance POS, a screen position and heading, movement timing, and an optional prop with a
 * countdown. Chain code moves it with shouldUpdate plus advancePos, or with the attract and
 * back-step methods, copies timing between neighbours with changePower, and places it on screen
 * through setXY. Shots use updateShoot, getPos and renderShoot. Static state is shared by every
 * ball: the speed table, the live prop count PROP_SUM, the colour history used by randomBall, and
 * one particle system built lazily on the first prop. update must run each tick so the glow and
 * prop timers count down.
 */
package com.my.game.zuma.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.brivavan.android.resource.CatFileReader;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Frame;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.particle.initializer.ColorInitializer;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaScene;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class Ball{
	/**
	 * Prop codes index propStr and PROP_TIME directly, so any new code needs an entry at the same
	 * index in both arrays.
	 */
	public static final int NoProp = 	0;
	public static final int BackProp = 	1;		//倒退
	public static final int SlowProp = 	2;		//减速
	public static final int PauseProp = 	3;	//暂停
	public static final int AimProp = 	4;		//瞄准
	public static final int BombProp = 	5;		//炸弹
	public static final int ClearProp = 	6;		//清除
	public static final int UniversalProp = 7;  //万能
	public static final int LightningProp = 8;  //闪电
	public static final int FastProp = 9;  //加速
	public static final int CloudProp = 10;  //妖球

	public enum BALL_TYPE{RailBall, LineBall};

	private static ColorInitializer color;

	public static ParticleSystemDef def;
	public static CatParticleSystem particle;

	private int id = 0;
	public float POS = 0;

	// the state of ball  //
	private float update_time = 0f;
	private float attract_time = 0f;
	private int current_frame = 0;
	private float degree = 0;
	public float x = -100;
	public float y = -100;
	private float sx = 0;
	private float sy = 0;
	public int energyBall;

	/**
	 * getPos reads this table: index 2 for lightning, 3 for clear, 4 for cloud, and otherwise the
	 * caller's ballType argument.
	 */
	private int [] shootSpeed = { 16, 40, 64, 32, 32 };
	private float backSteps = 0;
	private boolean throughGap = false;

	/**
	 * The two most recent colours returned by randomBall() across all balls, which it uses to
	 * repeat colours.
	 */
	private static int lastColor;
	private static int lastColor2;

	private Playerr ballSprite;
	private Playerr propSprite;

	private RollEngine engine;

	/**
	 * moveInteval, not FRAME_TIME, is the interval shouldUpdate checks. FRAME_TIME only changes to
	 * 0.018 for LineBall balls in updateParam.
	 */
	private float FRAME_TIME = Static.INTERVAL;
	private float moveInteval = FRAME_TIME;
	public float speed = NORMAL_SPEED;

	private int radious = 8;

	private boolean posLock = false;

	static public float SPEED_MULTI_VALUE = 2;
	/**
	 * These speeds are derived from SPEED_MULTI_VALUE when the class loads and again in
	 * setSpeedMulti. With the default multiplier of 2 they are normal 2, slow 1, very slow 0.5 and
	 * FF 8. Balls keep whatever speed they were already given.
	 */
	public static float NORMAL_SPEED = SPEED_MULTI_VALUE  * 1f;
	public static float SLOW_SPEED = SPEED_MULTI_VALUE * 1f/2;
	public static float VERY_SLOW_SPEED = 1f * SPEED_MULTI_VALUE/4;
	public static float FAST_SPEED = 12f;
	public static float LESS_BALL_FAST_SPEED = 8f;
	public static float FF_SPEED = SPEED_MULTI_VALUE * 4f;
	public static float BACK_SPEED = -2f;
	public static float ATTRACT_SPEED = -16;
	public static float[] BOUNCE_SPEED = new float[]{-2, -4, -6, -12};

	private static Random random = new Random();
	public static final float BACK_INTEVAL = Static.INTERVAL;
	public static final float ATTRACT_INTEVAL = Static.INTERVAL;
	public static final float NORMAL_INTEVAL = Static.INTERVAL;
	public static final float SLOW_INTEVAL = Static.INTERVAL;
	public static final float FAST_INTEVAL = Static.INTERVAL;
	/**
	 * Negative on purpose: setPauseTime puts update_time below zero, so shouldUpdate needs an
	 * extra 2/45 of accumulated delta before it fires again.
	 */
	public static final float WAIT_TIME = -2f / 45;
	public static final int FRAME_NUMBER = 128;
	public static final int FRAME_SPEED = 4;
	public static final int fireballRadius = 64;
	public static final int bombRadius = 140;

	public static final String[] propStr = { " ", ">>", "S", "P", "A", "B", "C", "U", "L", "FF", "Y" };
	/**
	 * Counted down by the delta passed to update. The 60*60 entries give 3600, against 20 for the
	 * short props.
	 */
	public static final float[] PROP_TIME = { 60*60, 20, 20, 20, 20, 20, 20, 60*60, 60*60, 60*60, 60*60 };
	public static final String[] colorStr = { "红", "绿", "黄", "蓝", "紫", "白", "黑" };
	public static final int[] colorRGB = { 0xff0000, 0x00ff00, 0xffff00, 0x0000ff, 0x9a03fd, 0xffffff, 0x000 };
	public static final int[] colorShopRGB = { 0x00ff00, 0xff0000, 0x0000ff, 0xffff00, 0x0080ff, 0xff0000, 0xff0000 };

	/**
	 * Number of balls currently holding a prop. It goes up in both setPropType methods and down
	 * only when update lets a prop expire; clearProp leaves it unchanged.
	 */
	public static int PROP_SUM = 0;
	public static final int MAX_PROP_SUM = 5;

	public float propTime;
	private float propScale;

	public static float ballScale = 0.59555554f;

	public boolean alphaAdd = true;

	public float alpha;

	public BALL_TYPE ballType;

	public int propType = NoProp;

	public boolean shooted;

	/**
	 * initSprites gets the id as a parameter because the field is not set yet. The ball starts as
	 * a RailBall using the default FRAME_TIME.
	 */
	public Ball(int id, float pos) {
		initSprites(id, pos);
		this.id = id;
		POS = pos;
		ballType = BALL_TYPE.RailBall;
	}
	
	/**
	 * Runs updateParam after the chained constructor, so a LineBall gets its shorter FRAME_TIME.
	 */
	public Ball(int id, int pos, BALL_TYPE ballType) {
		this(id, pos);
		this.ballType = ballType;
		updateParam();
	}
	
	public Ball(int id, int pos, float x, float y, BALL_TYPE ballType) {
		initSprites(id, pos);
		this.id = id;
		POS = pos;
		this.x = x;
		this.y = y;
		// A new ball is never position-locked, so setXY takes effect here and sets the heading to
		// 90.
		setXY(new float[]{x, y, 90});
		this.ballType = ballType;
		updateParam();
	}

	/**
	 * Copies only the colour, screen position, heading and rail distance from the model. ballType
	 * stays null, and prop and movement timing keep their defaults.
	 */
	public Ball(Ball model, float pos) {
		initSprites(model.id, pos);
		id = model.id;
		x = model.x;
		y = model.y;
		degree = model.getDegree();
		POS = pos;
	}

	public Ball setEngine(RollEngine engine) {
		this.engine = engine;
		return this;
	}

	/**
	 * Only the multiplier-based speeds change. The other fields get the same constants again, and
	 * BOUNCE_SPEED gets a fresh array.
	 */
	public static void setSpeedMulti(float speedMulti) {
		SPEED_MULTI_VALUE = speedMulti;

		NORMAL_SPEED = SPEED_MULTI_VALUE  * 1f;
		SLOW_SPEED = SPEED_MULTI_VALUE * 1f/2;
		VERY_SLOW_SPEED = 1f * SPEED_MULTI_VALUE/4;
		FAST_SPEED = 12f;
		LESS_BALL_FAST_SPEED = 8f;
		FF_SPEED = SPEED_MULTI_VALUE * 4f;
		BACK_SPEED = -2f;
		ATTRACT_SPEED = -16;
		BOUNCE_SPEED = new float[]{-2, -4, -6, -12};
	}

	private void updateParam() {
		if(ballType == BALL_TYPE.LineBall) {
			FRAME_TIME = 0.018f;
		}
	}
	
	public void setDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * Draws uniformly until it hits an index whose flag is true. At least one entry must be true,
	 * or the loop never ends.
	 */
	public static int randomBall(boolean[] exist){
		int r = random.nextInt(exist.length);//颜色总数
		while (!exist[r]) {
			r = random.nextInt(exist.length);
		}
		return r;
	}

	/**
	 * The first roll returns lastColor and leaves the history as it is. Otherwise a uniform colour
	 * is drawn, a second roll may swap it for lastColor2, and the history shifts. For example,
	 * with lastColor 3 and lastColor2 1, a miss followed by a hit returns 1 and leaves lastColor 1
	 * and lastColor2 3.
	 */
	public static int randomBall(){
		if(Tool.getRandom(100) < Static.sameColorProb) {
			return lastColor;
		}

		int r = random.nextInt(Static.ColorSum);//颜色总数
		if(Tool.getRandom(100) < Static.sameColorProb) {
			r = lastColor2;
		}
		lastColor2 = lastColor;
		lastColor = r;
		return r;
	}
	
	/**
	 * Both sprites load the same "Balls" sheet. ballSprite loops the action for this colour.
	 * propSprite gets an action only when a prop is drawn.
	 */
	private void initSprites(int id, float pos) {
		ballSprite = new Playerr(Sys.spriteRoot + "Balls", true, true);
		ballSprite.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		ballSprite.playAction(id, -1);
		ballSprite.setScale(ballScale);

		propSprite = new Playerr(Sys.spriteRoot + "Balls", true, true);
		propSprite.setScale(ballScale);
		propSprite.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * Switches the sprite's action id directly, so the colour changes without restarting the
	 * animation.
	 */
	public void setId(int id){
		this.id = id;
		ballSprite.currActionId = id;
	}

	public int getId(){
		return id;
	}

	public Ball resetPos(){
		POS = 0;
		return this;
	}

	public static void center(Sprite sprite,float xx, float yy) {
		sprite.setPosition(xx -sprite.getWidth()/2, yy - sprite.getHeight()/2);
	}

	/**
	 * The array is [x, y, degree]. This setter does nothing while the position is locked; the
	 * setXY* variants below write regardless of the lock.
	 */
	public void setXY(float[] pos){
		if(isPositionLock()) return;
		x = pos[0];
		y = pos[1];
		degree = pos[2];
	}

	public void setXYNotDegress(float[] pos) {
		x = pos[0];
		y = pos[1];
		degree = pos[2];
	}

	public void setXYAllDegress(float[] pos) {
		x = pos[0];
		y = pos[1];
		degree = pos[2];
	}

	public void setXYAll(float[] pos) {
		x = pos[0];
		y = pos[1];
		degree = pos[2];
	}

	public float getPOS(){
		return POS;
	}

	/**
	 * Converts the step count into a distance by multiplying by a speed. The int parameter shadows
	 * the ballType field. For example, a lightning ball with POS 3 returns 3 * 64 = 192. An
	 * argument of 0 uses the level's BALL_SPEED entry.
	 */
	public float getPos(int ballType){
		if(propType == LightningProp) return POS * shootSpeed[2];
		else if(propType == ClearProp) return POS * shootSpeed[3];
		else if(propType == CloudProp) return POS * shootSpeed[4];
		else if(ballType != 0) return POS * shootSpeed[ballType];
		else return POS * Static.BALL_SPEED[Static.levels[Static.NO_BALL_SPEED]];
	}

	public float getDegree(){
		return degree;
	}

	/**
	 * True once the centre leaves the screen. Cloud balls get a 640-pixel margin on every side.
	 * Rotate mode shifts each bound by half the width–height difference.
	 */
	public boolean isDead(){
		if(!Static.ROTATE_MODE) {
			if(propType == CloudProp) {
				if((x > Global.scrWidth+640)||(x < -640) || (y < -640) || (y > Global.scrHeight+640)) return true;
			}
			else if((x > Global.scrWidth)||(x < 0) || (y < 0) || (y > Global.scrHeight)) return true;
		}
		else {
			if(propType == CloudProp) {
				// In rotate mode the bounds are shifted by half the screen difference. For example
				// W=480, H=800 gives x in [-160, 640] and y in [160, 640].
				if((x > Global.scrWidth - (Global.scrWidth-Global.scrHeight)/2 + 640)||(x < (Global.scrWidth-Global.scrHeight)/2 - 640) || (y < (Global.scrHeight-Global.scrWidth)/2 - 640)
						|| (y > Global.scrHeight - (Global.scrHeight-Global.scrWidth)/2 + 640)) return true;
			}
			else if((x > Global.scrWidth - (Global.scrWidth-Global.scrHeight)/2)||(x < (Global.scrWidth-Global.scrHeight)/2) || (y < (Global.scrHeight-Global.scrWidth)/2)
					|| (y > Global.scrHeight - (Global.scrHeight-Global.scrWidth)/2)) return true;
		}
		return false;
	}

	/**
	 * Uses exactly the same bounds as isDead, including the cloud margin and the rotate-mode
	 * shift.
	 */
	public boolean couldShoot(){
		if(!Static.ROTATE_MODE) {
			if(propType == CloudProp) {
				if((x > Global.scrWidth+640)||(x < -640) || (y < -640) || (y > Global.scrHeight+640)) return true;
			}
			else if((x > Global.scrWidth)||(x < 0) || (y < 0) || (y > Global.scrHeight)) return true;
		}
		else {
			if(propType == CloudProp) {
				if((x > Global.scrWidth - (Global.scrWidth-Global.scrHeight)/2 + 640)||(x < (Global.scrWidth-Global.scrHeight)/2 - 640) || (y < (Global.scrHeight-Global.scrWidth)/2 - 640)
						|| (y > Global.scrHeight - (Global.scrHeight-Global.scrWidth)/2 + 640)) return true;
			}
			else if((x > Global.scrWidth - (Global.scrWidth-Global.scrHeight)/2)||(x < (Global.scrWidth-Global.scrHeight)/2) || (y < (Global.scrHeight-Global.scrWidth)/2)
					|| (y > Global.scrHeight - (Global.scrHeight-Global.scrWidth)/2)) return true;
		}
		return false;
	}

	/**
	 * energyBall is decremented on every call, even past zero; isEnergyBall only tests for a
	 * positive value. The frame counter steps by 4 and wraps at 128, so a cycle takes 32 calls.
	 */
	public boolean update(float delta) {
		energyBall--;

		if(propType != NoProp) {
			propTime -= delta;
			// An expired prop also lowers the global PROP_SUM, which keeps that count in step with
			// the props actually on the rail.
			if(propTime < 0) {
				propType = NoProp;
				PROP_SUM--;
				System.out.println("prop removed!!");
			}
		}

		current_frame += FRAME_SPEED;
		if(current_frame >= FRAME_NUMBER) current_frame = 0;
		return true;
	}

	public void updateShoot() {
		current_frame += FRAME_SPEED;
		// Each call adds one step; getPos turns the step count into distance travelled.
		POS += 1;
		if(current_frame >= FRAME_NUMBER) current_frame = 0;
	}
	
	public void setEnergyBall(){
		// 15 * 30 = 450 update calls of glow.
		energyBall = 15 * 30;
	}
	
	public boolean isEnergyBall(){
		return energyBall > 0;
	}
	
	public void render(Graphics g) {
		if(propType == NoProp) {
			// Java's % keeps the sign of the dividend, so a value below minus the frame count
			// stays negative and is corrected by the next check. With 32 frames, -40 becomes -8
			// and then 24.
			ballSprite.currentFrameID = (ballSprite.currentFrameID+ballSprite.getCurrActionFrameSum())%ballSprite.getCurrActionFrameSum();
			if(ballSprite.currentFrameID < 0) {
				System.out.println("球帧数为负数？？！！" + ballSprite.currentFrameID);
				ballSprite.currentFrameID += ballSprite.getCurrActionFrameSum();
			}
			// Offsets by -90 so the sprite faces along the rail heading.
			ballSprite.setRotate(-degree - 90);
			ballSprite.paint(g, x, y);

			// Alpha rises by 0.1 and falls by 0.05 per render, so a pulse is 10 frames up and 20
			// down. The extra copies are drawn with filtering on.
			if(energyBall > 0) {
				g.setFilter(true);
				if(alphaAdd) {
					alpha += 0.1f;
					if(alpha >= 1) {
						alpha = 1;
						alphaAdd = false;
					}
				}
				else {
					alpha -= 0.05f;
					if(alpha <= 0) {
						alpha = 0;
						alphaAdd = true;
					}
				}
				g.setColor(1, 1, 1, alpha);
				ballSprite.paint(g, x, y);
				ballSprite.paint(g, x, y);
				g.setColor(1, 1, 1, 1);
				g.setFilter(false);
			}
		}
		if(propType == UniversalProp) {
			propSprite.setRotate(-degree);
			propSprite.playAction(8, -1);
			propSprite.paint(g, x, y);
		}
		if(Static.DEBUG_BALL) {
			g.setColor2D(colorRGB[id]);
			g.fillArc(x - 16, y - 16, 32, 32, 0, 360);
		}

		// Props 1 to 5 use a sheet frame at id + (propType-1)*7 + 8, one block of 7 colours per
		// prop. Green (id 1) with SlowProp (2) gives 1 + 7 + 8 = 16.
		if(propType > 0 && propType < 6) {
			Frame f = ballSprite.getFrame(id + (propType-1) * 7 + 8);
			f.paintFrame(g, x, y, degree, false, ballScale, ballScale);
			// Pop-in effect: propScale starts at 3 and loses 0.05 per render. It is drawn enlarged
			// for 40 renders until it reaches 1, then fades at scale 1 using propScale as alpha.
			if(propScale > 1) {
				propScale -= 0.05f;
				g.setColor2DWithRender(colorRGB[id]);
				g.setFilter(true);
				f = ballSprite.getFrame(propType-1);
				f.paintFrame(g, x, y, degree, false, propScale, propScale);
				g.setFilter(false);
				g.setColor(1, 1, 1, 1);
			}
			else if(propScale > 0.01f) {
				propScale -= 0.05f;
				g.setColor2DWithRender(colorRGB[id]);
				g.setColor(g.r, g.g, g.b, propScale);
				g.setFilter(true);
				f = ballSprite.getFrame(propType-1);
				f.paintFrame(g, x, y, degree, false, 1, 1);
				g.setFilter(false);
				g.setColor(1, 1, 1, 1);
			}
		}

		if(Static.DEBUG_BALL) {
			g.setColor2D(0xffffff);
			g.setFont(Global.fontBoldFree.setTrueTypeSize(12));
			g.drawString(POS+"", x, y, 17);
		}
	}

	/**
	 * The requested scale is applied only for this call and restored from oldScale at the end.
	 * Props 0 to 5 draw frame 0 of the current action; the other props switch to their own
	 * actions.
	 */
	public void renderShoot(Graphics g, float ofx, float ofy, float scale) {
		float oldScale = ballSprite.scaleX;

		ballSprite.setScale(scale);
		if(propType < ClearProp) {
			ballSprite.currentFrameID = 0;

			ballSprite.setRotate(-degree);
			ballSprite.paint(g, x + ofx, y + ofy);
		}
		else if(propType == UniversalProp) {
			ballSprite.setRotate(-degree);
			ballSprite.playAction(propType+1, -1);
			ballSprite.paint(g, x + ofx, y + ofy);
		}
		else if(propType == CloudProp) {
			// particle is shared by all balls, so it is moved to this ball and stepped once per
			// render before being painted twice.
			if(shooted) {
				particle.setPosition(x, y);

				particle.onUpdate();
				particle.paint(g, ofx, ofy);
				particle.paint(g, ofx, ofy);
			}
			else {
				g.setColor2DWithRender(Ball.colorRGB[id]);
				ballSprite.setScale(1);
				ballSprite.playAction(11, -1);
				ballSprite.setRotate(degree - 90);
				ballSprite.paint(g, x + ofx, y + ofy);
				propSprite.setScale(1);
				propSprite.playAction(12, -1);
				propSprite.setRotate(-degree);
				propSprite.paint(g, x + ofx, y + ofy);
				g.setColor2DWithRender(0xffffff);
			}
		}
		else {
			ballSprite.setScale(1);

			ballSprite.setRotate(-degree);
			ballSprite.playAction(propType+1, -1);
			if(propType != UniversalProp) g.setFilter(true);
			ballSprite.paint(g, x + ofx, y + ofy);
			if(propType != UniversalProp) g.setFilter(false);
			ballSprite.setScale(Ball.ballScale);
		}

		ballSprite.setScale(oldScale);
		
		if(Static.DEBUG_BALL) {
			g.setColor2D(Ball.colorRGB[id]);
			g.fillArc(x - 16, y - 16, 32, 32, 0, 360);
		}
	}


	//检查是否在火球爆炸范围内
	public boolean checkFireballRadius(Ball ball){
		// Squared distances avoid a square root: radius 64 gives a limit of 4096. Balls at POS 0
		// or below never count.
		if(ball.getPOS() <= 0)
			return false;
		return Math.pow(x-ball.x, 2)+Math.pow(y-ball.y, 2)<=Math.pow(fireballRadius, 2);
	}

	//检查是否在炸弹爆炸范围内
	public boolean checkBombRadius(Ball ball){
		if(ball.getPOS() <= 0)
			return false;
		// Same test with radius 140, a squared limit of 19600.
		return Math.pow(x-ball.x, 2)+Math.pow(y-ball.y, 2)<=Math.pow(bombRadius, 2);
	}

	//检查是否碰到
	public boolean checkCollision(Ball ball){
		// A ball strictly between a block's start and end, on a block with a nonzero end, is
		// inside a tunnel and cannot be hit. ZumaScene.instance must be set before this runs.
		Block[] blocks = ZumaScene.instance.blocks;
		if(blocks != null) {
			for(int i = 0; i < blocks.length; i++) {	// 这样可以配置多个隧道
				if(blocks[i].end != 0) {
					if(ball.POS > blocks[i].start && ball.POS < blocks[i].end)
						return false;//位于隧道中
				}
			}
		}

		if(ball.getPOS() <= 0)
			return false;
		// Strict less-than, so two balls exactly one ball size apart do not collide.
		return Math.pow(x-ball.x, 2)+Math.pow(y-ball.y, 2)< Rail.getBallSize()*Rail.getBallSize();
	}

	public float getDistance(Ball ball){
		return (float)Math.sqrt(Math.pow(x-ball.x, 2)+Math.pow(y-ball.y, 2));
	}

	public float getDistance(float x, float y){
		return (float)Math.sqrt(Math.pow(this.x-x, 2)+Math.pow(this.y-y, 2));
	}

	public boolean distanceSuitable(Ball ball) {
		// Measured in rail steps, not screen pixels.
		return Math.abs(this.POS - ball.getPOS()) <= Rail.getBetweenBallStep();
	}
	
	public float distance(float[] xy) {
		return (float) Math.sqrt(Math.pow(x-xy[0], 2)+Math.pow(y-xy[1], 2));
	}

	public double distance(double[] xy) {
		return Math.sqrt(Math.pow(x-xy[0], 2)+Math.pow(y-xy[1], 2));
	}
	
	public float distance(Ball xy) {
		return (float) Math.sqrt(Math.pow(x-xy.x, 2)+Math.pow(y-xy.y, 2));
	}
	
	public void onlyAddPos(int i){
		POS += i;
	}

	/**
	 * The frame counters move with the ball. The float product is cast back to int, which
	 * truncates: i = 0.5 adds 2. When going backwards, a counter below zero jumps to 127 instead
	 * of wrapping by the exact amount. The sprite's frame id may go negative; render normalises
	 * it.
	 */
	public void addPOS(float i){
		POS += i;
		if(i < 0) {
			current_frame += FRAME_SPEED * i;
			ballSprite.currentFrameID += FRAME_SPEED * i;
			if(current_frame < 0) current_frame = FRAME_NUMBER - 1;
		} else {
			current_frame += FRAME_SPEED * i;
			ballSprite.currentFrameID += FRAME_SPEED * i;
		}
		current_frame %= FRAME_NUMBER;
	}

	/**
	 * A null neighbour always gives false. The limit is one ball size plus 2 rail steps.
	 */
	public boolean withBackPowerBlank(Ball ball) {
		if(ball == null) return false;	// 认为主动退力无限大，没有blank
		return Math.abs(ball.getPOS() - POS) <= Rail.getBallSize() + 2;
	}

	public boolean notHaveObviousGap(Ball ball) {
		if(ball == null) return false;	// 认为主动退力无限大，没有blank
		return Math.abs(ball.getPOS() - POS) <= Rail.getBetweenBallStep();
	}

	/**
	 * On reaching the interval, any leftover time is discarded rather than carried over, so this
	 * returns true at most once per call.
	 */
	public boolean shouldUpdate(float delta) {
		this.update_time += delta;
		if(update_time >= moveInteval) {
			update_time = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * Each interval removes 12 back steps, and getBackFinish turns true once the total is zero or
	 * less.
	 */
	public boolean shouldBackUpdate(float delta) {
		this.attract_time += delta;
		if(attract_time >= ATTRACT_INTEVAL) {
			backSteps += -12;
			attract_time = 0;
			return true;
		}
		return false;
	}
	
	public float getBounceSpeed() {
		// Reverses the *16 scaling in setAttractTime(float): 48 back steps give -3.
		return -backSteps/16f;
	}
	
	/**
	 * 往前
	 */
	public void advancePos() {
		// A negative speed moves the ball backwards, but the sprite frame still advances by one.
		POS += speed;
		ballSprite.currentFrameID++;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public void setUpdateTime(float time) {
		this.moveInteval = time;
	}

	/**
	 * Back steps are 16 per unit, so 3 gives 48, which shouldBackUpdate uses up in 4 intervals.
	 */
	public void setAttractTime(float backSteps) {
		moveInteval = ATTRACT_INTEVAL;
		speed = ATTRACT_SPEED;
		this.backSteps = backSteps * 16;
		this.attract_time = 0;
	}

	public void setAttractTime(int array) {
		// Clamped to 8..12, giving 256 to 384 back steps, which takes 22 to 32 intervals at 12 per
		// interval.
		if(array < 8) array = 8;
		else if(array > 12) array = 12;
		moveInteval = ATTRACT_INTEVAL;
		speed = ATTRACT_SPEED;
		this.backSteps = array * 32;
		this.attract_time = 0;
	}

	public void setNormalState() {
		moveInteval = ATTRACT_INTEVAL;
		speed = Ball.NORMAL_SPEED;
	}

	public void setSlowState() {
		moveInteval = ATTRACT_INTEVAL;
		speed = SLOW_SPEED;
	}
	
	public void setFastState() {
		moveInteval = ATTRACT_INTEVAL;
		speed = FF_SPEED;
	}

	public void updateBallState(Rail.SpeedMode mode) {
		// A Rail.SpeedMode sets the interval and the speed together.
		this.moveInteval = mode.inteval;
		this.speed = mode.speed;
	}
	
	public void setPauseTime() {
		update_time = WAIT_TIME;
	}
	
	public float getUpdateTime() {
		return moveInteval;
	}
	
	public float getTime() {
		return update_time;
	}
	
	public void changePower(Ball front) {
		// Copies timing, back-step progress and attract timer from the ball in front so the chain
		// moves in step. The prop is not copied.
		this.moveInteval = front.getUpdateTime();
		this.speed = front.getSpeed();
		this.update_time = front.getTime();
		this.backSteps = front.backSteps;
		this.attract_time = front.attract_time;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public void setPos(float POS) {
		this.POS = POS;
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean getBackFinish() {
		return backSteps <= 0;
	}
	
	public void setBackStep(int backSteps) {
		this.backSteps = backSteps;
	}

	public int getRadius() {
		return radious;
	}

	public void setRadius(int radious) {
		this.radious = radious;
	}

	public void lockPosition() {
		posLock = true;
	}

	public boolean isPositionLock() {
		return posLock;
	}

	public void unlockPosition() {
		posLock = false;
	}

	public RollEngine getEngine() {
		return engine;
	}

	public boolean haveObviousGap(Ball ball) {
		// More than two between-ball steps apart. notHaveObviousGap requires one step or less, so
		// gaps in between satisfy neither.
		return Math.abs(this.POS - ball.getPOS()) > Rail.getBetweenBallStep() * 2;
	}

	public void setShootPoint() {
		// Stores the launch point, read back through getSx and getSy.
		sx = x;
		sy = y;
	}

	public float getSx() {
		return sx;
	}

	public float getSy() {
		return sy;
	}

	public void setThroughGap() {
		throughGap = true;
	}

	public boolean throughGap() {
		return throughGap;
	}

	public void clearProp() {
		// PROP_SUM is not lowered here, unlike expiry in update.
		propType = NoProp;
		propTime = 0;
	}

	public int getPropType() {
		return propType;
	}

	/**
	 * Refuses if the ball already has a prop. propType must be a valid index into PROP_TIME. The
	 * particle definition is read once; a failed read only prints the stack trace. The particle
	 * system keeps the initializer from its first creation and is only recoloured after that.
	 * Forty steps up front let the effect start already populated.
	 */
	public boolean setPropType(int propType) {
		if(this.propType != NoProp) return false;
		this.propType = propType;
		propTime = PROP_TIME[propType];
		propScale = 3f;
		PROP_SUM++;

		if(def == null) {
			def = new ParticleSystemDef();
			try {
				def.read(CatFileReader.read(Sys.particleRoot + "Colored.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(particle == null) {
			particle = def.createParticleSystem(false);
			color = new ColorInitializer(colorRGB[id]);
			particle.addParticleInitializer(color);
		}
		color.setColor(colorRGB[id]);
		particle.setPosition(x, y);
		for(int i = 0; i < 40; i++) {
			particle.onUpdate();
		}

		return true;
	}

	/**
	 * An empty list gives false. After the first pick, at most 20 retries, 21 picks in all, can
	 * still miss free balls and return false. The rest repeats the single-ball setup for the
	 * chosen ball.
	 */
	public static boolean setPropType(LinkedList<Ball> ballList, int propType) {
		if(ballList.size() == 0) return false;

		// pick a random ball without a prop, giving up after 20 retries
		Ball b = ballList.get(Tool.getRandom(ballList.size()));
		int tries = 0;
		while(b.getPropType() != NoProp && tries < 20) {
			b = ballList.get(Tool.getRandom(ballList.size()));
			tries++;
		}
		if(b.getPropType() != NoProp) return false;

		b.propType = propType;
		b.propTime = PROP_TIME[propType];
		b.propScale = 3f;
		PROP_SUM++;

		if(def == null) {
			def = new ParticleSystemDef();
			try {
				def.read(CatFileReader.read(Sys.particleRoot + "Colored.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(particle == null) {
			particle = def.createParticleSystem(false);
			color = new ColorInitializer(colorRGB[b.id]);
			particle.addParticleInitializer(color);
		}
		color.setColor(colorRGB[b.id]);
		particle.setPosition(b.x, b.y);
		for(int i = 0; i < 40; i++) {
			particle.onUpdate();
		}

		return true;
	}

	/**
	 * Builds a fresh ball from colour and POS only. Sprites are reloaded, the screen position goes
	 * back to -100, and prop and movement state are not copied.
	 */
	@Override
	public Ball clone(){
		//同类球生成
		return  new Ball(id, POS);
	}

	/**
	 * Releases both sprites and nulls them. render and renderShoot dereference these sprites, so
	 * the ball must not be drawn after this.
	 */
	public void clear(){
		ballSprite.clear();
		ballSprite = null;
		propSprite.clear();
		propSprite = null;
	}

}
