/*
 * A callback run when the toolbar's right-hand icon from BadgeActionProvider is tapped.
 */
package com.cyvivan.electrombile.listener;

public interface OnRightClickListener {
    void onRightClick();
}
