// Stand-in for the maker's engine (not served anywhere): a small particle simulation. It emits while its life
// cycle (seconds) lasts; once that is over and the last particle has died, the die handler runs once.
package com.brivavan.particle;

import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.initializer.ColorInitializer;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class CatParticleSystem {
	public interface ParticleSystemDieHandler {
		void handle();
	}

	private final ParticleSystemDef def;
	private final boolean additive;
	private final float[] px, py, vx, vy, age;
	private final int[] color;
	private final List<ColorInitializer> initializers = new ArrayList<ColorInitializer>();
	private float lifeCycle = Float.MAX_VALUE;
	private float x, y, toEmit;
	private float secondsElapsed = 1f / 45;
	private ParticleSystemDieHandler dieHandler;
	private boolean died;

	public CatParticleSystem(ParticleSystemDef def, boolean additive) {
		this.def = def;
		this.additive = additive;
		px = new float[def.count];
		py = new float[def.count];
		vx = new float[def.count];
		vy = new float[def.count];
		age = new float[def.count];
		color = new int[def.count];
		java.util.Arrays.fill(age, Float.MAX_VALUE);
	}

	public void addParticleInitializer(ColorInitializer initializer) {
		initializers.add(initializer);
	}

	public void setOnParticlesDie(ParticleSystemDieHandler handler) {
		dieHandler = handler;
	}

	public void setLifeCycle(int seconds) {
		lifeCycle = seconds;
		died = false;
	}

	public float getLifeCycle() {
		return lifeCycle;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setDefaultSecondsElapsed(float seconds) {
		secondsElapsed = seconds;
	}

	public void onUpdate() {
		onUpdate(secondsElapsed);
	}

	public void onUpdate(float dt) {
		if (lifeCycle > 0) {
			lifeCycle -= dt;
			for (toEmit += def.rate * dt; toEmit >= 1; toEmit--) {
				emit();
			}
		}
		boolean alive = false;
		for (int i = 0; i < age.length; i++) {
			if (age[i] >= def.life) continue;
			age[i] += dt;
			vy[i] += def.gravity * dt;
			px[i] += vx[i] * dt;
			py[i] += vy[i] * dt;
			alive |= age[i] < def.life;
		}
		if (!alive && lifeCycle <= 0 && !died) {
			died = true;
			if (dieHandler != null) dieHandler.handle();
		}
	}

	private void emit() {
		for (int i = 0; i < age.length; i++) {
			if (age[i] >= def.life) {
				float angle = Tool.getRandomFloat() * 360, speed = def.speed * (0.5f + Tool.getRandomFloat());
				px[i] = x;
				py[i] = y;
				vx[i] = MathUtils.cosDeg(angle) * speed;
				vy[i] = MathUtils.sinDeg(angle) * speed;
				age[i] = 0;
				color[i] = initializers.isEmpty() ? def.color : initializers.get(initializers.size() - 1).color;
				return;
			}
		}
	}

	public void paint(Graphics g) {
		paint(g, 0, 0);
	}

	/** Each particle is a dot that fades out with age. */
	public void paint(Graphics g, float offsetX, float offsetY) {
		g.setFilter(additive);
		float r = g.r, gr = g.g, b = g.b, a = g.a;
		for (int i = 0; i < age.length; i++) {
			if (age[i] >= def.life) continue;
			g.setColor2D(color[i] & 0xffffff);
			g.a = 1 - age[i] / def.life;
			g.fillArc(px[i] + offsetX - def.size / 2, py[i] + offsetY - def.size / 2, def.size, def.size, 0, 360);
		}
		g.r = r;
		g.g = gr;
		g.b = b;
		g.a = a;
		g.setFilter(false);
	}
}
