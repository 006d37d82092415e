/*
 * Launches pages whose data extra carries navBar JSON and checks the toolbar they draw: title text
 * and size, bar and content colours, the left and right icons, the badge dot and the popup list of
 * items. Clicks are made on real views, and their effect is read back as global events through
 * PageTest.event. The toolbar shows only when the data has a navBar, and never on the notice page.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvivan.jimuwei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nav bar from the intent's data. */
@RunWith(RobolectricTestRunner.class)
public class NavBarTest extends PageTest {
    static final String PAGE = "file:///page/detail.js";

    @Test
    public void navBarDrawsTitleColoursAndIcons() {
        // titleSize 17px gives a text size of 17; #f00 expands to opaque red 0xFFFF0000 for the
        // bar, and #00ff00 to opaque green 0xFF00FF00 for the title text.
        WXBaseActivity page = launch(PAGE, "{\"navigationTitle\":\"Trip\",\"navBar\":{\"title\":\"Bike\",\"titleSize\":\"17px\","
                + "\"barColor\":\"#f00\",\"contentColor\":\"#00ff00\",\"leftIcon\":\"route.png\",\"rightIcon\":\"more.png\","
                + "\"item\":[{\"title\":\"Share\",\"badge\":\"1\"},{\"title\":\"Help\"}]}}");
        Toolbar toolbar = page.findViewById(R.id.toolBar);
        TextView title = page.findViewById(R.id.toolbar_title);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Bike", title.getText().toString());
        assertEquals(17f, title.getTextSize(), 0.01);
        assertEquals(0xFFFF0000, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFF00FF00, title.getCurrentTextColor());

        // The left icon becomes the toolbar's navigation button, and clicking it fires leftClick.
        navigationButton(toolbar).performClick();
        assertNotNull(event(page, "leftClick"));

        // With an item list, the right icon's action view shows the badge dot when an item has a
        // badge (Share has 1), and a click opens a popup instead of firing rightClick.
        View rightIcon = toolbar.getMenu().findItem(R.id.item1).getActionView();
        assertEquals(View.VISIBLE, rightIcon.findViewById(R.id.badge_dot).getVisibility());
        rightIcon.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNull(event(page, "rightClick"));
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("Share", event(page, "rightItemClick").get("item"));
    }

    @Test
    public void rightIconWithoutItemsFiresRightClick() {
        // A right icon without items keeps the badge dot gone and fires rightClick directly.
        WXBaseActivity page = launch(PAGE, "{\"navBar\":{\"rightIcon\":\"more.png\"}}");
        Toolbar toolbar = page.findViewById(R.id.toolBar);
        View rightIcon = toolbar.getMenu().findItem(R.id.item1).getActionView();
        assertEquals(View.GONE, rightIcon.findViewById(R.id.badge_dot).getVisibility());
        rightIcon.performClick();
        assertNotNull(event(page, "rightClick"));
    }

    @Test
    public void toolbarHiddenWithoutDataOrOnNotices() {
        // No data, data holding only navigationTitle, and the notice page all hide the toolbar,
        // the last even though its data has a navBar title.
        assertEquals(View.GONE, launch(PAGE, null).findViewById(R.id.toolBar).getVisibility());
        assertEquals(View.GONE, launch(PAGE, "{\"navigationTitle\":\"Trip\"}").findViewById(R.id.toolBar).getVisibility());
        WXBaseActivity notice = launch("file:///page/notice.js", "{\"navBar\":{\"title\":\"News\"}}");
        assertEquals(View.GONE, notice.findViewById(R.id.toolBar).getVisibility());
    }

    /**
     * Returns the first ImageButton among the toolbar's children as the navigation button, and
     * fails the test when there is none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
