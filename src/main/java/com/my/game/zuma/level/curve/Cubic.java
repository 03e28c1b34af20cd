package com.my.game.zuma.level.curve;

/**
 * A cubic curve in one coordinate.
 */
public class Cubic {
	public static final int BEZIER = 0;

	private final double[] p;

	/**
	 * type BEZIER: p holds the start point, the two control points and the end point.
	 */
	public Cubic(int type, double[] p) {
		this.p = p;
	}

	public double eval(double t) {
		double u = 1 - t;
		return u * u * u * p[0] + 3 * u * u * t * p[1] + 3 * u * t * t * p[2] + t * t * t * p[3];
	}
}
