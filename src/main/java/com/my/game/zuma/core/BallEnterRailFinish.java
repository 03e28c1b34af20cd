/*
 * Tween completion callback for a ball entering the rail. It places the tweened ball one ball size
 * ahead of or behind the inserted ball, unlocks it, starts the next ball and asks the engine to
 * check for a blast.
 */
package com.my.game.zuma.core;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class BallEnterRailFinish implements TweenCallback {
	Ball insertBall;
	boolean insertPreBall;

	public BallEnterRailFinish(Ball insertBall, boolean insertPreBall) {
		this.insertBall = insertBall;
		this.insertPreBall = insertPreBall;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// The source must be a Tween targeting a Ball, with a RollEngine as user data; otherwise
		// the casts fail.
		if (COMPLETE == type) {
			Tween tween = (Tween) source;
			Ball nextBall = (Ball) tween.getTarget();
			RollEngine engine = (RollEngine) source.getUserData();
			// 定位轨道上球所在的轨道位置
			insertBall.getPOS();
			// With insertBall at 300 and a ball size of 32, the ball lands at 332 when inserted in
			// front, or at 268 otherwise.
			if (insertPreBall) {
				nextBall.setPos(insertBall.getPOS() + Rail.getBallSize());
			} else {
				nextBall.setPos(insertBall.getPOS() - Rail.getBallSize());
			}
			nextBall.unlockPosition();
			engine.nextBallBegin();
			engine.blastBall(nextBall, 0, true, true);
		}
	}
}
