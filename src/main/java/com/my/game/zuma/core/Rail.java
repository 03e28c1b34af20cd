/*
 * Builds a ball track as a list of anchor points and picks the rolling speed for a position on it.
 * The points constructor samples chained cubic Bezier segments into anchors one length unit apart.
 * It then derives speed-zone boundaries from the anchor count, so sampling must finish before the
 * zones are set. getRailSpeedNormal reads the attached RollEngine's ball ids on every call. It
 * keeps a fast-forward flag between calls and raises the scene's danger state.
 */
package com.my.game.zuma.core;

import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;
import com.my.game.zuma.LevelData;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.level.curve.Cubic;

import java.util.ArrayList;
import java.util.Vector;

public class Rail {
	/**
	 * Each entry is {x, y, heading in degrees, 0}, and its index is the distance along the rail in
	 * units of steps; getRailData returns this same list.
	 */
	public ArrayList<float[]>	AnchorList		= new ArrayList<float[]>();
	private Vector<double[]>		points;
	private SpeedMode[]		speedModes		= new SpeedMode[5];

	private SpeedMode		fastSpeedMode;
	private boolean			FFState;

	public static class SpeedMode {
		public SpeedMode(float speed, float inteval, int pos) {
			super();
			this.speed = speed;
			this.inteval = inteval;
			this.pos = pos;
		}

		public float	speed;
		public float	inteval;
		public int		pos;
	}

	/**
	 * Spacing between neighbouring balls in anchor indices, with steps at 1 anchor per length
	 * unit.
	 */
	private static int			betweenLen		= 32;
	private static int			steps			= 1;
	private RollEngine			engine;
	/**
	 * Used only in rotate mode to shift the rail onto the rotated screen; on a 1280x720 screen
	 * this gives X 280 and Y -280.
	 */
	public int					railOffsetX		= (Global.scrWidth - Global.scrHeight) / 2;
	public int					railOffsetY		= (Global.scrHeight - Global.scrWidth) / 2;

	/**
	 * True while the leading ball is past the first zone's boundary; recomputed on every
	 * getRailSpeedNormal call.
	 */
	public boolean				danger;

	public Rail(ArrayList<float[]> list) {
		// The given list is used directly, so the speed zones are sized from its current length.
		AnchorList = list;
		initSpeedMode();
	}

	public Rail(Vector<double[]> points) {
		this.points = points;
		if (Static.ROTATE_MODE)
			initArray(railOffsetX + LevelData.levelOffsetX[ZumaScene.instance.levelNo], railOffsetY);
		else
			initArray(LevelData.levelOffsetX[ZumaScene.instance.levelNo], 0);
		// Must follow initArray because every zone boundary is a fraction of AnchorList.size();
		// with an empty list all boundaries would be 0.
		initSpeedMode();
	}

	private void initSpeedMode() {
		// With 2000 anchors and a percent of 0.8, this zone would start at anchor 1600.
		speedModes[0] = new SpeedMode(Ball.VERY_SLOW_SPEED, 0.022222223f, (int) (AnchorList.size() * Static.VERY_SLOW_PERCENT));
		speedModes[1] = new SpeedMode(Ball.SLOW_SPEED, 0.022222223f, (int) (AnchorList.size() * Static.SLOW_PERCENT));
		speedModes[2] = new SpeedMode(Ball.NORMAL_SPEED, 0.022222223f, (int) (AnchorList.size() * Static.FAST_PERCENT));
		speedModes[3] = new SpeedMode(Ball.NORMAL_SPEED * 2, 0.022222223f, 0);

		speedModes[4] = new SpeedMode(Ball.LESS_BALL_FAST_SPEED, 0.022222223f, Static.FAST_START_POS);

		fastSpeedMode = new SpeedMode(Ball.LESS_BALL_FAST_SPEED, 0.022222223f, (int) (AnchorList.size() * Static.FF_PERCENT));
	}

	/**
	 * Reloads only the speeds from the Ball statics and keeps every zone boundary; call it after
	 * those statics change.
	 */
	public void updateSpeedModeSpeed() {
		speedModes[0].speed = Ball.VERY_SLOW_SPEED;
		speedModes[1].speed = Ball.SLOW_SPEED;
		speedModes[2].speed = Ball.NORMAL_SPEED;
		speedModes[3].speed = Ball.NORMAL_SPEED * 2;

		speedModes[4].speed = Ball.LESS_BALL_FAST_SPEED;

		fastSpeedMode.speed = Ball.LESS_BALL_FAST_SPEED;
	}

	public void setEngine(RollEngine x) {
		engine = x;
	}

	public ArrayList<float[]> getRailData() {
		return AnchorList;
	}

	public static int getSteps() {
		return steps;
	}

	public static int getBetweenBallStep() {
		return betweenLen;
	}

	public float[] getPosition(float pos) {
		// Out-of-range positions, including getLastPos(), fall back to the first anchor; in-range
		// positions are truncated, so 12.9 gives anchor 12.
		if (pos >= AnchorList.size() || pos < 0) return AnchorList.get(0);
		return AnchorList.get((int) pos);
	}

