/*
 * Checks the main activity's three-screen pager. It starts on home with the home tab selected, and
 * the personal tab moves the pager to screen 2 and moves the selection with it. A back press on
 * the personal screen is swallowed, so the activity keeps running.
 */
package com.vellato.shoppingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.activity.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeWithThreeScreensAndPersonalSwallowsBack() {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_main_tab_home).isSelected());

        activity.findViewById(R.id.tv_main_tab_personal).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_main_tab_personal).isSelected());
        assertFalse(activity.findViewById(R.id.tv_main_tab_home).isSelected());
        pressBack(activity);
        assertFalse(activity.isFinishing());
    }
}
