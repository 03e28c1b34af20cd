/*
 * Loads a level layout from a JSON file and answers the same queries as the binary loader: frog,
 * engine parameters, rail count and rail points. Call loadLevel first, because every query reads
 * the first element of the parsed list. Engine numbers and the frog's x shift come from LevelData
 * tables indexed by scene*18+level, so scene 1, level 3 reads entry 21.
 */
package com.my.game.zuma.level;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.my.game.zuma.LevelData;
import com.my.game.zuma.ZumaCover;
import com.my.game.zuma.ZumaScene;
import com.my.game.zuma.core.Blaster;
import com.my.game.zuma.core.Rail;
import com.my.game.zuma.core.RollEngine;
import com.my.game.zuma.level.json.JSONUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LevelJson {
    private List layoutArray;
    private int scene, level;

    public boolean loadLevel(int sc, int l) {
        scene = sc;
        level = l;
        try {
            System.out.println("LevelJson.loadLevel()" + Sys.defRoot + sc + "/level" + (l < 10 ? "0" : "") + l + ".json");
            // Levels below 10 are zero-padded, so scene 2, level 5 opens "2/level05.json". Lines
            // are joined without separators before parsing.
            DataInputStream dis = Tool.getDataInputStream(Sys.defRoot + sc + "/level" + (l < 10 ? "0" : "") + l + ".json");
            BufferedReader br = new BufferedReader(new InputStreamReader(dis));
            String s;
            StringBuilder sb = new StringBuilder();
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            dis.close();
            layoutArray = JSONUtils.listFromJSONString(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public float toFloat(Object o) {
        return Float.parseFloat(o.toString());
    }

    /**
     * Parsing goes through toString, so Number values and numeric strings both work, but a decimal
     * such as 3.0 throws NumberFormatException.
     */
    public int toInt(Object o) {
        return Integer.parseInt(o.toString());
    }

    public Blaster getFrog(ZumaScene scene) {
        Map map = (Map) ((Map) layoutArray.get(0)).get("frog");
        return new Blaster(scene, toInt(map.get("frogtype")), toFloat(map.get("x")) + LevelData.levelOffsetX[this.scene * 18 + level], toFloat(map.get("y")));
    }

    public RollEngine.EngineParam getEngineParam() {
        Map map = (Map) ((Map) layoutArray.get(0)).get("engine");
        RollEngine.EngineParam param = new RollEngine.EngineParam();
        param.setInitBall(LevelData.initBall[scene * 18 + level]);

        // In challenge mode the total is Integer.MAX_VALUE, so the ball supply has no practical
        // limit.
        if (ZumaScene.instance.mode == ZumaCover.CHALLENGE) {
            param.setBallTotalSum(Integer.MAX_VALUE);
        } else {
            param.setBallTotalSum(LevelData.totalBall[scene * 18 + level]);
        }
        param.setMaxBallColor(LevelData.ballsColor[scene * 18 + level]);
        return param;
    }

    public int getRailSum() {
        return toInt(((Map) layoutArray.get(0)).get("railnum"));
    }

    public Rail getRail(int i) {
        // Rails are keyed rail1, rail2 and so on while i is zero-based. Each point keeps only x
        // and y, stored as a two-element double array.
        List map = (List) ((Map) layoutArray.get(0)).get("rail" + (i + 1));
        Vector mapRail = new Vector();
        for (Object o : map) {
            Map list = (Map) o;
            mapRail.addElement(new double[]{toFloat(list.get("x")), toFloat(list.get("y"))});
        }
        return new Rail(mapRail);
    }

}
