/*
 * Holds one static, mutable shake threshold that any code may read or reassign.
 */
package com.cyvivan.electrombile.Weex.Module;

public class WXShakeActionModule {
    /** The shake threshold: 0.1 for accuracy 100, up to 1 for accuracy 10 or less. */
    public static float SHAKE_ACCURACY = 0.6f;
}
