/*
 * Converts loosely typed values to float, giving the default (0 if omitted) for anything that is
 * not a Number, and converts degrees to radians.
 */
package com.my.game.zuma.level.json;

public class MathUtils {
    public static float asFloat(Object value, float defaultValue) {
        if (value instanceof Number)
            return ((Number) value).floatValue();
        else
            return defaultValue;
    }

    public static float asFloat(Object value) {
        return asFloat(value, 0);
    }

    public static float toRadians(final float angle) {
        return angle * 0.017453292F;
    }


}
