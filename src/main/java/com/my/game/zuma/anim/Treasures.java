/*
 * Pooled pickup sprites (gems and coins) that fly out of a blast and can be caught for score or
 * coins. newObject hands out a pooled instance and set resets it. Each instance pairs its own
 * animation with its own spark particle system, built from one particle definition that all
 * instances share and that is loaded once. Each frame, logic moves the pickup and checks whether
 * it left the screen or was caught. Either way it sets the particle life cycle to 0. The slot is
 * freed only by the die handler installed in set, or by clear.
 */
package com.my.game.zuma.anim;

import android.opengl.GLES11;

import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.particle.initializer.ColorInitializer;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaCover;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.core.Blaster;

import java.io.IOException;

public class Treasures extends BaseBullet{
	/**
	 * Shared pool used by newObject. It starts with 32 slots and doubles whenever every slot is
	 * busy.
	 */
	private static Treasures[] nodes = new Treasures[32];
	/**
	 * Spark colour for each aniNo. Because aniNo indexes this table in both the constructor and
	 * set, it must be between 0 and 9.
	 */
	public final int[] colorScoreRGB = { 0xff0000, 0xff00, 0xffff00, 0x88ff, 0x9a03fd, 0xffffff, 0x444444, 0xffff00, 0xffff00, 0xffff00 };

	public float x;
	public float y;

	public int firmCoin;

	private int aniNo;

	private float speed;
	public float vx;
	public float vy;
	public float a;

	public Playerr ani;
	public CatParticleSystem particle;
	private ColorInitializer color;

	/**
	 * Homing target, used only while the blaster type is BLASTER_ROTATE.
	 */
	private float attractX;
	private float attractY;
	/**
	 * Shared by all instances and read from Spark2.par only when the first instance is built.
	 * Later instances reuse the same definition.
	 */
	public static com.brivavan.editor.particleeditor.data.ParticleSystemDef def;

