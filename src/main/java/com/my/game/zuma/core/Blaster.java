/*
 * Runs the ball shooter: a cannon at a screen point that turns toward a target, holds a loaded
 * ball and a preview ball, and fires one ball at a time. update rebuilds the set of colours still
 * on every scene engine's track, ends the level with stars and score when none remain, recolours
 * both held balls to surviving colours, and moves the ball in flight. shootBall promotes the
 * preview ball and rolls a new one, while render draws the aim line, cannon, balls and halo and
 * tests the flying ball against coin areas. After clearShoot no ball fires until nextShoot is
 * called.
 */
package com.my.game.zuma.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.my.game.zuma.LevelData;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaCover;
import com.my.game.zuma.ZumaMain;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.anim.Coin;
import com.my.game.zuma.anim.Lightning;
import com.my.game.zuma.anim.Treasures;

import java.util.ArrayList;
import java.util.LinkedList;

public class Blaster {
    public static final int AIMMODE = 1;
    public static final int NORMALMODE = 0;
    public static final int BLASTER_ROTATE = 0;
    public static final int BLASTER_MOVEX = 1;
    /**
     * Set by the constructor, so it refers to the most recently built Blaster.
     */
    public static Blaster instance;
    /**
     * Static, so every Blaster shares one cannon position; the constructor and setXY overwrite it.
     */
    public static float x, y;
    public int blasterType;
    public float targetX, targetY;
    public boolean[] availableColors;
    public Playerr blaster;
    public ZumaScene scene;
    /**
     * Counts down in update; while positive the aim line grows, is drawn opaque, and flying balls
     * use getPos(1).
     */
    public float aim;
    public float aimTime;
    /**
     * Number of upcoming preview balls that shootBall turns into lightning props.
     */
    public int wild;
    /**
     * Slot 0 is the loaded ball fired next; slot 1 is the preview ball drawn beside the barrel.
     */
    private Ball[] bulletBall;
    private float[] bulletPos;
    private float[] shootPos;
    private float degree;
    private float aimMaxLength;
    /**
     * Balls in flight; shootBall adds only when it is empty, so it holds at most one ball.
     */
    private ArrayList<Ball> shootBall;
    /**
     * Firing is allowed only while true; clearShoot clears it and nextShoot sets it again.
     */
    private boolean nextBall;
    private RollEngine.EngineBridge bridge;

    public boolean showChangeBallHalo;
    public float changeScale;
    public int changeColor;

    public Blaster(ZumaScene scene, int type, float x, float y) {
        blasterType = NORMALMODE;
        aimTime = 20.0f;
        bulletBall = new Ball[2];
        shootBall = new ArrayList<Ball>();
        bulletPos = new float[3];
        shootPos = new float[3];
        aimMaxLength = 150;
        nextBall = true;
        this.scene = scene;
        this.blasterType = type;
        if (Static.ROTATE_MODE) {
            // Shifts the point by half the width/height difference, e.g. on 800x480 x gains 160
            // and y loses 160.
            Blaster.x = x + (Global.scrWidth - Global.scrHeight) / 2;
            Blaster.y = y + (Global.scrHeight - Global.scrWidth) / 2;
        } else {
            Blaster.x = x;
            Blaster.y = y;
        }
        targetX = Blaster.x;
        // The target starts straight above the cannon, so the first aim is upward.
        targetY = 0;
        blaster = new Playerr(Sys.spriteRoot + "Blaster", true, true);

        bulletBall[0] = new Ball(Ball.randomBall(), 1, Blaster.x, Blaster.y, Ball.BALL_TYPE.LineBall);
        bulletBall[1] = new Ball(Ball.randomBall(), 1, Blaster.x, Blaster.y, Ball.BALL_TYPE.LineBall);
        updateBlasterBall();
        instance = this;
    }

    public void setWild() {
        wild = 1;
        bulletBall[0].setPropType(Ball.LightningProp);
        bulletBall[1].setPropType(Ball.LightningProp);
    }

    public void setAimMode() {
        aim = aimTime;
    }

