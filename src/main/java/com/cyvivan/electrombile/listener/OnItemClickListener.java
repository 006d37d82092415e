/*
 * A callback for a tap on a NavItemPopup row, given the row's index.
 */
package com.cyvivan.electrombile.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
