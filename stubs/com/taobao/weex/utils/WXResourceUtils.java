/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: colours written by pages. */
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    /** "#rgb", "#rrggbb", "#aarrggbb" or a colour name; transparent for anything else. */
    public static int getColor(String color) {
        // Unlike the SDK's, this does not parse rgb() and rgba() strings, which come out
        // transparent.
        try {
            if (color.length() == 4 && color.charAt(0) == '#') {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            }
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