	public SpeedMode getRailSpeedNormal(float p) {
		// Fast-forward turns on while the rearmost ball id is below FAST_START_POS.
		if (engine.maxBallId < Static.FAST_START_POS) {

			FFState = true;
		}
		// This runs after the check above, so in the same call a position past the fast zone or a
		// minimum id beyond FAST_START_POS overrides turning fast-forward on.
		if (p > fastSpeedMode.pos || engine.minballId > Static.FAST_START_POS) {
			FFState = false;
		}
		SpeedMode speedMode;
		if (!FFState) {
			speedMode = speedModes[2];
			// The first of entries 0 to 3 whose boundary is at or before p wins; entry 3 has
			// boundary 0, so any non-negative p matches by then.
			for (int i = 0; i < speedModes.length - 1; i++) {
				if (p >= speedModes[i].pos) {
					speedMode = speedModes[i];
					break;
				}
			}
		} else {
			speedMode = fastSpeedMode;
		}
		if (engine.maxBallId > speedModes[0].pos) {
			// Starts danger music only on the change into danger, not on every call.
			if (!ZumaScene.instance.dangerStatus) {
				ZumaScene.instance.dangerStatus = true;
				ZumaScene.instance.playBGM();
			}
			if (!danger) {
				danger = true;
			}
		} else {
			danger = false;
		}
		return speedMode;
	}

	// Samples the chained cubic Bezier segments into anchor points spaced "steps" apart along the curve.
	private void initArray(float offsetX, float offsetY) {
		double i;
		double p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y;
		double dx, dy;

		// The curve parameter step is about 100000 samples per segment, so chords are far shorter
		// than one unit.
		double d = 0.00001f;
		double a;
		double X = 0, Y = 0;

		double accLen = 0;

		// consecutive segments share their end / start control point
		for (int j = 0; j < points.size();) {
			// Segments need four points; with j advancing by three, leftover points after the last
			// full segment are ignored.
			if (points.size() - j < 4) break;
			double[] p1 = points.elementAt(j);
			j++;
			double[] p2 = points.elementAt(j);
			j++;
			double[] p3 = points.elementAt(j);
			j++;
			double[] p4 = points.elementAt(j);

			p1x = p1[0];
			p1y = p1[1];
			p2x = p2[0];
			p2y = p2[1];
			p3x = p3[0];
			p3y = p3[1];
			p4x = p4[0];
			p4y = p4[1];

			double x[] = new double[] { p1x, p2x, p3x, p4x };
			double y[] = new double[] { p1y, p2y, p3y, p4y };
			Cubic cx = new Cubic(Cubic.BEZIER, x);
			Cubic cy = new Cubic(Cubic.BEZIER, y);

			for (i = 0; i < 1; i += d) {
				double a1 = cx.eval(i);
				double b1 = cy.eval(i);

				a = cx.eval(i + d);
				double a2 = cy.eval(i + d);
				dx = a1 - a;
				dy = b1 - a2;

				X = a;
				Y = a2;
				double len = Math.sqrt(dx * dx + dy * dy);

				accLen += len;

				// Resetting to 0 drops the overshoot, so anchors are spaced at least one unit
				// apart.
				if (accLen >= steps) {
					accLen = 0;
					// Heading of the forward chord, converted to degrees.
					final double angleR = Math.atan2((a2 - b1), (a - a1));
					double angle = (angleR * 180 / (float) Math.PI);

					AnchorList.add(new float[] { (float) ((a1 + a) * 0.5 + offsetX), (float) ((b1 + a2) * 0.5 + offsetY), (float) angle, 0 });
				}
			}
		}
		// Closes the rail at the last sampled point with heading 0; with fewer than four points
		// this is the only anchor, placed at the offset.
		AnchorList.add(new float[] { (float) X + offsetX, (float) Y + offsetY, 0, 0 });
	}

	public void renderDebug(Graphics g) {
		if (Static.DEBUG_RAIL) {
			g.setColor2D(0xffffff);
			float[] pos;
			boolean f = false;
			// Draws every 36th anchor as a white disc, and draws in red the first one beyond 10%
			// of the rail.
			for (int i = 0; i < AnchorList.size(); i += 36) {
				pos = AnchorList.get(i);
				g.fillArc(pos[0] - 18.0f, pos[1] - 18.0f, 36.0f, 36.0f, 0, 360);
				if (!f && i / (float) AnchorList.size() > 0.1f) {
					g.setColor2D(0xff0000);
					g.fillArc(pos[0] - 18.0f, pos[1] - 18.0f, 36.0f, 36.0f, 0, 360);
					g.setColor2D(0xffffff);
					f = true;
				}
			}
		}
	}

	/**
	 * One past the last valid index.
	 */
	public int getLastPos() {
		return AnchorList.size();
	}

	public static int getBallSize() {
		return Static.BALL_RADIUS2;
	}
}