    /**
     * Places pos offy units along the barrel; degree-90 makes degree 0 point up, e.g. degree 0
     * gives (bx, by-offy). pos[2] is written only in normal mode.
     */
    private void calPosition(float bx, float by, float offy, float[] pos) {
        pos[0] = bx + MathUtils.cosDeg(degree - 90) * offy;
        pos[1] = by + MathUtils.sinDeg(degree - 90) * offy;
        if (blasterType == NORMALMODE) {
            pos[2] = degree;
        }
    }

    /**
     * Same as the other overload but uses the ball's own shot angle instead of the cannon's
     * current degree.
     */
    private void calPosition(float bx, float by, float shotDegree, float offy, float[] pos) {
        float angle = shotDegree - 90;
        pos[0] = bx + MathUtils.cosDeg(angle) * offy;
        pos[1] = by + MathUtils.sinDeg(angle) * offy;
        if (blasterType == NORMALMODE) {
            pos[2] = shotDegree;
        }
    }

    public void update(float dt) {
        // 更新当前在轨道上的球颜色,只保留有的颜色,没有的丢弃
        availableColors = new boolean[Static.MAX_COLOR_SUM];
        for (int i = 0; i < scene.engines.length; i++) {
            LinkedList<Ball> control = scene.engines[i].balls;
            for (int n = 0; n < control.size(); n++) {
                availableColors[control.get(n).getId()] = true;
            }
        }
        int i;
        for (i = 0; i < availableColors.length; i++) {
            if (availableColors[i]) {
                break;
            }
        }
        // 轨道上已经没有球时判断是否过关
        if (i >= availableColors.length) {
            boolean win = true;
            // An engine whose balls have not all come out has no vicFinish, so the level is not
            // won yet. vicSet ensures setVic runs only once for each engine.
            for (int e = 0; e < scene.engines.length; e++) {
                if (scene.engines[e].ballFinish && !scene.engines[e].vicSet) {
                    scene.engines[e].setVic();
                }
                if (!scene.engines[e].vicFinish) {
                    win = false;
                    break;
                }
            }
            if (win) {
                // Stars compare the highest maxBallId of any engine with engine 0's anchor count,
                // e.g. with 90 anchors below 45 gives 3 stars, below 60 gives 2, otherwise 1; the
                // 2- and 1-star branches only ever raise the stored value.
                int maxAnchor = scene.engines[0].rail.AnchorList.size();
                int[] currStar = null;
                if (scene.mode == ZumaCover.STORY) {
                    currStar = Static.levelStoryStars;
                } else {
                    currStar = Static.levelChallengeStars;
                }
                int[] score = scene.mode == ZumaCover.STORY ? Static.levelStoryScores : Static.levelChallengeScores;

                int maxball = 0;
                for (int k = 0; k < scene.engines.length; k++) {
                    if (maxball < scene.engines[k].maxBallId) {
                        maxball = scene.engines[k].maxBallId;
                    }
                }
                // 过关星级判定
                if (maxball < maxAnchor / 2) {// 最多1/2
                    Static.currStar = 3;
                    currStar[scene.levelNo] = 3;
                } else if (maxball < maxAnchor * 2 / 3) {// 最多2/3
                    Static.currStar = 2;
                    if (currStar[scene.levelNo] < 2) {
                        currStar[scene.levelNo] = 2;
                    }
                } else {
                    Static.currStar = 1;
                    if (currStar[scene.levelNo] < 1) {
                        currStar[scene.levelNo] = 1;
                    }
                }
                // 连击、连锁和缝隙表现好时额外加一颗星
                if (Static.getInstance().maxCombo * 2 + Static.getInstance().maxChain + Static.getInstance().gap * 3 > 20) {
                    if (currStar[scene.levelNo] < 3) {
                        Static.currStar++;
                        currStar[scene.levelNo]++;
                        System.out.println("增加一个星星");
                    }
                }
                score[scene.levelNo] = Static.getInstance().totalScore;
                scene.victory = true;
                // Walks levels in play order, turning -1 into 0 and counting both these and
                // existing 0 entries while skipping starred ones, and stops after three, e.g.
                // values 3,2,0,-1,-1,-1 unlock the fourth and fifth only.
                int count = 0;
                for (int k = 0; k < currStar.length; k++) {
                    if (count >= 3) {
                        break;
                    }
                    if (currStar[LevelData.levelOrder[k]] == 0) {

                    } else if (currStar[LevelData.levelOrder[k]] == -1) {
                        currStar[LevelData.levelOrder[k]] = 0;
                    } else {
                        continue;
                    }

                    count++;
                }
                // Pads the level number to two digits, e.g. 7 is sent as "07".
                ZumaMain.instance.handler.notifyEvents("pass_level", "level = " + (scene.levelOrder < 10 ? "0" : "") + scene.levelOrder);
                scene.setState(ZumaScene.WIN);
            }
            // Marks colour 0 on an empty track so the recolour loops below have something to stop
            // on.
            availableColors[0] = true;
        }
        if (availableColors != null) {
            // Steps the id upward modulo ColorSum until it hits an available colour, e.g. ColorSum
            // 4, id 2, only 0 available: 2, 3, 0; it needs an available id below ColorSum to end.
            while (!availableColors[bulletBall[0].getId()]) {
                bulletBall[0].setId((bulletBall[0].getId() + 1) % (Static.ColorSum));
            }
            while (!availableColors[bulletBall[1].getId()]) {
                bulletBall[1].setId((bulletBall[1].getId() + 1) % (Static.ColorSum));
            }
        }

        // setAimMode sets aim to aimTime, so aim mode lasts 20 units of dt.
        aim -= dt;

        bulletBall[0].update(dt);
        bulletBall[1].update(dt);
        // A ball whose couldShoot is true is finished; the break follows clear so the loop does
        // not keep iterating the emptied list.
        for (Ball ball : shootBall) {
            if (ball.couldShoot()) {
                Static.getInstance().ballDead();
                shootBall.clear();
                break;
            }
            ball.updateShoot();
            // The flying position is recomputed from the ball's shot point along its own angle,
            // not the cannon's current angle.
            calPosition(ball.getSx(), ball.getSy(), ball.getDegree(), ball.getPos(aim > 0 ? 1 : 0), shootPos);
            ball.setXYNotDegress(shootPos);
        }
    }

