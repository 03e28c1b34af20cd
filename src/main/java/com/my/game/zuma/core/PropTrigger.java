package com.my.game.zuma.core;

import com.brivavan.engine.util.Tool;
import com.my.game.zuma.Static;

import java.util.LinkedList;

public class PropTrigger {

    /**
     * Rolls props 1 to 5 in a fixed order, and several may succeed in one call. An empty track
     * gets nothing.
     */
    public void produceProp(LinkedList<Ball> control) {
        if (control.isEmpty()) {
            return;
        }
        // The result of this roll is discarded, but the call still advances the random sequence.
        Tool.getRandom(1000);
        // 各种道具的概率
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_BACK]]) {
            Ball.setPropType(control, 1);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_SLOW]]) {
            Ball.setPropType(control, 2);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_PAUSE]]) {
            Ball.setPropType(control, 3);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_AIM]]) {
            Ball.setPropType(control, 4);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_BOMB]]) {
            Ball.setPropType(control, 5);
        }
    }

}
