/*
 * Reads a binary level file into public fields, then hands them out through getters. The reads
 * fill, in order, the frog's position and type, the rail count, three engine parameters and one
 * Rail per recorded point list. Call loadLevel before any getter, since param and rail stay null
 * until it runs. On an IOException the stack trace is printed and whatever was read so far is
 * kept.
 */
package com.my.game.zuma.level;

import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.core.Blaster;
import com.my.game.zuma.core.Rail;
import com.my.game.zuma.core.RollEngine;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Level {
    public int frogX, frogY, frogType;
    public Rail[] rail;
    private int railSum;
    /**
     * Both offsets are computed once, when the object is built, from the current screen size. The
     * Y offset is the X offset negated, so an 800x480 screen gives 160 and -160.
     */
    public int railOffsetX = (Global.scrWidth - Global.scrHeight) / 2;
    public int railOffsetY = (Global.scrHeight - Global.scrWidth) / 2;
    public RollEngine.EngineParam param;
    public int level;

    public void loadLevel(int l) {
        level = l;
        // The reads below must match the file's exact field order: frog x, y and type, rail count,
        // initial balls, total balls and colour count. After that, each rail gives a point count
        // followed by x, y, z floats for each point.
        try (DataInputStream dis = Tool.getDataInputStream(Sys.defRoot + "level" + l + ".bin")) {
            frogX = dis.readInt();
            frogY = dis.readInt();
            frogType = dis.readInt();
            railSum = dis.readInt();

            param = new RollEngine.EngineParam();
            int initBall = dis.readInt();
            int ballTotalSum = dis.readInt();
            int ballsColor = dis.readInt();
            param.setInitBall(initBall);
            param.setBallTotalSum(ballTotalSum);
            param.setMaxBallColor(ballsColor);
            rail = new Rail[railSum];
            for (int i = 0; i < railSum; i++) {
                int nodeSum = dis.readInt();

                ArrayList mapRail = new ArrayList();
                for (int j = 0; j < nodeSum; j++) {
                    float x = dis.readFloat();
                    float y = dis.readFloat();
                    float z = dis.readFloat();
                    // shift rail points to the rotated screen layout
                    if (Static.ROTATE_MODE) {
                        x += railOffsetX;
                        y += railOffsetY;
                    }
                    mapRail.add(new float[]{x, y, z});
                }
                this.rail[i] = new Rail(mapRail);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Blaster getFrog(ZumaScene scene) {
        return new Blaster(scene, frogType, frogX, frogY);
    }

    public RollEngine.EngineParam getEngineParam() {
        return param;
    }

    public int getRailSum() {
        return railSum;
    }

    public Rail getRail(int index) {
        return rail[index];
    }

}