    // 改变位置
    public void changeDegree(Vector3 mouse) {
        // atan2 gives the angle to the pointer and +90 makes straight up read 0, e.g. a pointer
        // directly above gives -90 + 90 = 0.
        degree = MathUtils.atan2(mouse.y - y, mouse.x - x) * 180 / 3.1415927f + 90f;
        updateBlasterBall();
    }

    // 更新准备子弹球位置
    private void updateBlasterBall() {
        // Offset 0 keeps both held balls at the cannon centre; render draws the preview at its own
        // offsets.
        calPosition(x, y, 0, bulletPos);
        bulletBall[0].setXYAll(bulletPos);

        calPosition(x, y, 0, bulletPos);
        bulletBall[1].setXYAll(bulletPos);
    }

    // 放球
    public void shootBall() {
        // setBridge must have been called first, or this line fails on a null bridge.
        if (!bridge.gameBegining()) {
            return;
        }
        if (shootBall.isEmpty() && nextBall) {
            // Plays the cannon action indexed by the preview ball's colour id.
            blaster.setAction(bulletBall[1].getId(), 1);
            Ball ball = bulletBall[0].resetPos();
            ball.setShootPoint();
            calPosition(ball.getSx(), ball.getSy(), ball.getDegree(), ball.getPos((aim > 0 ? 1 : 0)), shootPos);
            ball.setXYNotDegress(shootPos);
            shootBall.add(ball);
            
            if(ball.propType==Ball.ClearProp){
            	// 按规则消失球
            	SoundPlayer.play("clearsame");
            }else if(ball.propType==Ball.LightningProp){
            	// 闪电球
            	SoundPlayer.play("lightning");
            	ZumaScene.addAnimation(Lightning.newObject(degree, x, y, true));
            }else if (ball.propType==Ball.CloudProp){
            	// 五彩云
            	SoundPlayer.play("colorcloud");
            	ball.shooted = true;
            	 // A cloud ball makes the preview ball take the fired ball's colour.
            	 bulletBall[1].setId(ball.getId());
            }else{
            	SoundPlayer.play("shoot");
            	}

            // Props are rolled on the preview ball before it becomes the loaded ball.
            createProp(bulletBall[1]);
            // Fresh colour set so the new preview ball is drawn only from colours still on the
            // tracks, with colour 0 as the fallback when none are.
            availableColors = new boolean[Static.MAX_COLOR_SUM];
            for (int i = 0; i < scene.engines.length; i++) {
                LinkedList<Ball> control = scene.engines[i].balls;
                for (int n = 0; n < control.size(); n++) {
                    availableColors[control.get(n).getId()] = true;
                }
            }
            int i;
            for (i = 0; i < availableColors.length; i++) {
                if (availableColors[i]) {
                    break;
                }
            }
            if (i >= availableColors.length) {
                availableColors[0] = true;
            }
            bulletBall[0] = bulletBall[1];
            bulletBall[1] = new Ball(Ball.randomBall(availableColors), 1, x, y, Ball.BALL_TYPE.LineBall);
            if (wild > 0) {
                wild--;
                bulletBall[1].setPropType(Ball.LightningProp);
            }
            updateBlasterBall();
        }
    }

