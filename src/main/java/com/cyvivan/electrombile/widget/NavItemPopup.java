/*
 * A popup window whose content is a vertical list of rows, one per item map. Each row shows the
 * item's "title" and a badge dot. Tapping a row closes the popup first and then reports the row's
 * index to the listener. setItems can be called again to rebuild all rows from a new list.
 */
package com.cyvivan.electrombile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvivan.electrombile.listener.OnItemClickListener;
import com.cyvivan.jimuwei.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The menu of the toolbar's right icon: each item's title, with a dot where its badge is "1". */
public class NavItemPopup extends PopupWindow {
    /**
     * The LinearLayout handed to the PopupWindow constructor, kept so rows can be added to it.
     */
    private final LinearLayout list;
    /**
     * Read at tap time, so it may be set after the rows are built.
     */
    private OnItemClickListener onItemClickListener;

    public NavItemPopup(Context context, ArrayList<HashMap<String, Object>> items) {
        // The final true makes the popup focusable; its size wraps the rows.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        // Gives the popup a white background behind the rows.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setItems(items);
    }

    public void setItems(ArrayList<HashMap<String, Object>> items) {
        // Clears the old rows so that calling setItems replaces the list instead of appending to
        // it.
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index for the click listener, so each row reports its own
            // position.
            final int position = i;
            // Inflated against the list without attaching it, so the row gets the list's layout
            // params before addView; a missing "title" is shown as the text "null" because
            // String.valueOf is used.
            View row = LayoutInflater.from(list.getContext()).inflate(R.layout.item_nav_popup, list, false);
            ((TextView) row.findViewById(R.id.nav_item_title)).setText(String.valueOf(items.get(i).get("title")));
            // The dot shows only for the String "1"; an Integer 1, any other value or a missing
            // key hides it.
            row.findViewById(R.id.nav_item_badge).setVisibility("1".equals(items.get(i).get("badge")) ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup before the callback, so the callback can open another
                    // screen or popup.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            list.addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