	/**
	 * When m is true the animation uses the three-argument Playerr constructor. newObject has
	 * already made sure that path ends in .bin.
	 */
	public Treasures(String path, int aniNo, boolean m, float x, float y, float attractX, float attractY) {
		if(m){
			ani = new Playerr(path,true,true);
		}else{
			ani = new Playerr(path);
		}
		if(def==null){
			def = new com.brivavan.editor.particleeditor.data.ParticleSystemDef();
			try {
				def.read(CatFileReader.read(com.brivavan.engine.Sys.particleRoot+"Spark2.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		particle = def.createParticleSystem(true);		
		particle.setDefaultSecondsElapsed(0.05f);
		// Kept in a field so that set can recolour the same initializer when the object is reused.
		color = new ColorInitializer(colorScoreRGB[aniNo]);
	    particle.addParticleInitializer(color);		
		set(aniNo, x, y, attractX, attractY);
	}

	/**
	 * Resets every per-flight value so a pooled object behaves like a new one. It returns this so
	 * newObject can hand it straight back.
	 */
	public Treasures set(int aniNo, float x, float y, float attractX, float attractY) {
		this.x = x;
		this.y = y;
		this.aniNo = aniNo;
		this.attractX = attractX;
		this.attractY = attractY;
		dead = false;
		inUse = true;
		ani.setRotate(0);
		ani.setScale(0.8f);
		ani.setAction(aniNo, -1);

		// With a random r from 0 to 1, vx = 6r - 3 lies between -3 and 3, and vy = -(2r + 2) lies
		// between -4 and -2. The pickup rises first, then a pulls it down.
		vx = Tool.getRandomFloat() * 6.f - 3;
		vy = -(Tool.getRandomFloat() * 2 + 2);

		a = 0.15f;
		// Homing step length: 10 plus an offset from getRandomIn(-4, 4), so roughly 6 to 14 pixels
		// per frame.
		speed = Tool.getRandomIn(-4, 4)+10;

		color.setColor(colorScoreRGB[aniNo]);
		// The trail keeps emitting until a death path in logic drops the life cycle to 0.
		particle.setLifeCycle(Integer.MAX_VALUE);
		particle.setPosition(x, y);	
		particle.setDefaultSecondsElapsed(0.03f);
		// Registered again on every reuse. The die handler below removes it.
		ZumaScene.particles.add(particle);

		// Besides clear, this handler is the only code here that sets inUse to false. A pooled
		// slot therefore stays busy until its particles have died.
		particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
			
			@Override
			public void handle() {
				callback.onFinish();
				ZumaScene.particles.remove(particle);
				setInUse(false);
			}
		});
		return this;
	}

	/**
	 * Draws the sprite twice: once normally, then again with additive blending at half alpha to
	 * add a glow. Colour and blend are restored afterwards so later draws are not affected.
	 */
	@Override
	public void paint(Graphics g, float x, float y) {
		if (dead)
			return;
		ani.paint(g, this.x + x, this.y + y);
		g.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE);
		g.setColor(1f, 1f, 1f, .5f);
		ani.paint(g, this.x + x, this.y + y);
		g.setColor(1f, 1f, 1f, 1f);
		g.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void logic() {
		if (dead)
			return;
		// The particle follows the position from before this frame's move.
		particle.setPosition(x, y);		
		
		// Three movement modes. With the rotate blaster the pickup homes toward the stored attract
		// point. Otherwise aniNo 8 homes toward the static Blaster.x/y, and every other type flies
		// ballistically.
		if (Blaster.instance.blasterType == Blaster.BLASTER_ROTATE) {
			float[] d = calcSpeed(x, y, attractX, attractY, speed);
			x += d[0];
			y += d[1];
		} else if (aniNo == 8) {
			float[] d = calcSpeed(x, y, Blaster.x, Blaster.y, speed);
			x += d[0];
			y += d[1];
		} else {
			vy += a;
			x += vx;
			y += vy;
			// bounce off the left and right screen edges
			if(x > Global.scrWidth || x < 0){
				// Reversing vx and stepping twice first undoes the overshoot, then moves one step
				// back inward. For example, x = -1 with vx = -2 becomes vx = 2 and x = 3.
				vx = - vx;
				x += vx;
				x += vx;
			}			
		}
		ani.playAction();

		// Leaving the screen kills the pickup without awarding anything.
		if (isDead()) {
			dead = true;
			particle.setLifeCycle(0);
		}else
		if (Blaster.instance.blasterType == Blaster.BLASTER_ROTATE) {
			// With BLASTER_ROTATE the catch uses the instance position and a 10 px square. Other
			// types use the static Blaster.x/y with a 75 by 25 box.
			if (Math.abs(y - Blaster.instance.y) < 10 && Math.abs(x - Blaster.instance.x) < 10) {
				// Every catch adds 200 through addScore, coin types included. The returned value
				// is shown only for gems.
				int score = Static.getInstance().addScore(200);
				switch (aniNo) {
				// The coin amount grows with the scene: scene 0 gives 10 coins and scene 2 gives
				// 30.
				case 7:
					ZumaScene.addAnimation(Score.newObject("+" + 10 * (ZumaScene.instance.scene + 1) + " COINS", 0xffffff, x, y));
					ZumaCover.instance.coins += 10 * (ZumaScene.instance.scene + 1);
					SoundPlayer.play("catch_coin");
					break;
				// aniNo 8 always gives a flat 50 coins.
				case 8:
					ZumaScene.addAnimation(Score.newObject("+" + 50 + " COINS", 0xffffff, x, y));
					ZumaCover.instance.coins += 50;
					SoundPlayer.play("catch_coin");
					break;
				default:
					ZumaScene.addAnimation(Score.newObject("+" + score, 0xffffff, x, y));	
					SoundPlayer.play("catch_gem");
					break;
				}
				
				dead = true;
				particle.setLifeCycle(0);
			}
		}else
		if (Blaster.instance.blasterType != Blaster.BLASTER_ROTATE) {
			if (Math.abs(y - Blaster.y) < 25 && Math.abs(x - Blaster.x) < 75) {
				int score = Static.getInstance().addScore(200);
				switch (aniNo) {
				case 7:
					ZumaScene.addAnimation(Score.newObject("+" + 10 * (ZumaScene.instance.scene + 1) + " COINS", 0xffffff, x, y));
					ZumaCover.instance.coins += 10 * (ZumaScene.instance.scene + 1);
					SoundPlayer.play("catch_coin");
					break;
				case 8:
					ZumaScene.addAnimation(Score.newObject("+" + 50 + " COINS", 0xffffff, x, y));
					ZumaCover.instance.coins += 50;
					SoundPlayer.play("catch_coin");
					break;
				default:
					ZumaScene.addAnimation(Score.newObject("+" + score, 0xffffff, x, y));	
					SoundPlayer.play("catch_gem");
					break;
				}
				
				dead = true;
				particle.setLifeCycle(0);
			}
		}
	}

	public boolean isDead() {
		// Outside rotate mode the pickup dies as soon as it leaves the screen rectangle in any
		// direction. Otherwise the method falls through to return false.
		if(!Static.ROTATE_MODE){
			if (x > Global.scrWidth || x < 0 || y < 0 || y > Global.scrHeight)
				return true;				
		}else{
			// In rotate mode the rails' landscape area counts as on screen: width 480 and height
			// 800 keep x between -160 and 640 and y between 160 and 640.
			return x > Global.scrWidth-(Global.scrWidth - Global.scrHeight)/2 || x < (Global.scrWidth - Global.scrHeight)/2 || y < (Global.scrHeight - Global.scrWidth)/2|| y > Global.scrHeight-(Global.scrHeight - Global.scrWidth)/2 ;
		}

		return false;
	}

	/**
	 * Only marks the slot free. The particle system and callback are left as they are.
	 */
	@Override
	public void clear() {
		inUse = false;
	}

	/**
	 * Slots are taken in order, so the scan reaches a null slot only after every filled slot. A
	 * free slot with the same animation path is reused. A full pool is doubled, and the recursive
	 * call then fills the first new slot, for example index 32 after growing from 32 to 64.
	 */
	public static Treasures newObject(String path, int aniNo, boolean m, float x, float y, float attractX, float attractY) {
		if(!path.endsWith(".bin")){
			path = path + ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {			
			if(nodes[i]==null){
				nodes[i] = new Treasures(path, aniNo, m, x, y, attractX, attractY);
				return nodes[i];
			}else
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(path)) {																		
				return nodes[i].set(aniNo, x, y, attractX, attractY);
			}
		}
		Treasures[] newNodes = new Treasures[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			newNodes[i] = nodes[i];
		}
		nodes = newNodes;
		return newObject(path, aniNo, m, x, y, attractX, attractY);
	}

	/**
	 * After this the object has no animation, so it must not be painted or reused.
	 */
	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Releases and empties every slot. The array keeps its current length.
	 */
	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {

			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
}
