/*
 * Moves one chain of balls along a rail by their POS values and, once per update call, resolves
 * shots, matches, props and bombs for that chain. update refreshes the min and max positions and
 * feeds new balls in at the rear with produceBalls. engineDriver then moves the chain according to
 * bridge.engineState, which props and the game-over check rewrite. A shot from the Blaster is
 * placed by checkCollisionBalls and addBallToList, then tweened onto the rail. Runs of three or
 * more are removed in blastBall, and each gap they leave becomes an IntervalBalls entry that pulls
 * the front segment back until it touches again; the joined ball then bounces via
 * bufferingBallsList. Engines listed in ZumaScene.instance.engines reach each other through
 * bombBall and ballColorToClear, and they share the static pause, slow and back timers.
 */
package com.my.game.zuma.core;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.math.Vector3;
import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaCover;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.anim.AnimCallback;
import com.my.game.zuma.anim.Animation;
import com.my.game.zuma.anim.BigScore;
import com.my.game.zuma.anim.Blast;
import com.my.game.zuma.anim.Score;
import com.my.game.zuma.anim.Treasures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class RollEngine {
    /**
     * Kept in ascending POS order. Index 0 is the rear, where produceBalls adds new balls, and the
     * last ball is the front. When the front passes rail.getLastPos() the state becomes OverState.
     */
    public LinkedList<Ball> balls = new LinkedList<Ball>();
    public Rail rail;
    private Blaster frog;
    private BallTrigger trigger;
    private PropTrigger propTrigger;

    /**
     * TitleState runs the spark along the path, InitState drives the first balls onto the rail and
     * OverState runs them off the end. Slow, Fast, Pause and Back are timed prop effects that fall
     * back to NormalState.
     */
    public enum EngineState {
        TitleState, InitState, NormalState, SlowState, PauseState, BackState, OverState, FastState
    }

    /**
     * Counts update calls in challenge mode. Every Static.energyBallDelay-th call may turn a
     * random plain ball into an energy ball.
     */
    private int step;

    /**
     * The constructor also hands this object to the Blaster, so the shooter and the engine read
     * and write the same state.
     */
    public static class EngineBridge {
        public EngineState engineState = EngineState.TitleState;

        /**
         * True only in NormalState, SlowState, PauseState, BackState and FastState.
         */
        public boolean gameBegining() {
            return (engineState != EngineState.TitleState && engineState != EngineState.OverState && engineState != EngineState.InitState);
        }

        public boolean gameOver() {
            return engineState == EngineState.OverState;
        }
    }

    /**
     * ballSum is how many balls may be emitted and initBall how many start on the rail. outSum
     * counts emitted balls, including the initial ones and the extra increments made in challenge
     * mode.
     */
    public static class EngineParam {
        private int ballSum = 30;
        private int initBall = 20;
        private int outSum = 0;

        public EngineParam() {
        }

        /**
         * The engine works on this copy, so the outSum it counts during play stays out of the
         * caller's instance.
         */
        public EngineParam(EngineParam param) {
            this.ballSum = param.ballSum;
            this.initBall = param.initBall;
            this.outSum = param.outSum;
        }

        /**
         * Only mode 0 ends by count; in any other mode the feed never stops here. Example: ballSum
         * 30 with 20 initial balls finishes after 10 more are emitted.
         */
        public boolean isFinish() {
            int gameMode = ZumaScene.instance.mode;
            return gameMode == 0 && outSum >= ballSum;
        }

        /**
         * Also resets the emitted count to zero.
         */
        public void setInitBall(int initBall) {
            this.initBall = initBall;
            outSum = 0;
        }

        public void setBallTotalSum(int sum) {
            this.ballSum = sum;
        }

        /**
         * Writes a static value, so the color count changes for every engine at once.
         */
        public void setMaxBallColor(int ColorSum) {
            Static.ColorSum = ColorSum;
        }
    }

    /**
     * Balls already taken off the rail whose blast animation is still playing; each one is dropped
     * in its animation callback.
     */
    private LinkedList<Ball> removeBallsList = new LinkedList<Ball>();
    /**
     * Balls that rejoined the chain after an attraction and now bounce with getBounceSpeed until
     * getBackFinish. While this list is non-empty, no props are produced.
     */
    private LinkedList<Ball> bufferingBallsList = new LinkedList<Ball>();
    /**
     * Pending attractions between two same-colored balls across a gap. Disabled entries are purged
     * at the end of each update.
     */
    private LinkedList<IntervalBalls> powerBallList = new LinkedList<IntervalBalls>();
    /**
     * Effect durations, compared in engineDriver with sums of dt.
     */
    private static final float pauseStateTime = 10.0f;
    private static final float slowStateTime = 10.0f;
    private static final float backStateTime = 7.0f;
    private static final float fastStateTime = 3.0f;

    /**
     * These three are static, so every RollEngine reads and advances the same timers. Props and
     * blastBall reset them.
     */
    private static float pauseAllTime;
    private static float slowAllTime;
    private static float backAllTime;
    /**
     * Kept per engine, unlike the three timers above.
     */
    private float fastAllTime = 0;

    /**
     * vicSet starts the victory trail, vicRailStarPos is where the trail began and railStarPos is
     * its current rail position. Before play, railStarPos also carries the title spark forward.
     */
    public boolean vicSet;
    private int vicRailStarPos;
    private int railStarPos;
    /**
     * Spark particle system that follows railStarPos in TitleState. renderStars draws it while its
     * life cycle is positive.
     */
    public CatParticleSystem start;
    /**
     * Debug point pairs that render draws as lines when Static.DEBUG_GAP is set. z 0 marks the
     * shrunk gap segment and z 1 marks the shot path.
     */
    private Vector<Vector3> gapline = new Vector<Vector3>();

    /**
     * Set on every engine by a ClearProp shot in any engine, and consumed once by checkClearBall
     * on the next update.
     */
    public Ball ballColorToClear = null;
    /**
     * Scratch list reused by the LightningProp and ClearProp removals.
     */
    private LinkedList<Ball> collisionRemoveBalls = new LinkedList<Ball>();

    public EngineParam param;

    public EngineBridge bridge;

    /**
     * POS of the front ball, kept for the victory trail's end test.
     */
    public float lastBallPos;
    /**
     * Despite their names, minballId and maxBallId hold the truncated POS of the rear and front
     * balls. They are refreshed at the start of update.
     */
    public int minballId;
    public int maxBallId;

    /**
     * vicFinish is set when the victory trail reaches the front ball. ballFinish is set when
     * param.isFinish stops the feed.
     */
    public boolean vicFinish;
    public boolean ballFinish;

    /**
     * Registers BallAccessor with the tween engine for Ball targets before any insertion tween can
     * start, then fills the rail using the copied param.
     */
    public RollEngine(Rail r, Blaster f, BallTrigger t, PropTrigger p, EngineBridge e, EngineParam param) {
        rail = r;
        frog = f;
        trigger = t;
        propTrigger = p;
        bridge = e;
        f.setBridge(e);

        for (Ball b : balls) {
            b.setEngine(this);
            updateBallPosition(b);
        }
        manager = new TweenManager();
        Tween.registerAccessor(Ball.class, new BallAccessor());

        this.param = new EngineParam(param);

        initBalls();
    }

    private TweenManager manager;

    /**
     * Places initBall balls one step apart, all at negative POS, so they sit before the rail
     * start. Example: initBall 20 and a step of 32 give POS -640 at i 0 up to -32 at i 19.
     * InitState then drives them until the rear reaches 0.
     */
    private void initBalls() {
        for (int i = 0; i < param.initBall; i++) {
            balls.add(new Ball(Ball.randomBall(), i * Rail.getBetweenBallStep() - Rail.getBetweenBallStep() * param.initBall).setEngine(this));
        }
        param.outSum = param.initBall;
    }

    /**
     * Shrinks the segment between b1 and b2 by r = 4 on each axis at both ends, so a path that
     * only grazes either ball is not counted. It then tests whether that segment crosses the path
     * from b3's position to (x2, y2). Example: b1 at (100, 80) and b2 at (60, 50) give the segment
     * (96, 76)-(64, 54).
     */
    private boolean inLineWhere(Ball b1, Ball b2, Ball b3, float x2, float y2) {
        float x0 = b1.x, y0 = b1.y;
        float x1 = b2.x, y1 = b2.y;
        float x3 = b3.x, y3 = b3.y;

        float r = 4;
        float ax0;
        float ax1;
        if (x0 > x1) {
            ax0 = x0 - r;
            ax1 = x1 + r;
        } else {
            ax0 = x0 + r;
            ax1 = x1 - r;
        }
        float ay0;
        float ay1;
        if (y0 > y1) {
            ay0 = y0 - r;
            ay1 = y1 + r;
        } else {
            ay0 = y0 + r;
            ay1 = y1 - r;
        }
        boolean b = cross(ax0, ay0, ax1, ay1, x3, y3, x2, y2);
        if (b) {
            if (Static.DEBUG_GAP) {
                gapline.add(new Vector3(ax0, ay0, 0));
                gapline.add(new Vector3(ax1, ay1, 0));
                gapline.add(new Vector3(x3, y3, 1));
                gapline.add(new Vector3(x2, y2, 1));
            }
            return true;
        }
        return false;
    }

    /**
     * Tests the shot's path, from its start point getSx/getSy to its current position, against
     * every neighbor pair that haveObviousGap reports. The first crossing sets throughGap on the
     * ball, which blastBall later reads to award a GAP. A ball already marked skips the scan.
     */
    private boolean isGap(Ball b) {
        if (b.throughGap()) {
            return true;
        }
        if (Static.DEBUG_GAP) {
            gapline.clear();
        }
        boolean first = true;
        Ball b1 = null;
        for (Ball b2 : balls) {
            if (first) {
                b1 = b2;
                first = false;
                continue;
            }
            if (b2.haveObviousGap(b1)) {
                boolean gap = inLineWhere(b2, b1, b, b.getSx(), b.getSy());
                if (gap) {
                    b.setThroughGap();
                    return true;
                }
            }
            b1 = b2;
        }
        return true;
    }

    /**
     * 检测自己发射出来的球与轨道发生碰撞
     */
    private Ball checkCollisionBalls(Ball ball) {
        // Handles the shot ball. Returns it when a prop effect consumed it or it was inserted into
        // the rail, and null when it hit nothing. LightningProp removes every rail ball within
        // checkFireballRadius. A BombProp ball among them marks every engine, this one included,
        // to explode around it on its next update.
        if (ball.propType == Ball.LightningProp) {
            // Balls are collected first and removed afterwards, because removing from balls inside
            // the for-each would break the iteration.
            collisionRemoveBalls.clear();
            for (Ball b : balls) {
                if (ball.checkFireballRadius(b)) {
                    collisionRemoveBalls.add(b);
                    if (b.propType == Ball.BombProp) {
                        System.out.println("BombProp");
                        ZumaScene.addAnimation(Animation.newObject(Sys.spriteRoot + "Bomb", 1, true, b.x, b.y));
                        clearSameBallWithBomb = true;
                        SoundPlayer.play("bomb");
                        // Unlike checkClearBall, this loop includes this engine. Its own
                        // checkBombFromAnotherRail, later in the same update, therefore also blows
                        // up the balls around b.
                        for (int i = 0; i < ZumaScene.instance.engines.length; i++) {
                            ZumaScene.instance.engines[i].bombBall = b;
                            ZumaScene.instance.engines[i].bombX = b.x;
                            ZumaScene.instance.engines[i].bombY = b.y;
                        }
                    }
                }
            }
            for (Ball b : collisionRemoveBalls) {
                removeBallsList.add(b);
                balls.remove(b);
                checkEnergyball(b);
                // The callback runs when the animation ends. Only then does the destroyed ball's
                // prop take effect through checkProp, the ball leave removeBallsList, and 200 go
                // to addScore, whose returned value is shown.
                Animation anim = Blast.newObject(Sys.spriteRoot + "Bomb", b.getId(), true, b.x,
                        b.y).setCallback(new AnimCallback() {
                    @Override
                    public void onFinish() {
                        checkProp(b);
                        removeBallsList.remove(b);
                        int gold = Static.getInstance().addScore(200);
                        ZumaScene.addAnimation(Score.newObject("+" + gold, 0xffffff, b.x, b.y));
                    }
                });
                ZumaScene.addAnimation(anim);
            }
            // Neighbor pairs left facing each other across the new holes become attractions where
            // addNewBackPowerBall accepts them.
            checkAllBlanks();
            return ball;
        }
        // ClearProp takes the color of the first rail ball within one ball size, moves itself off
        // screen and hands a copy to every engine, which then clears that color in checkClearBall.
        // With nothing in reach it falls through to a normal collision.
        if (ball.propType == Ball.ClearProp) {//伪装球变相
            collisionRemoveBalls.clear();
            int color = -1;
            for (Ball b : balls) {
                float d = b.getDistance(ball);
                if (d <= Rail.getBallSize()) {
                    color = b.getId();
                    break;
                }
            }
            if (color != -1) {
                // The shot is parked at (-1000, -1000) and turned into a plain ball of the found
                // color. The clone handed to each engine carries that color into checkClearBall.
                ball.setX(-1000);
                ball.setY(-1000);
                ball.setId(color);
                ball.clearProp();
                for (int i = 0; i < ZumaScene.instance.engines.length; i++) {
                    ZumaScene.instance.engines[i].ballColorToClear = ball.clone();
                }
                return ball;
            }
        } else if (ball.propType == Ball.CloudProp) {//伪装球变相
            // Every rail ball within 100 units of the shot takes the shot's color; nothing is
            // removed.
            collisionRemoveBalls.clear();
            for (Ball b : balls) {
                float d = b.getDistance(ball);
                if (d <= 100) {
                    System.out.println("RollEngine.checkCollisionBalls()");
                    b.setId(ball.getId());
                }
            }
            return ball;
        }
        // Normal hit. The shot is compared with the rail points one step behind and one step ahead
        // of the hit ball b, and an end that is off the rail counts as 99999. If the point ahead
        // is nearer, the shot goes in after b at POS + step; otherwise it takes b's index at b's
        // POS. Example: b at 100 with step 32 compares the points at 68 and 132.
        for (int i = 0; i < balls.size(); ++i) {
            Ball b = balls.get(i);
            if (ball.checkCollision(b)) {
                float bpos = b.getPOS() - Rail.getBetweenBallStep();
                float epos = b.getPOS() + Rail.getBetweenBallStep();
                float bdis = -1;
                float edis = -1;
                if (bpos >= 0) {
                    edis = ball.distance(rail.getPosition(bpos));
                } else {
                    edis = 99999;
                }
                int size = rail.getRailData().size();
                if (epos < size) {
                    bdis = ball.distance(rail.getPosition(epos));
                } else {
                    bdis = 99999;
                }
                if (bdis < edis) {
                    addBallToList(i + 1, ball, epos, true);
                } else {
                    addBallToList(i, ball, b.getPOS(), false);
                }
                // Marks a gap pass on the inserted ball before any blast check reads it.
                isGap(ball);
                return ball;
            }
        }
        // The path is also scanned on updates where the shot hits nothing, so the flag can be set
        // while the ball is still in flight.
        isGap(ball);
        return null;
    }

    /**
     * 检查相邻的球之间的空隙，同色的组成新的吸引组
     */
    private void checkAllBlanks() {
        // Tries an attraction for each adjacent pair without withBackPowerBlank.
        // addNewBackPowerBall drops pairs whose colors differ unless one of them is UniversalProp.
        for (int i = 0; i < balls.size() - 1; i++) {
            if (!balls.get(i).withBackPowerBlank(balls.get(i + 1))) {
                addNewBackPowerBall(balls.get(i), balls.get(i + 1), 0);
            }
        }
    }

    /**
     * Converts the ball's rail distance into screen coordinates through the rail.
     */
    private void updateBallPosition(Ball b) {
        b.setXY(rail.getPosition(b.getPOS()));
    }

    /**
     * Checked variant: a locked ball stops the push.
     */
    private Ball pushBalls(Ball b, float speed, LinkedList<Ball> balls) {
        return pushBalls(b, speed, balls, true);
    }

    /**
     * Moves b by speed, then walks toward the front, keeping each ball one step from the last
     * moved ball. A ball closer than a step is pushed out to exactly one step; a ball at exactly
     * one step ends the walk and is returned. A ball farther away is drawn in by (step - diff)
     * only if that move is no larger than the current speed. The method returns null when the walk
     * reaches the end of the list, or when check is set and a locked ball is met; balls moved
     * before that point stay moved.
     */
    private Ball pushBalls(Ball b, float speed, LinkedList<Ball> balls, boolean check) {
        if (b == null) {
            return null;
        }
        int index = balls.indexOf(b);
        int size = Rail.getBetweenBallStep();
        if (index < 0)
            return null;
        ListIterator<Ball> listIterator = balls.listIterator(index);
        boolean realHead = true;
        while (listIterator.hasNext()) {
            Ball db = listIterator.next();
            if (check && db.isPositionLock()) {
                return null;
            }
            if (realHead) {
                db.addPOS(speed);
                updateBallPosition(db);
                realHead = false;
            } else {
                float diff = Math.abs(db.getPOS() - b.getPOS());
                if (diff == size) {
                    return db;
                } else if (diff < size) {
                    speed = size - diff;
                    db.addPOS(speed);
                    updateBallPosition(db);
                } else if (speed < 0 && diff > size || speed > 0 && diff > size + Ball.SPEED_MULTI_VALUE) {
                    float sp = (size - diff);
                    if (Math.abs(sp) <= Math.abs(speed)) {
                        db.addPOS(sp);
                        updateBallPosition(db);
                        speed = sp;
                    } else {
                        return db;
                    }
                } else {
                    // continue skips the b = db below, so the next ball is still measured against
                    // the last ball that moved.
                    continue;
                }
            }
            b = db;
        }
        return null;
    }

    /**
     * 返回出来的球将停止后移状态， 和触发碰撞状态
     */
    public Ball pullBalls(Ball b, float speed) {
        return pullBalls(b, speed, true);
    }

    /**
     * Walks toward the rear from the ball behind b. Each ball closer than one step is moved back
     * to exactly one step behind the last one handled; the first ball at one step or farther is
     * returned. The method returns null at index 0, or at a locked ball when check is set.
     */
    public Ball pullBalls(Ball b, float speed, boolean check) {
        if (b == null) {
            return null;
        }
        int index = balls.indexOf(b);
        float step = Rail.getBetweenBallStep();
        if (index < 0)
            return null;
        // previous() on this iterator first yields the ball at index - 1, so b itself is not
        // moved. Example with step 32: b at 100 and the ball behind it at 80 give diff 20, so that
        // ball moves by -12 to 68.
        ListIterator<Ball> listIterator = balls.listIterator(index);
        while (listIterator.hasPrevious()) {
            Ball db = listIterator.previous();
            if (check && db.isPositionLock()) {
                return null;
            }
            float diff = Math.abs(db.getPOS() - b.getPOS());

            if (diff == step) {
                return db;
            } else if (diff < step) {
                db.addPOS(diff - step);
                updateBallPosition(db);
                b = db;
                continue;
            } else if (diff > step) {
                return db;
            }
        }
        return null;
    }

    /**
     * 检查球后面是否连续的
     */
    private Ball getContinuationLast(Ball rearBall) {
        // Returns the front end of the contiguous run that starts at rearBall. It walks forward
        // while distanceSuitable holds between each next ball and the current end.
        int index = balls.indexOf(rearBall);
        index++;
        while (index < balls.size()) {
            Ball db = balls.get(index);
            if (db.distanceSuitable(rearBall)) {// 如果连续则赋值给替身球 继续判断
                rearBall = db;
                index++;
            } else {
                return rearBall;
            }
        }
        return rearBall;
    }

    /**
     * 检查球前面是否连续的
     */
    private Ball getContinuationFirst(Ball b) {
        // Mirror of getContinuationLast: walks toward index 0 to the rear end of the run that
        // holds b.
        Ball headBall = b;
        int index = balls.indexOf(headBall);
        index--;
        while (index >= 0) {
            Ball db = balls.get(index);
            if (db.distanceSuitable(headBall)) {
                headBall = db;
                index--;
            } else {
                return headBall;
            }
        }
        return headBall;
    }

    private void produceBalls() {
        if (bridge.engineState == EngineState.OverState) {
            return;
        }
        //挑战模式速度越来越快
        if (ZumaScene.instance.mode == ZumaCover.CHALLENGE) {
            if (Ball.SPEED_MULTI_VALUE < Static.CHALLENGE_MAX_SPEED) {
                // The extra outSum++ moves the count off the multiple, so the same threshold does
                // not fire again on the next update while no ball has been emitted. Example with
                // SPEED_ADD_SUM 10: at outSum 40 the multiplier rises by 0.5 and outSum becomes
                // 41.
                if (param.outSum % Static.SPEED_ADD_SUM == 0) {
                    param.outSum++;
                    Ball.setSpeedMulti(Ball.SPEED_MULTI_VALUE + 0.5F);
                    rail.updateSpeedModeSpeed();
                }

                // The same guard applies to colors: every 130 emitted balls add one color, up to
                // MAX_COLOR_SUM. This sits inside the speed cap check, so colors stop growing once
                // the speed reaches CHALLENGE_MAX_SPEED.
                if (param.outSum % 130 == 0) {
                    if (Static.ColorSum < Static.MAX_COLOR_SUM) {
                        param.outSum++;
                        Static.ColorSum++;
                    }
                }
            }
        }

        // 出完结束
        if (param.isFinish()) {
            ballFinish = true;
            return;
        }

        if (!balls.isEmpty()) {// 最后
            // A new ball is added only once the rear ball has reached the rail start, and it goes
            // one step behind it. Example: a rear at POS 3 with a step of 32 puts the new ball at
            // -29.
            Ball tail = balls.getFirst();
            float pos = tail.getPOS();
            if (pos >= 0) {
                balls.addFirst(new Ball(Ball.randomBall(), pos - Rail.getBetweenBallStep()).setEngine(this));
                updateBallPosition(balls.getFirst());
                param.outSum++;
            }
        } else {
            // Empty rail: the feed restarts with one ball a step before the start.
            balls.addFirst(new Ball(Ball.randomBall(), 0 - Rail.getBetweenBallStep()).setEngine(this));
            updateBallPosition(balls.getFirst());
            param.outSum++;
        }
    }

    /**
     * 前进推动
     */
    private void normalDriver(float dt) {
        // Needs a non-empty list, which engineDriver ensures. The speed mode comes from the
        // position of the front of the rear's contiguous run. The rear ball's own timer decides
        // whether this update moves, and pushBalls carries the touching balls along.
        Ball ball = balls.get(0);
        ball.setNormalState();
        Ball contineLastBall = getContinuationLast(ball);
        Rail.SpeedMode contineRange = rail.getRailSpeedNormal(contineLastBall.getPOS());
        ball.updateBallState(contineRange);
        if (ball.shouldUpdate(dt)) {
            pushBalls(ball, ball.getSpeed(), balls);
            // Checked right after the push, so a chain that passes the end switches to OverState
            // in the same update.
            Ball _last = balls.getLast();
            if (_last.getPOS() > rail.getLastPos()) {
                bridge.engineState = EngineState.OverState;
            }
        }
    }

    /**
     * 慢速推动
     */
    private void slowDriver(float dt) {
        // Same as normalDriver, but setSlowState is applied after updateBallState, so the slow
        // speed overrides the rail's speed mode.
        Ball ball = balls.get(0);
        Ball contineLastBall = getContinuationLast(ball);
        Rail.SpeedMode contineRange = rail.getRailSpeedNormal(contineLastBall.getPOS());
        ball.updateBallState(contineRange);
        ball.setSlowState();
        if (ball.shouldUpdate(dt)) {
            pushBalls(ball, ball.getSpeed(), balls);
            Ball _last = balls.getLast();
            if (_last.getPOS() > rail.getLastPos()) {
                bridge.engineState = EngineState.OverState;
            }
        }
    }

    private float backUpdateTime = 0;

    /**
     * 后退推动
     */
    private void backDriver(float dt) {
        // Moves at most once per 1/45 of accumulated dt, shifting each ball by BACK_SPEED. A
        // locked ball ends the step early: the balls before it have moved and the rest stay in
        // place.
        if (backUpdateTime >= 0.022222223f) {
            backUpdateTime = 0;
            for (Ball ball : balls) {
                // 有锁定的球时停止后退
                if (ball.isPositionLock()) {
                    return;
                }
                ball.addPOS(Ball.BACK_SPEED);
                updateBallPosition(ball);
            }
        }
    }

    private boolean forwardDriver(float dt, LinkedList<Ball> balls) {
        // Moves every ball in the given list by FAST_SPEED once per 1/45 of accumulated dt,
        // without spacing checks, and reports whether it moved. The rear ball's timer serves as
        // the clock.
        Ball ball = balls.get(0);
        ball.updateBallState(rail.getRailSpeedNormal(0));
        ball.setUpdateTime(0.022222223f);
        boolean should = ball.shouldUpdate(dt);
        if (should) {
            for (Ball db : balls) {
                db.addPOS(Ball.FAST_SPEED);
                updateBallPosition(db);
            }
        }
        return should;
    }

    private boolean fastDriver(float dt) {
        // Like normalDriver but with the fast speed; it returns whether this update moved the
        // chain.
        Ball ball = balls.get(0);
        ball.setNormalState();
        ball.setFastState();
        boolean should = ball.shouldUpdate(dt);
        if (should) {
            pushBalls(ball, ball.getSpeed(), balls);
            Ball _last = balls.getLast();
            if (_last.getPOS() > rail.getLastPos()) {
                bridge.engineState = EngineState.OverState;
            }
        }
        return should;
    }

    public void setVic() {
        // Starts the victory trail at the rail end; update walks it back toward the front ball.
        vicSet = true;
        vicRailStarPos = rail.getLastPos();
        railStarPos = rail.getLastPos();
    }

    private void engineDriver(float dt) {
        switch (bridge.engineState) {
            case TitleState:
                // Advances 30 rail units per update. The path sound plays when railStarPos first
                // equals 30, which is the first step from the default of 0.
                railStarPos += 30;
                float[] xy = rail.getPosition(railStarPos);
                int endLen = rail.getLastPos();
                if (railStarPos == 30) {
                    SoundPlayer.play("path");
                }
                // The spark is loaded once from the particle file and reused.
                if (start == null) {
                    try {
                        start = new ParticleSystemDef().read(CatFileReader.read(Sys.particleRoot + "Spark.par")
                                .read(), true).createParticleSystem(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                start.setLifeCycle(10000);
                start.setPosition(xy[0], xy[1]);
                // Once the spark is past the rail end, play begins. Each engine's spark is ended
                // by a life cycle of 1, and the background music starts if it is enabled.
                if (railStarPos > endLen) {
                    bridge.engineState = EngineState.InitState;
                    for (int i = 0; i < ZumaScene.instance.engines.length; i++) {
                        ZumaScene.instance.engines[i].start.setLifeCycle(1);
                    }
                    if (Static.ENABLE_BGM) {
                        MusicPlayer.forcePlay("bgm_roll");
                    }
                }
                break;
            case InitState:
                // normal push
                if (forwardDriver(dt, balls)) {
                    float pos = balls.getFirst().getPOS();
                    if (pos >= 0) {
                        bridge.engineState = EngineState.NormalState;
                    }
                }
                break;
            case OverState:
                //失败前部分出去
                forwardDriver(dt, balls);
                if (balls.getFirst().getPOS() > rail.getLastPos()) {
                    ZumaScene.instance.checkFailResultStory();
                }
                break;
            case NormalState:

                normalDriver(dt);

                break;
            case SlowState:
                // Slow ends after slowStateTime of accumulated dt, or earlier once the front ball
                // is below FAST_START_POS.
                slowAllTime += dt;
                if (slowAllTime < slowStateTime) {
                    slowDriver(dt);
                } else {
                    bridge.engineState = EngineState.NormalState;
                }
                // 小于某一数值的时候
                if (maxBallId < Static.FAST_START_POS) {
                    bridge.engineState = EngineState.NormalState;
                }
                break;
            case FastState:

                // fastAllTime is checked before it grows, so the last fast update can run slightly
                // past fastStateTime.
                if (fastAllTime < fastStateTime) {
                    fastAllTime += dt;
                    fastDriver(dt);
                } else {
                    bridge.engineState = EngineState.NormalState;
                }
                break;
            case PauseState:
                // No driver runs here, so the chain stands still until the shared timer or the
                // FAST_START_POS check ends the pause.
                pauseAllTime += dt;
                if (pauseAllTime >= pauseStateTime || maxBallId < Static.FAST_START_POS) {
                    bridge.engineState = EngineState.NormalState;
                }
                break;
            case BackState:
                // backUpdateTime paces backDriver, while backAllTime limits the whole effect. A
                // front ball below FAST_START_POS forces the timer to its end, so the chain stops
                // retreating.
                backUpdateTime += dt;
                backAllTime += dt;
                //如果后面有太多的球，太靠近前面就会不停后退
                if (balls.get(balls.size() - 1).POS < Static.FAST_START_POS) {
                    backAllTime = backStateTime;
                }
                if (backAllTime < backStateTime) {
                    backDriver(dt);
                } else {
                    bridge.engineState = EngineState.NormalState;
                }
                break;
            default:
                normalDriver(dt);
                break;
        }
    }

    private float propUpdateTime = 0;

    private void propUpdate(float dt) {
        // Asks propTrigger for props once per accumulated second of dt, counted as more than 1.0.
        propUpdateTime += dt;
        if (propUpdateTime > 1.0f) {
            propUpdateTime = 0;
            propTrigger.produceProp(balls);
        }
    }

    /**
     * 每帧更新轨道上的球
     */
    public void update(float dt) {
        // Order matters. Positions are read first and new balls are fed in. Tweens then run before
        // the driver moves the chain, and ClearProp results, bounces and attractions follow. The
        // current shot is checked after that, and bombs from other rails last.
        if (balls.size() > 0) {
            maxBallId = (int) balls.get(balls.size() - 1).POS;
            minballId = (int) balls.get(0).POS;
        }
        if (!balls.isEmpty() && balls.getLast() != null) {
            lastBallPos = balls.getLast().getPOS();
            for (Ball ball : balls) {
                ball.update(dt);
            }
        }
        produceBalls();

        // Props are produced only while no bounce or attraction is pending.
        if (bufferingBallsList.isEmpty() && powerBallList.isEmpty()) {
            propUpdate(dt);
        }

        // Advances the insertion tweens started by addBallToList.
        manager.update(dt);

        if (!balls.isEmpty()) {
            engineDriver(dt);

            checkClearBall();

            // 处理后退推进球
            for (Ball db : bufferingBallsList) {
                if (db.shouldBackUpdate(dt)) {
                    float speed = db.getBounceSpeed();
                    pushBalls(db, speed, balls, false);
                    pullBalls(db, speed, false);
                }
                // The removal inside the for-each is followed by break, so iteration stops before
                // the changed list can throw. At most one finished bounce is handled per update.
                if (db.getBackFinish()) {// 后退进动作完成 删除缓冲列表
                    bufferingBallsList.remove(db);
                    //判断回来的位置的关系

                    float ballPos = db.getPOS();//当前位置
                    float rearPos = balls.get(0).getPOS();//球组
                    // If the distance from the rear is within 1 unit of a whole number of steps,
                    // the ball sits in line with the chain and the rear is paused. Example with
                    // step 32: POS 200 against a rear at 8 gives 192 % 32 = 0.
                    if ((ballPos - rearPos) % Rail.getBetweenBallStep() <= 1) {//说明在同样的轨道上，而不是穿梭返回交错组合的球
                        balls.get(0).setPauseTime();//暂停
                    }
                    break;
                }
            }

            // 处理吸引球的动作事件
            for (int i = 0; i < powerBallList.size(); i++) {
                IntervalBalls ib = powerBallList.get(i);

                // Each new entry waits DEFAULT_ATTRACTPAUSETIME updates before pulling. A waiting
                // entry breaks the loop, so the entries after it also wait that update.
                if (ib.attractPauseTime > 0) {
                    ib.attractPauseTime--;
                    break;
                }

                Ball tail = ib.tailBall;
                if (tail.shouldBackUpdate(dt)) {
                    // attractSpeed starts at 0 and drops by 0.625 per step, so the pull speeds up;
                    // once it falls below ATTRACT_SPEED it is held there. Example: unclamped, it
                    // reaches -2.5 after four steps.
                    ib.attractSpeed -= 0.625f;//吸引速度递减
                    float pullSpeed = ib.attractSpeed;
                    if (pullSpeed < Ball.ATTRACT_SPEED) {
                        pullSpeed = ib.attractSpeed = Ball.ATTRACT_SPEED;
                    }
                    // With a negative speed, the tail and the balls ahead of it move back toward
                    // the gap.
                    pushBalls(tail, pullSpeed, balls, false);
                    // 消除的球移动完毕 检测是否将两个相同的球碰在了一起
                    if (ib.isFinish()) {
                        ib.attractPauseTime = ib.DEFAULT_ATTRACTPAUSETIME;
                        ib.enable = false;
                        // headBall is taken before blastBall, because the blast may remove it. If
                        // it is gone, no bounce starts.
                        Ball headBall = getContinuationFirst(ib.tailBall);
                        boolean blasted = blastBall(ib.tailBall, ib.depth, false, false);
                        if (blasted) {// 如果发生消除 检测是否有连续的球
                            if (balls.indexOf(headBall) == -1) {
                                headBall = null;
                            }
                        } else {
                            SoundPlayer.play("collision2");
                        }
                        if (headBall != null) {// 如果有连续的球处理推进问题
                            bufferingBallsList.add(headBall);
                            System.out.println("RollEngine.update()" + ib.depth);
                            float time = -ib.attractSpeed;
                            // The bounce time is the pull's final speed made positive, plus 1 and
                            // 0.5 per depth when balls were removed. Example: attractSpeed -5 and
                            // depth 2 give 5 + 2 = 7.
                            if (blasted) {
                                //推动较大
                                time += 1.0f + 0.5f * ib.depth;
                            }
                            headBall.setAttractTime(time);
                        }
                    }
                }
            }
            // Disabled entries are dropped through the iterator so the list can shrink while it is
            // walked.
            Iterator<IntervalBalls> it = powerBallList.iterator();
            while (it.hasNext()) {
                IntervalBalls intervalBalls = it.next();
                if (!intervalBalls.enable) {
                    it.remove();
                }
            }
        }

        //碰撞处理
        {
            // The shot is checked on every update until addBallToList clears it through
            // frog.clearShoot.
            Ball b = frog.getShootedBall();
            if (b != null) {
                checkCollisionBalls(b);
            }
        }

        // Runs after the shot, so a bomb set on this engine by a LightningProp shot detonates in
        // the same update.
        checkBombFromAnotherRail();

        // 通关后轨迹
        if (vicSet && !vicFinish) {
            // The trail moves back 60 rail units per update and leaves an explosion at each point.
            // ds grows by 60, so ds % 30 is 0 on every step, and each step also sends a treasure
            // toward the Blaster and adds 250 score.
            railStarPos -= 60;
            float[] xy = rail.getPosition(railStarPos);
            ZumaScene.addAnimation(Animation.newObject(Sys.spriteRoot + "Bomb", 1, true, 0.5f, xy[0], xy[1]));
            int ds = vicRailStarPos - railStarPos;
            if (ds % 30 == 0){
                ZumaScene.addAnimation(Treasures.newObject(Sys.spriteRoot + "treasures", Tool.getRandom(8), true, xy[0], xy[1], Blaster.x, Blaster.y));
                ZumaScene.addAnimation(Score.newObject("+" + Static.getInstance().addScore(250), 0xffffff, xy[0], xy[1]));
            }
            // The trail ends once it passes the front ball; finishWaitStep is then set five short
            // of its maximum.
            if (railStarPos < lastBallPos) {
                vicFinish = true;
                ZumaScene.instance.finishWaitStep = ZumaScene.instance.finishWaitStepMax - 5;
            }
        }
        // 挑战模式 提升能量球
        if (ZumaScene.instance.mode == ZumaCover.CHALLENGE) {
            step++;
            if (step % Static.energyBallDelay == 0 && balls.size() > 0) {
                Ball b = balls.get(Tool.getRandom(balls.size()));
                if (b.propType == Ball.NoProp) {
                    b.setEnergyBall();
                }
            }
        }

        // Each engine's update decrements this shared counter, so with several engines it runs out
        // correspondingly faster.
        if (Static.getInstance().multiScore2Count > 0) {
            Static.getInstance().multiScore2Count--;
        }
    }

    /**
     * 检测清楚同颜色，伪装球变相
     */
    private void checkClearBall() {
        // Runs on every engine after a ClearProp shot and removes all balls of ballColorToClear's
        // color. Any BombProp ball on the rail, whatever its color, also removes the balls in
        // its radius and is sent to the other engines. Duplicates are skipped.
        if (ballColorToClear != null) {
            collisionRemoveBalls.clear();
            for (Ball b : balls) {
                if (b.getId() == ballColorToClear.getId()) {
                    collisionRemoveBalls.add(b);
                }
                // The bomb test sits outside the color test, so bombs of any color detonate. The
                // other engines receive the bomb, while this engine removes the balls in its
                // radius here.
                if (b.propType == Ball.BombProp) {
                    System.out.println("BombProp");
                    ZumaScene.addAnimation(Animation.newObject(Sys.spriteRoot + "Bomb", 1, true, b.x, b.y));
                    clearSameBallWithBomb = true;
                    SoundPlayer.play("bomb");
                    for (int i = 0; i < ZumaScene.instance.engines.length; i++) {
                        if (!ZumaScene.instance.engines[i].equals(this)) {
                            ZumaScene.instance.engines[i].bombBall = b;
                            ZumaScene.instance.engines[i].bombX = b.x;
                            ZumaScene.instance.engines[i].bombY = b.y;
                        }
                    }
                    // Balls already listed are skipped, so each ball is removed and scored once.
                    candidates:
                    for (Ball db : balls) {
                        if (b.checkBombRadius(db)) {
                            //如果已经存在，跳过
                            for (int j = 0; j < collisionRemoveBalls.size(); j++) {
                                if (collisionRemoveBalls.get(j).equals(db)) {
                                    continue candidates;
                                }
                            }
                            System.out.println("BombProp remove 1");
                            collisionRemoveBalls.add(db);
                        }
                    }
                }
            }
            ballColorToClear.x = 10000;
            ballColorToClear.y = 10000;
            // Same removal as the LightningProp path: each ball goes to removeBallsList, leaves
            // the rail, may raise the multiplier and scores through its blast callback.
            for (Ball b : collisionRemoveBalls) {
                removeBallsList.add(b);
                balls.remove(b);
                checkEnergyball(b);
                Animation anim = Blast.newObject(Sys.spriteRoot + "Bomb", b.getId(), true, b.x,
                        b.y).setCallback(new AnimCallback() {
                    @Override
                    public void onFinish() {
                        checkProp(b);
                        removeBallsList.remove(b);
                        int gold = Static.getInstance().addScore(200);
                        ZumaScene.addAnimation(Score.newObject("+" + gold, 0xffffff, b.x, b.y));
                    }
                });
                ZumaScene.addAnimation(anim);
            }
            checkAllBlanks();
            // Cleared so the removal runs once per ClearProp shot.
            ballColorToClear = null;
        }
    }


    /**
     * 能量球被消除时提升分数倍率
     */
    private void checkEnergyball(Ball b) {
        // Example: multiScore 1.0 with multiScore2 raised to 2 displays "MULTI = 3.0". The *10,
        // int cast and /10f drop digits past the first decimal, so 2.37 shows as 2.3.
        if (b.isEnergyBall()) {
            Static.getInstance().multiScore2Count = Static.getInstance().multiScore2CountMax;
            Static.getInstance().multiScore2++;
            ZumaScene.addAnimation(BigScore.newObject("MULTI = " + (((int) ((Static.getInstance().multiScore + Static.getInstance().multiScore2) * 10)) / 10f),
                    0x00ff00, Blaster.x, Blaster.y));
        }
    }

    /**
     * 返回 进度生成的球/总的球 百分比
     */
    public float getPercent() {
        // Share of the total already emitted. Example: 15 of 30 gives 50. A ballSum of 0 yields
        // Infinity or NaN, because float division does not throw.
        return param.outSum * 100f / param.ballSum;
    }

    /**
     * Set by other engines or by a LightningProp shot; bombX and bombY keep the blast point.
     */
    public float bombX = 0;
    public float bombY = 0;
    public Ball bombBall = null;
    private LinkedList<Ball> bombRemoveBalls = new LinkedList<Ball>();

    //检查要炸掉的球
    private void checkBombFromAnotherRail() {
        // Handles a bomb set by another engine or by a LightningProp shot on this one. Removes this
        // rail's balls within its radius once, then clears bombBall.
        if (bombBall == null) {
            return;
        }
        if (balls.size() == 0) {
            return;
        }
        bombRemoveBalls.clear();
        // Balls already listed are skipped, so each ball is removed once.
        candidates:
        for (Ball b : balls) {
            if (bombBall.checkBombRadius(b)) {
                //如果已经存在，跳过
                for (int j = 0; j < bombRemoveBalls.size(); j++) {
                    if (bombRemoveBalls.get(j).equals(b)) {
                        continue candidates;
                    }
                }
                System.out.println("BombProp remove 1");
                bombRemoveBalls.add(b);
            }
        }
        // Set so that checkAllBlanks below reconnects the gaps; it is reset right after.
        clearSameBallWithBomb = true;
        bombBall = null;
        //通知球群 炸裂
        if (!bombRemoveBalls.isEmpty()) {
            // Other rails are told of the blast with depth 0, using the color and position of the
            // first removed ball.
            trigger.blastTrigger(bombRemoveBalls.get(0).getId(), bombRemoveBalls.size(),
                    bombRemoveBalls.getFirst().x, bombRemoveBalls.getFirst().y, 0);
        }

        // The rear ball is saved before the removal. If the rear changes, changePower passes from
        // the old rear to the new one.
        Ball oldTail = balls.getFirst();// 返回链表中的第一个元素。

        for (Ball b : bombRemoveBalls) {
            if (!balls.remove(b)) {
                System.out.println("error remove ball!");
            }
            removeBallsList.add(b);

            checkEnergyball(b);
            Animation anim = Blast.newObject(Sys.spriteRoot + "Bomb", b.getId(), true, b.x,
                    b.y).setCallback(new AnimCallback() {
                @Override
                public void onFinish() {
                    checkProp(b);
                    removeBallsList.remove(b);
                    int gold = Static.getInstance().addScore(200);
                    ZumaScene.addAnimation(Score.newObject("+" + gold, 0xffffff, b.x, b.y));
                }
            });
            ZumaScene.addAnimation(anim);
        }
        if (clearSameBallWithBomb) {
            checkAllBlanks();
            clearSameBallWithBomb = false;
        }
        Ball curTail = null;
        if (!balls.isEmpty()) {// 最后
            curTail = balls.getFirst();
        }
        // 替换能量信号
        if (curTail != null && curTail != oldTail) {
            // 如果尾部发生改变
            curTail.changePower(oldTail);
            System.out.println("change power!");
        }
        System.out.println("消除 " + bombRemoveBalls.size() + "个球");
        if (bombRemoveBalls.size() > 0) {// 球有所消除播放一个消除类型音效
            SoundPlayer.play("depth" + 1);
        } else {
            SoundPlayer.play("collision");
        }
    }

    //连接消除
    private int lastDepth;
    /**
     * Combo state: lastDepth and lastGap let blastBall carry a GAP award into the next chain
     * depth. lastBall is the rear ball captured at the last insertion, used to detect when that
     * ball is blasted.
     */
    private Ball lastBall;
    private boolean lastGap = false;
    /**
     * Filled by clearSameBall: slot 0 holds the first non-matching ball ahead of the run and slot
     * 1 the first one behind it.
     */
    private ArrayList<Ball> twoBallsTail = new ArrayList<Ball>(2);
    /**
     * Applied from the blast callback when a destroyed ball's animation ends. Each effect resets
     * its timer and switches state, except AimProp, which only sets the Blaster's aim mode.
     */
    private void checkProp(Ball b) {
        if (b.getPropType() == Ball.BackProp) {
            SoundPlayer.play("propback");
            System.out.println("BackProp");
            backAllTime = 0;
            bridge.engineState = EngineState.BackState;
        } else if (b.getPropType() == Ball.SlowProp) {
            SoundPlayer.play("propslow");
            System.out.println("SlowProp");
            slowAllTime = 0;
            bridge.engineState = EngineState.SlowState;
        } else if (b.getPropType() == Ball.PauseProp) {
            SoundPlayer.play("proppause");
            System.out.println("PauseProp");
            pauseAllTime = 0;
            bridge.engineState = EngineState.PauseState;
        } else if (b.getPropType() == Ball.AimProp) {
            SoundPlayer.play("propaim");
            System.out.println("AimProp");
            frog.setAimMode();
        } else if (b.getPropType() == Ball.FastProp) {
            SoundPlayer.play("propfast");
            System.out.println("AimProp");
            fastAllTime = 0;
            bridge.engineState = EngineState.FastState;
        }
    }

    /**
     * Applies the same mapping to every ball of a run in order, so when a run holds several props
     * the last one decides the state.
     */
    private void updateEngineState(LinkedList<Ball> list) {
        for (Ball b : list) {
            if (b.getPropType() == Ball.BackProp) {
                SoundPlayer.play("propback");
                System.out.println("BackProp");
                backAllTime = 0;
                bridge.engineState = EngineState.BackState;
            } else if (b.getPropType() == Ball.SlowProp) {
                SoundPlayer.play("propslow");
                System.out.println("SlowProp");
                slowAllTime = 0;
                bridge.engineState = EngineState.SlowState;
            } else if (b.getPropType() == Ball.PauseProp) {
                SoundPlayer.play("proppause");
                System.out.println("PauseProp");
                pauseAllTime = 0;
                bridge.engineState = EngineState.PauseState;
            } else if (b.getPropType() == Ball.AimProp) {
                SoundPlayer.play("propaim");
                System.out.println("AimProp");
                frog.setAimMode();
            } else if (b.getPropType() == Ball.FastProp) {
                SoundPlayer.play("propfast");
                System.out.println("AimProp");
                fastAllTime = 0;
                bridge.engineState = EngineState.FastState;
            }
        }
    }

    /**
     * The same state switches, keyed by a prop type and without sounds.
     */
    public void setEngineState(int type) {
        if (type == Ball.BackProp) {
            System.out.println("BackProp");
            backAllTime = 0;
            bridge.engineState = EngineState.BackState;
        } else if (type == Ball.SlowProp) {
            System.out.println("SlowProp");
            slowAllTime = 0;
            bridge.engineState = EngineState.SlowState;
        } else if (type == Ball.PauseProp) {
            System.out.println("PauseProp");
            pauseAllTime = 0;
            bridge.engineState = EngineState.PauseState;
        } else if (type == Ball.AimProp) {
            System.out.println("AimProp");
            frog.setAimMode();
        } else if (type == Ball.FastProp) {
            System.out.println("FastProp");
            fastAllTime = 0;
            bridge.engineState = EngineState.FastState;
        }
    }

    /**
     * Returns true after removing the run through tail when clearSameBall finds more than two
     * balls; depth is the chain depth the caller has reached. Without a blast, isDouble reports
     * the miss to the trigger, and isInsert looks for a same-colored neighbor to attract.
     */
    public boolean blastBall(Ball tail, int depth, boolean isInsert, boolean isDouble) {
        twoBallsTail.clear();
        twoBallsTail.add(null);
        twoBallsTail.add(null);
        LinkedList<Ball> sameBalls = clearSameBall(tail, twoBallsTail);
        if (sameBalls.size() > 2) {// 触发消除
            /**
             * 通知其他球群
             */
            trigger.blastTrigger(sameBalls.get(0).getId(), sameBalls.size(), sameBalls.getFirst().x, sameBalls.getFirst().y, depth);
            int thisDepth = depth + 1;
            // A GAP earned one depth earlier carries over to this depth when COMBO_GAP is on.
            // Example: a GAP at depth 1 followed by a blast at depth 2 counts as a GAP again.
            boolean chainedGap = lastGap && thisDepth == lastDepth + 1;
            if (!chainedGap) {
                lastGap = false;
            }
            if (!Static.COMBO_GAP) {
                chainedGap = false;
            }
            if (tail.throughGap() || chainedGap) {
                SoundPlayer.play("gap");
                Static.getInstance().setNumGap(Static.getInstance().gap + 1);
                System.out.println("==========gap==========");
                lastGap = true;
                lastDepth = thisDepth;
                ZumaScene.addAnimation(BigScore.newObject("GAP! * " + Static.getInstance().gap, 0xff0000, Blaster.x, Blaster.y - 50));
            }
            Ball oldTail = balls.getFirst();// 返回链表中的第一个元素。
            System.out.println("连锁 +" + thisDepth);
            //如果后面只剩一个，停顿一段时间
            boolean lastOne = false;
            float lastOnePos = 0f;
            for (Ball b : sameBalls) {
                if (lastBall != null && lastBall.equals(b)) {
                    lastOne = true;
                    lastOnePos = lastBall.POS;
                }
                if (!balls.remove(b)) {
                    System.out.println("error remove ball!");
                }
                removeBallsList.add(b);
                checkEnergyball(b);
                Animation anim = Blast.newObject(Sys.spriteRoot + "Bomb", b.getId(), true, b.x,
                        b.y).setCallback(new AnimCallback() {
                    @Override
                    public void onFinish() {
                        removeBallsList.remove(b);
                    }
                });
                ZumaScene.addAnimation(anim);
                // Each removed ball re-adds the same pair, the ball behind the run and the ball
                // ahead of it, and addNewBackPowerBall updates the existing entry rather than
                // duplicating it. Bomb blasts skip this and rely on checkAllBlanks below.
                if (!clearSameBallWithBomb) {
                    addNewBackPowerBall(twoBallsTail.get(1), twoBallsTail.get(0), thisDepth);
                }
            }
            // Blasting lastBall pauses the chain, with the pause shortened by the distance from
            // that ball to the new rear. Example: pauseStateTime 10, a distance of 120, FPS 30 and
            // NORMAL_SPEED 1 set pauseAllTime to 6, leaving 4 of pause. A negative result is
            // raised to 0.
            if (lastOne) {
                if (balls.size() > 0) {
                    System.out.println("击中最后一个球！");
                    pauseAllTime = pauseStateTime - (balls.get(0).POS - lastOnePos) / Static.FPS / Ball.NORMAL_SPEED;
                    if (pauseAllTime < 0) {
                        pauseAllTime = 0;
                    }
                    bridge.engineState = EngineState.PauseState;
                }
            }
            if (clearSameBallWithBomb) {
                checkAllBlanks();
                clearSameBallWithBomb = false;
            }
            Ball curTail = null;
            if (!balls.isEmpty()) {// 最后
                curTail = balls.getFirst();
            }
            //替换能量信号
            if (curTail != null && curTail != oldTail) {
                // 如果尾部发生改变
                curTail.changePower(oldTail);
                System.out.println("change power!");
            }
            System.out.println("消除 " + sameBalls.size() + "个球");
            if (sameBalls.size() > 0) {
                // The sound index is clamped to 1..5, so depth 7 plays "depth5".
                int depth2 = thisDepth;
                if (depth2 < 1) {
                    depth2 = 1;
                } else if (depth2 > 5) {
                    depth2 = 5;
                }
                SoundPlayer.play("depth" + depth2);
            } else {
                SoundPlayer.play("collision");
            }
            updateEngineState(sameBalls);
            return true;
        } else {//无法触发转动
            if (isDouble) {
                trigger.notBlastTrigger();
            }

            // After an insertion that did not blast, a same-colored neighbor across a gap starts
            // an attraction. The lower-POS ball is passed as headBall, and false is returned
            // either way.
            if (isInsert) {
                Ball b = updateBackPowerBall(tail);// 检查自己的尾巴是否有相同的球
                if (b != null && b.getPOS() > tail.getPOS()) {// 如果有新的相同尾巴
                    addNewBackPowerBall(tail, b, 0);// 将组成新的吸引小球
                    return false;
                } else if (b != null && b.getPOS() < tail.getPOS()) {
                    addNewBackPowerBall(b, tail, 0);// 将组成新的吸引小球
                }
            }
            return false;
        }
    }

    /**
     * Checks only the immediate neighbor ahead of tail, then the one behind it. A neighbor is
     * returned when it matches tail's color, or either is UniversalProp, and withBackPowerBlank is
     * false for the pair.
     */
    private Ball updateBackPowerBall(Ball tail) {// 检测同色球的头尾 连接问题
        // lastBall is set to each visited ball, so it equals tail whenever a neighbor is tested,
        // in both loops.
        boolean found = false;
        Ball lastBall = null;
        for (Ball db : balls) {
            if (db == tail) {
                found = true;
            } else if (found) {
                if ((db.propType == Ball.UniversalProp || tail.propType == Ball.UniversalProp || db.getId() == tail
                        .getId()) && !db.withBackPowerBlank(lastBall)) {
                    System.out.println("同色相吸");
                    return db;
                }
                found = false;
                break;
            }
            lastBall = db;
        }

        found = false;
        for (int i = balls.size() - 1; i >= 0; i--) {
            Ball db = balls.get(i);
            if (db == tail) {
                found = true;
            } else if (found) {
                if ((db.propType == Ball.UniversalProp || tail.propType == Ball.UniversalProp || db.getId() == tail
                        .getId()) && !db.withBackPowerBlank(lastBall)) {
                    System.out.println("同色相吸");
                    return db;
                }
                found = false;
                break;
            }
            lastBall = db;
        }
        return null;
    }

    private LinkedList<Ball> sameBallRemoveBalls = new LinkedList<Ball>();

    /**
     * Builds the run around b, walking forward and then backward while colors match (or either
     * ball is UniversalProp) and no obvious gap separates neighbors. The returned list is a reused
     * field, cleared on the next call.
     */
    private LinkedList<Ball> clearSameBall(Ball b, ArrayList<Ball> array) {
        sameBallRemoveBalls.clear();
        sameBallRemoveBalls.add(b);
        boolean realBall = false;
        Ball lastBall = null;
        for (Ball db : balls) {
            // b是否存在于
            if (db.equals(b)) {
                realBall = true;
            } else {
                if (realBall) {// findit
                    // A UniversalProp ball takes the color of a neighbor it touches. Any
                    // UniversalProp ball in the run matches the color beside it.
                    if (b.propType == Ball.UniversalProp) {
                        if (b.notHaveObviousGap(db)) {
                            b.setId(db.getId());
                            System.out.println("万能球用作：" + Ball.colorStr[b.getId()]);
                        }
                    }
                    if ((db.getId() == b.getId() || db.propType == Ball.UniversalProp
                            || lastBall.propType == Ball.UniversalProp) && db.notHaveObviousGap(lastBall)) {
                        sameBallRemoveBalls.add(db);
                    } else {
                        // The first ball that breaks the run ahead goes to slot 0; the backward
                        // loop fills slot 1 the same way.
                        array.set(0, db);
                        break;
                    }
                }
            }
            lastBall = db;
        }

        lastBall = null;
        realBall = false;
        for (int i = balls.size() - 1; i >= 0; i--) {
            Ball next = balls.get(i);
            // findit
            if (next == b) {
                realBall = true;
            } else {
                if (realBall) {// findit
                    if (b.propType == Ball.UniversalProp) {
                        if (b.notHaveObviousGap(next)) {
                            b.setId(next.getId());
                            System.out.println("万能球用作：" + Ball.colorStr[b.getId()]);
                        }
                    }
                    if ((next.getId() == b.getId() || next.propType == Ball.UniversalProp
                            || lastBall.propType == Ball.UniversalProp) && next.notHaveObviousGap(lastBall)) {
                        sameBallRemoveBalls.add(next);
                    } else {
                        array.set(1, next);
                        break;
                    }
                }
            }
            lastBall = next;
        }

        // Bombs fire only for a removable run. The loop re-reads size, so a bomb pulled in by
        // another bomb is also checked.
        if (sameBallRemoveBalls.size() >= 3) {
            for (int i = 0; i < sameBallRemoveBalls.size(); i++) {
                Ball db = sameBallRemoveBalls.get(i);
                if (db.propType == Ball.BombProp) {
                    System.out.println("BombProp");
                    ZumaScene.addAnimation(Animation.newObject(Sys.spriteRoot + "Bomb", 1, true, db.x, db.y));
                    clearSameBallWithBomb = true;
                    SoundPlayer.play("bomb");
                    for (int j = 0; j < ZumaScene.instance.engines.length; j++) {
                        if (!ZumaScene.instance.engines[j].equals(this)) {
                            ZumaScene.instance.engines[j].bombBall = db;
                            ZumaScene.instance.engines[j].bombX = db.x;
                            ZumaScene.instance.engines[j].bombY = db.y;
                        }
                    }
                    candidates:
                    for (Ball db2 : balls) {
                        if (db.checkBombRadius(db2)) {
                            //如果已经存在，跳过
                            for (int j = 0; j < sameBallRemoveBalls.size(); j++) {
                                if (sameBallRemoveBalls.get(j).equals(db2)) {
                                    continue candidates;
                                }
                            }
                            System.out.println("BombProp remove 1");
                            sameBallRemoveBalls.add(db2);
                        }
                    }
                }
            }
        }
        return sameBallRemoveBalls;
    }

    /**
     * Set by any bomb so that the next removal pass rebuilds attractions with checkAllBlanks
     * instead of per-ball pairs; cleared after that.
     */
    private boolean clearSameBallWithBomb = false;

    /**
     * With the indices that checkCollisionBalls passes, prevBall is the ball that was hit in both
     * cases.
     */
    private Ball addBallToList(int index, Ball b, float pos, boolean isInsert) {
        b.setEngine(this);
        Ball prevBall;// 相邻的球，传给入轨回调
        if (isInsert) {// 接在前面
            prevBall = balls.get(index - 1);
        } else {// 接在后面
            prevBall = balls.get(index);
        }

        // 加入锁
        if (bridge.engineState == EngineState.BackState) {
            b.setPos(pos + Ball.BACK_SPEED * 4);
        } else if (bridge.engineState == EngineState.PauseState) {
            b.setPos(pos);
        } else {
            b.setPos(pos);
        }
        balls.add(index, b);

        // Clears the Blaster's shot, so update stops checking this ball.
        frog.clearShoot();

        // The shot's screen point and angle are saved before updateBallPosition overwrites them
        // with the rail slot.
        float sx = b.x, sy = b.y;
        float sdegree = b.getDegree();

        // 平滑补间
        updateBallPosition(b);
        float lastx = b.x, lasty = b.y;
        float lastdegree = b.getDegree();
        // Locked so that checked pushes and pulls stop at this ball while it flies in.
        // BallEnterRailFinish runs when the tween ends.
        b.lockPosition();// 锁住推动位置

        // Remembers the rear ball for the last-ball pause in blastBall.
        this.lastBall = balls.get(0);

        // Tween type 4 on BallAccessor moves x, y and angle to the slot over about 0.089 s with
        // Quad.OUT easing.
        Tween.to(b, 4, 0.08888889f).target(lastx, lasty, lastdegree - 90).ease(Quad.OUT)
                .setCallback(new BallEnterRailFinish(prevBall, isInsert)).setUserData(this).start(manager);

        SoundPlayer.play("collision2");

        // The ball is restored to the shot's point so the tween moves it from there to the slot.
        // Its angle starts turned by 180 when the slot angle is negative.
        b.setX(sx);
        b.setY(sy);
        if (lastdegree < 0) {
            b.setDegree(sdegree - 180);
        } else {
            b.setDegree(sdegree);
        }

        return b;
    }

    /**
     * 检测同色且连续，有时候会出现不同色的尾部相吸，包括吸力球
     */
    private class IntervalBalls {
        /**
         * Updates to wait before pulling, counted down in update.
         */
        int DEFAULT_ATTRACTPAUSETIME = 16;
        int attractPauseTime = DEFAULT_ATTRACTPAUSETIME;
        float attractSpeed = 0;// 每次推进的递增速度

        /**
         * headBall has the lower POS, behind the gap. tailBall is the first ball of the segment
         * ahead, which is pulled back.
         */
        Ball headBall, tailBall;

        int depth;// 消除深度

        /**
         * Cleared when the pull finishes; update then removes the entry.
         */
        boolean enable = true;

        public IntervalBalls(Ball headBall, Ball tailBall, int depth) {
            super();
            this.headBall = headBall;
            this.tailBall = tailBall;
            this.depth = depth;
        }

        public boolean isFinish() {
            // Finished when the tail is first in the list, is gone (index -1), or touches the ball
            // behind it.
            int first = balls.indexOf(tailBall);
            if (first <= 0) {
                return true;
            }
            Ball lastBall = balls.get(first - 1);
            if (lastBall.distanceSuitable(tailBall)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 新添相同色球将处于相互吸引关系
     */
    public void addNewBackPowerBall(Ball headBall, Ball tailBall, int depth) {
        // headBall is the ball with the lower POS, and tailBall is the ball ahead that is pulled
        // back toward it. Both must be non-null and share a color unless either is UniversalProp. An
        // entry that already holds either ball is updated and re-enabled instead of being
        // duplicated.
        if (headBall == null || tailBall == null) {
            return;
        } else {
            if (!(headBall.propType == Ball.UniversalProp || tailBall.propType == Ball.UniversalProp || headBall
                    .getId() == tailBall.getId())) {
                return;
            }
        }
        if (tailBall == null) {
            return;
        }
        // An entry that already holds the same tail or head is retargeted and re-enabled, keeping
        // its pause and speed.
        for (IntervalBalls power : powerBallList) {
            if (power.tailBall == tailBall || power.headBall == headBall) {
                power.tailBall = tailBall;
                power.headBall = headBall;
                power.enable = true;
                return;
            }
        }
        IntervalBalls ib = new IntervalBalls(headBall, tailBall, depth);
        powerBallList.add(ib);
        return;
    }

    /**
     * 推开重叠的球时每次推进的距离
     */
    private float pushStep = 1;

    /**
     * True when two POS values are less than one step apart.
     */
    private boolean twoBallClose(float say) {
        return say < Rail.getBetweenBallStep();
    }

    private boolean twoBallFar(int say) {
        return say > Rail.getBetweenBallStep();
    }

    /**
     * 推开与该球重叠的下一个球
     */
    public void nextBallUpdatePos(Ball ball) {
        // The ++ turns a missing ball's -1 into 0, so the index check also covers a ball that is
        // not on the rail.
        int index = balls.indexOf(ball);
        index++;
        if (index <= 0 || index >= balls.size()) {
            return;
        }
        Ball nextBall = balls.get(index);
        float nextPos = nextBall.getPOS();
        float ballpos = ball.getPOS();
        float gap = Math.abs(ballpos - nextPos);
        if (!nextBall.distanceSuitable(ball)) {
            return;
        }
        // Pushes at most 7 times per call. Example with step 32 and a gap of 28: four pushes of
        // pushStep restore 32.
        int ms = 7;
        for (int i = 0; i < ms; i++) {
            if (twoBallClose(gap)) {
                pushBalls(nextBall, pushStep, balls);
                gap = Math.abs(ballpos - nextBall.getPOS());
            } else {
                break;
            }
        }
    }

    public void nextBallBegin() {
        frog.nextShoot();
    }

    public void dispose() {
        // Stops every insertion tween this engine's manager owns.
        manager.killAll();
    }

    public void render(Graphics g) {
        for (Ball ball : balls) {
            ball.render(g);
        }
        if(Static.DEBUG_GAP) {
            // Points come in pairs, each pair drawn as one line.
            for (int i = 0; i < gapline.size(); i += 2) {
                Vector3 v = gapline.get(i);
                Vector3 v2 = gapline.get(i + 1);
                if (v.z == 0) {
                    g.setColor2D(0xff0000);
                } else {
                    g.setColor2D(0x00ff00);
                }
                g.drawLine(v.x, v.y, v2.x, v2.y);
            }
        }
    }

    public void renderStars(Graphics g) {
        if (start != null && start.getLifeCycle() > 0) {
            // Steps the particles by a fixed 0.025 per draw, independent of dt.
            start.onUpdate(0.025f);
            start.paint(g);
        }
    }

    public void render(Graphics g, int minid, int maxid) {
        for (Ball ball : balls) {
            // Draws only balls whose POS lies within [minid, maxid].
            if (ball.POS < minid || ball.POS > maxid)
                continue;
            ball.render(g);
        }
    }

    public int getBallsSum() {
        return balls.size();
    }

    /**
     * 参数法判断线段 (x1,y1)-(x2,y2) 与线段 (x3,y3)-(x4,y4) 是否相交
     * 平行（分母为0）时视为不相交
     */
    public boolean cross(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
                         float y4) {
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom -8, t 0.5 and u 0.5, both within
        // 0..1, so the segments cross.
        float x12 = x2 - x1;
        float y34 = y4 - y3;
        float y12 = y2 - y1;
        float x34 = x4 - x3;
        float denom = x12 * y34 - y12 * x34;
        if (denom != 0) {
            float y31 = y1 - y3;
            float x31 = x1 - x3;
            float t = (x34 * y31 - y34 * x31) / denom;
            float u = (y31 * x12 - x31 * y12) / denom;
            if (t >= 0 && t <= 1 && u >= 0 && u <= 1) {
                return true;
            }
        }
        return false;
    }
}
