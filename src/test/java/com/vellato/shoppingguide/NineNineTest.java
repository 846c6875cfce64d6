/*
 * Tests the nine screen, screen 1 of the main pager, whose own pager shows two pages of goods from
 * the stub server. Showing the screen, changing pages and leaving are checked through
 * ShoppingGuide log entries. Recreating the screen's view must not add duplicate pages or tabs.
 */
package com.vellato.shoppingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class NineNineTest extends AppTestBase {

    private static boolean logged(String msg) {
        // Searches all entries under the tag, so only the presence of each event is checked, not
        // their order.
        return ShadowLog.getLogsForTag("ShoppingGuide").stream().anyMatch(log -> log.msg.equals(msg));
    }

    private static String firstTitle(ViewPager pager) {
        // Waits until the current page's list exists and has goods before reading its first title.
        waitFor(() -> shownList(pager) != null && shownList(pager).getAdapter() != null);
        return (String) ((Map<?, ?>) shownList(pager).getAdapter().getItem(0)).get("title");
    }

    @Test
    public void listsBothPagesLogsVisibilityAndSwallowsBack() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.tv_main_tab_nine).performClick();
        View root = screen(activity, 1);
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        assertEquals("9.9 Free Shipping", pager.getAdapter().getPageTitle(0));
        assertEquals("Cotton socks", firstTitle(pager));
        assertTrue(logged("STAT_LOG_TAG-START->tab_nine"));
        assertTrue(logged("STAT_LOG_TAG-START->tab_nine_9.9 Free Shipping"));

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.custom_smart_text_tab)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Tea cup", firstTitle(pager));
        assertTrue(logged("STAT_LOG_TAG-START->tab_nine_19.9 Specials"));
        pressBack(activity);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_main_tab_home).performClick();
        // Leaving for home logs the END event for the nine screen.
        assertTrue(logged("STAT_LOG_TAG-END->tab_nine"));
    }

    @Test
    public void recreatedViewKeepsOnePageAndTabPerName() {
        MainActivity activity = startMain();
        // Detaching and then attaching rebuilds the view. Two pages and two tabs afterwards mean
        // the names were not added a second time.
        setAttached(activity, 1, false);
        setAttached(activity, 1, true);
        View root = screen(activity, 1);
        assertEquals(2, ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) ((ViewGroup) root.findViewById(R.id.custom_smart_text_tab)).getChildAt(0)).getChildCount());
    }
}
