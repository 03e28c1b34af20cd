/*
 * Tween accessor that lets a tween engine read and write a Ball's x, y, both together, or x, y and
 * its angle. For the angle channel, writing the values also makes the ball's engine update the
 * next ball's position.
 */
package com.my.game.zuma.core;

import aurelienribon.tweenengine.TweenAccessor;

public class BallAccessor implements TweenAccessor<Ball> {

	public static final int POSITION_X = 1;
	public static final int POSITION_Y = 2;
	public static final int POSITION_XY = 3;
	public static final int POSITION_XYR = 4;

	/**
	 * Returns how many values were written to returnValues, or -1 for an unknown tween type.
	 */
	@Override
	public int getValues(Ball target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POSITION_X:
				returnValues[0] = target.x;
				return 1;
			case POSITION_Y:
				returnValues[0] = target.y;
				return 1;
			case POSITION_XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			case POSITION_XYR:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				returnValues[2] = target.getDegree();
				return 3;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(Ball target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_X:
				target.setX(newValues[0]);
				break;
			case POSITION_Y:
				target.setY(newValues[0]);
				break;
			case POSITION_XY:
				target.setXYNotDegress(newValues);
				break;
			// The whole array goes to setXYNotDegress. The next ball is then repositioned relative
			// to this one.
			case POSITION_XYR:
				target.setXYNotDegress(newValues);
				target.getEngine().nextBallUpdatePos(target);
				break;
		}
	}

}
