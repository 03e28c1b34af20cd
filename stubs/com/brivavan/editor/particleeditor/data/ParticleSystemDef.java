// Stand-in for the maker's engine (not served anywhere): a particle system read from this stand-in's plain
// ".par" text: lines "key value" for count, rate (per second), life (seconds), speed and gravity (pixels per
// second), size (pixels) and color (RRGGBB).
package com.brivavan.editor.particleeditor.data;

import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ParticleSystemDef {
	public int count = 30, color = 0xffffff;
	public float rate = 30, life = 1, speed = 50, gravity, size = 8;

	public ParticleSystemDef read(byte[] data) throws IOException {
		for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
			String[] t = line.trim().split("\\s+");
			if (t.length < 2 || t[0].startsWith("#")) continue;
			try {
				switch (t[0]) {
				case "count": count = Integer.parseInt(t[1]); break;
				case "rate": rate = Float.parseFloat(t[1]); break;
				case "life": life = Float.parseFloat(t[1]); break;
				case "speed": speed = Float.parseFloat(t[1]); break;
				case "gravity": gravity = Float.parseFloat(t[1]); break;
				case "size": size = Float.parseFloat(t[1]); break;
				case "color": color = Integer.parseInt(t[1], 16); break;
				default: throw new IOException("unknown particle key " + t[0]);
				}
			} catch (NumberFormatException e) {
				throw new IOException("bad particle value in \"" + line + "\"", e);
			}
		}
		return this;
	}

	public ParticleSystemDef read(byte[] data, boolean editorFormat) throws IOException {
		return read(data);
	}

	/** additive: the particles light up what lies below. */
	public CatParticleSystem createParticleSystem(boolean additive) {
		return new CatParticleSystem(this, additive);
	}
}
