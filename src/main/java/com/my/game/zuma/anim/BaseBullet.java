package com.my.game.zuma.anim;

/**
 * An effect that flies toward a point.
 */
public class BaseBullet extends Animation {

	/**
	 * The step of length speed from x, y toward tx, ty; the whole way when that is shorter.
	 */
	public float[] calcSpeed(float x, float y, float tx, float ty, float speed) {
		float dx = tx - x, dy = ty - y;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d <= speed) {
			return new float[] { dx, dy };
		}
		return new float[] { dx * speed / d, dy * speed / d };
	}
}
