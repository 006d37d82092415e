/*
 * Supplies the toolbar's right-hand action view, built from a layout that has an icon and a badge
 * dot, and sends taps on it to an OnRightClickListener. The icon id and badge flag can be set
 * before or after the view exists: each setter stores its value and calls update(), and update()
 * only touches the views once onCreateActionView has inflated them, so earlier values are applied
 * then.
 */
package com.cyvivan.electrombile.adapter;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvivan.electrombile.listener.OnRightClickListener;
import com.cyvivan.jimuwei.R;

/** The toolbar's right icon, with a dot when an item of its menu has a badge. */
public class BadgeActionProvider extends ActionProvider {
    /**
     * Null until onCreateActionView runs; update() uses this to tell whether there are views to
     * change yet.
     */
    private ImageView iconView;
    private View badgeView;
    private int iconId;
    private boolean badgeVisible;
    /**
     * Read when the tap happens, so a listener set after the view is created still receives taps.
     */
    private OnRightClickListener onRightClickListener;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Inflated with no parent, because the menu attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_badge_item, null);
        iconView = view.findViewById(R.id.badge_icon);
        badgeView = view.findViewById(R.id.badge_dot);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick();
                }
            }
        });
        // Applies any icon or badge state set before the view existed.
        update();
        return view;
    }

    public void setIcon(int iconId) {
        this.iconId = iconId;
        update();
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
        update();
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    /**
     * Called by both setters and by view creation; before inflation it does nothing, and the
     * stored fields carry the state until then.
     */
    private void update() {
        if (iconView != null) {
            iconView.setImageResource(iconId);
            badgeView.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);
        }
    }
}