    /**
     * Each prop is rolled independently and in order, so a later success replaces an earlier one:
     * CloudProp beats LightningProp, LightningProp beats ClearProp, and ClearProp beats
     * UniversalProp. A larger PROP_PERCENT_REAL value lowers the threshold and makes the prop more
     * likely.
     */
    private void createProp(Ball ball) {
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_UNIV]]) {
            ball.setPropType(Ball.UniversalProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_CLEAR]]) {
            ball.setPropType(Ball.ClearProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_LIGHT]]) {
            ball.setPropType(Ball.LightningProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_CLOUD]]) {
            ball.setPropType(Ball.CloudProp);
        }
    }

    public void setBallType(int type) {
        bulletBall[0].setPropType(type);
    }

    public void setBallId(int id) {
        bulletBall[0].setId(id);
    }

    /**
     * In normal mode the cannon turns toward the target each frame before drawing.
     */
    public void render(Graphics g) {
        float size;
        if (blasterType == NORMALMODE) {
            Vector3 mouse = new Vector3();
            mouse.set(targetX, targetY, 0f);
            changeDegree(mouse);
        }
        // The aim sprite spans 256 units, so size is the stretch factor; a target beyond
        // aimMaxLength is pulled back along the barrel.
        size = Tool.getDistanceF(x, y, targetX, targetY) / 256;
        // The line grows by 10 per frame up to 1000 in aim mode and shrinks back to 150
        // afterwards.
        if (aim > 0 && aimMaxLength < 1000) {
            aimMaxLength += 10;
        } else if (aim <= 0 && aimMaxLength > 150) {
            aimMaxLength -= 10;
        }
        if (size > aimMaxLength / 256) {
            // degree+270 is the same direction as degree-90 in calPosition, so the target sits on
            // the barrel line.
            targetX = x + (int) (Math.cos((degree + 270) * MathUtils.degreesToRadians) * aimMaxLength);
            targetY = y + (int) (Math.sin((degree + 270) * MathUtils.degreesToRadians) * aimMaxLength);
            size = aimMaxLength / 256;
        }

        g.setColor2D(Ball.colorRGB[bulletBall[0].getId()]);
        g.setColor(g.r, g.g, g.b, aim > 0 ? 1 : 0.5f);
        // The aim line is drawn at the midpoint of cannon and target, tinted with the loaded
        // ball's colour.
        blaster.getFrame(0).paintFrame(g, (x + targetX) / 2, (y + targetY) / 2, -degree, true, 1, size);
        g.setColor(1, 1, 1, 1);

        // Once the cannon action ends, its action id is set to the preview ball's colour.
        if (!blaster.isEnd()) {
            blaster.playAction();
        } else {
            blaster.currActionId = bulletBall[1].getId();
        }

        // Two preview copies sit 43 units out at 58 and 122 degrees past the barrel angle,
        // mirrored around degree+90.
        float r1 = 43;
        float angle1 = 58 + degree;
        float px1 = r1 * MathUtils.cos(angle1 * MathUtils.degreesToRadians);
        float py1 = r1 * MathUtils.sin(angle1 * MathUtils.degreesToRadians);

        float r2 = 43;
        float angle2 = degree + 122;
        float px2 = r2 * MathUtils.cos(angle2 * MathUtils.degreesToRadians);
        float py2 = r2 * MathUtils.sin(angle2 * MathUtils.degreesToRadians);

        bulletBall[1].renderShoot(g, px1, py1, 0.27f);
        bulletBall[1].renderShoot(g, px2, py2, 0.27f);

        blaster.setRotate(-degree);
        blaster.paint(g, x, y);
        
        bulletBall[0].renderShoot(g, 0, 0, Ball.ballScale);
        
        // The label lets a coin hit leave both loops right after shootBall is cleared.
        lbl:
        for (Ball ball : shootBall) {
            ball.renderShoot(g, 0, 0, Ball.ballScale);
            
            // 检查子弹球是否击中金币区域
            if (scene.coinsArea != null && scene.coinsArea.length > 0 && ZumaScene.coins.size() > 0) {
                // Only the first coin is checked, and a hit counts only in the area whose index
                // equals coin.index.
                Coin coin = ZumaScene.coins.get(0);
                for (int i = 0; i < scene.coinsArea.length; i++) {
                    if (scene.coinsArea[i].contains(ball.x, ball.y)) {
                        if(coin.index==i){
                        	SoundPlayer.play("staradd");
	                        ZumaScene.coins.get(0).dead();
	                        ZumaScene.coins.get(0).clear();
	                        ZumaScene.coins.clear();
	                        ZumaScene.addAnimation(Treasures.newObject(Sys.spriteRoot + "treasures", 8, true, ball.x, ball.y, x, y));
	                        Static.getInstance().ballDead();
	                        shootBall.clear();
	                        break lbl;
                        }
                    }
                }
            }
        }


        // The halo grows by 0.2 per frame while shown, from 0.1 up to 1.1, then shrinks by 0.2 per
        // frame after hideHalo.
        if (showChangeBallHalo) {
            g.setColor2D(changeColor);
            g.setColor(g.r, g.g, g.b, 0.5f);
            if (changeScale < 1) {
                changeScale += 0.2f;
            }
            blaster.getFrame(1).paintFrame(g, x, y, 0, true, changeScale, changeScale);
            g.setColor(1, 1, 1, 1);
        } else {
            if (changeScale > 0) {
                g.setColor2D(changeColor);
                g.setColor(g.r, g.g, g.b, 0.5f);
                changeScale -= 0.2f;
                blaster.getFrame(1).paintFrame(g, x, y, 0, true, changeScale, changeScale);
                g.setColor(1, 1, 1, 1);
            }
        }
    }

    /**
     * Returns the ball in flight, or null when none is.
     */
    public Ball getShootedBall() {
        if (shootBall.isEmpty()) {
            return null;
        }
        return shootBall.get(0);
    }

    public void clearShoot() {
        shootBall.clear();
        nextBall = false;
    }

    public void nextShoot() {
        nextBall = true;
    }

    public void setXY(float x, float y) {
        Blaster.x = x;
        Blaster.y = y;
        updateBlasterBall();
    }

    public void setBridge(RollEngine.EngineBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * The halo uses the preview ball's colour.
     */
    public void showHalo() {
        showChangeBallHalo = true;
        changeScale = 0.1f;
        changeColor = Ball.colorRGB[bulletBall[1].getId()];
    }

    public void hideHalo() {
        showChangeBallHalo = false;
    }

    /**
     * Swaps only colour ids, so each slot keeps its own prop type.
     */
    public void changeBall() {
        int temp = bulletBall[0].getId();
        int temp2 = bulletBall[1].getId();
        bulletBall[0].setId(temp2);
        bulletBall[1].setId(temp);
        showChangeBallHalo = false;
        // 发动画
        blaster.setAction(bulletBall[1].getId(), 1);
        SoundPlayer.play("changeball");
    }

}
