/*
 * Gives balls on one track random track props, each prop type with its own per-level chance read
 * from Static tables.
 */
package com.my.game.zuma.core;

import com.brivavan.engine.util.Tool;
import com.my.game.zuma.Static;

import java.util.LinkedList;

public class PropTrigger {

    /**
     * Rolls BackProp to BombProp in a fixed order, and several may succeed in one call. An empty
     * track gets nothing.
     */
    public void produceProp(LinkedList<Ball> control) {
        if (control.isEmpty()) {
            return;
        }
        Tool.getRandom(1000);
        // 各种道具的概率
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_BACK]]) {
            Ball.setPropType(control, Ball.BackProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_SLOW]]) {
            Ball.setPropType(control, Ball.SlowProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_PAUSE]]) {
            Ball.setPropType(control, Ball.PauseProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_AIM]]) {
            Ball.setPropType(control, Ball.AimProp);
        }
        if (Tool.getRandom(1000) > 1000 - Static.PROP_PERCENT_REAL[Static.levels[Static.NO_PROP_BOMB]]) {
            Ball.setPropType(control, Ball.BombProp);
        }
    }

}
