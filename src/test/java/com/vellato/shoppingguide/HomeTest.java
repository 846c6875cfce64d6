/*
 * Tests the home screen, screen 0 of the main pager, against the stub server. They cover
 * categories that become five tabs with list pages of goods, an error view whose reload works once
 * the server is back, a float button that counts position and scrolls to the top, a deploy pop
 * that picks pages, search, and a float ad that opens its link and can be dragged. Most tests call
 * startWithTabs, which keeps the inner pager read from IndexTodayNewsFragment's static field.
 */
package com.vellato.shoppingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.activity.MainActivity;
import com.vellato.shoppingguide.ui.activity.SearchActivity;
import com.vellato.shoppingguide.ui.fragment.index.IndexTodayNewsFragment;
import com.vellato.shoppingguide.ui.widget.HackyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class HomeTest extends AppTestBase {

    private MainActivity activity;
    private HackyViewPager pager;

    private void startWithTabs() {
        activity = startMain();
        // The pager comes from a static field, so it must be read again after the view is
        // recreated, as destroyedViewIsReleasedAndANewOneLoadsAgain does.
        pager = IndexTodayNewsFragment.viewPager;
        waitFor(() -> pager.getAdapter().getCount() == 5);
    }

    private ListView waitForGoods(int count) {
        // The shown list has no adapter until its goods arrive, so both presence and size are
        // checked. The count also tells pages apart: the first tab has 12 goods and the second has
        // 3.
        waitFor(() -> shownList(pager).getAdapter() != null && shownList(pager).getAdapter().getCount() == count);
        return shownList(pager);
    }

    @Test
    public void categoriesBecomeTabsAndPagesOfGoods() {
        startWithTabs();
        // The tab strip keeps its tab views inside its first child, so the tabs are counted one
        // level down.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen(activity, 0).findViewById(R.id.custom_smart_text_tab)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Women", pager.getAdapter().getPageTitle(0));
        Map<?, ?> first = (Map<?, ?>) waitForGoods(12).getAdapter().getItem(0);
        assertEquals("Cotton T-shirt", first.get("title"));
        assertEquals("\u00a529.90", first.get("price"));

        // Clicking a tab moves the pager to it and marks that tab selected. The list shown then
        // belongs to the second tab, which has three goods.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("Phone case", ((Map<?, ?>) waitForGoods(3).getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void errorViewReloadsOnceTheServerIsUp() throws Exception {
        // Stops the server before the activity starts, so the first request fails and the error
        // view appears.
        server.stop();
        activity = startMain();
        View errorView = screen(activity, 0).findViewById(R.id.linear_error_reload);
        waitFor(() -> errorView.getVisibility() == View.VISIBLE);

        // A new server on the same port is there to serve the reload.
        server = startServer("1.0.0");
        errorView.findViewById(R.id.btn_error_reload).performClick();
        waitFor(() -> IndexTodayNewsFragment.viewPager.getAdapter().getCount() == 5);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void floatButtonCountsAndScrollsBackToTop() {
        startWithTabs();
        ListView list = waitForGoods(12);
        // Selecting position 4 scrolls far enough to show the float button. Its current number is
        // the last visible position plus one, so it counts from 1, and its total is the list's 12
        // goods.
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, IndexTodayNewsFragment.getRelativeFloatBtn().getVisibility());
        assertEquals(String.valueOf(list.getLastVisiblePosition() + 1), IndexTodayNewsFragment.getTvFloatBtnNumCurrent().getText());
        assertEquals("12", IndexTodayNewsFragment.getTvFloatBtnNumTotal().getText());

        // The click scrolls back to position 0 and hides the button again.
        IndexTodayNewsFragment.getRelativeFloatBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, IndexTodayNewsFragment.getRelativeFloatBtn().getVisibility());
    }

    @Test
    public void homeTabResetsWhenShownAndRefreshesOnReturn() {
        startWithTabs();
        pager.setCurrentItem(2);
        Object oldPage = shownList(pager);
        // Leaving for the nine tab and coming back refreshes the home page. The shown list becomes
        // a new object, but the selected page stays at 2.
        activity.findViewById(R.id.tv_main_tab_nine).performClick();
        activity.findViewById(R.id.tv_main_tab_home).performClick();
        waitFor(() -> shownList(pager) != oldPage && shownList(pager) != null);
        assertEquals(2, pager.getCurrentItem());

        // Clicking home while it is already shown resets the inner pager to page 0, whose 12 goods
        // then load.
        activity.findViewById(R.id.tv_main_tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        waitForGoods(12);
    }

    @Test
    public void destroyedViewIsReleasedAndANewOneLoadsAgain() {
        startWithTabs();
        // Detaching destroys the view, and the static view fields must then be null so no old view
        // stays referenced.
        setAttached(activity, 0, false);
        assertNull(IndexTodayNewsFragment.viewPager);
        assertNull(IndexTodayNewsFragment.getRelativeFloatBtn());
        // Attaching again builds a new view whose pager replaces the static field and loads the
        // tabs again.
        setAttached(activity, 0, true);
        pager = IndexTodayNewsFragment.viewPager;
        assertEquals(screen(activity, 0).findViewById(R.id.viewpager), pager);
        waitFor(() -> pager.getAdapter().getCount() == 5);
    }

    @Test
    public void deployPopSelectsPagesAndClosesOnBack() {
        startWithTabs();
        View root = screen(activity, 0);
        View pop = root.findViewById(R.id.layout_today_pop);
        // The deploy button opens the pop, whose grid lists the same five tabs.
        root.findViewById(R.id.linear_today_deploy).performClick();
        assertTrue(pop.isShown());
        GridView grid = (GridView) root.findViewById(R.id.grid_today_deploy_pop);
        assertEquals(5, grid.getAdapter().getCount());
        // Clicking grid item 1 selects page 1. The one-second idle runs the looper's delayed tasks
        // so the pop can finish closing before isShown is checked.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pop.isShown());

        root.findViewById(R.id.linear_today_deploy).performClick();
        // With the pop open, the first back press only closes it and the activity keeps running.
        // The second press finishes the activity.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pop.isShown());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchEntryOpensSearchWhichListsMatchingGoods() {
        activity = startMain();
        screen(activity, 0).findViewById(R.id.linear_title_search_rec).performClick();
        // The stub statistics class logs each event under StatSdk as its id and label, so the
        // first entry shows that the search click was counted.
        assertEquals("linear_click_index_to_search index_to_search", ShadowLog.getLogsForTag("StatSdk").get(0).msg);
        Intent next = shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list_search_goods);
        search.findViewById(R.id.btn_search).performClick();
        // An empty keyword only gives a toast and starts no search.
        assertEquals(search.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edit_search_keyword)).setText("case");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Phone case", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // With the server stopped and the field nulled so stopServer skips it, a new search shows
        // the unreachable toast. The list keeps its one earlier result.
        server.stop();
        server = null;
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.getString(R.string.server_unreachable).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void floatAdShowsOnlyWithAnAdOpensItsLinkAndDrags() {
        // Taking the link away makes the stub answer /ad with 404, so the ad view stays gone.
        String link = server.adLink;
        server.adLink = null;
        startWithTabs();
        assertEquals(View.GONE, screen(activity, 0).findViewById(R.id.drag_float_view_index_ad).getVisibility());

        server.adLink = link;
        // A new activity is started with the link restored so the home screen asks for the ad
        // again.
        activity = startMain();
        View ad = screen(activity, 0).findViewById(R.id.drag_float_view_index_ad);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.image_float_index_ad).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        // The finger moves from (10,10) to (110,40), so the view is translated by 100 and 30.
        // Because it moved, lifting the finger opens no link.
        touch(ad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ad, MotionEvent.ACTION_MOVE, 60, 10);
        touch(ad, MotionEvent.ACTION_MOVE, 110, 40);
        touch(ad, MotionEvent.ACTION_UP, 110, 40);
        assertEquals(100, ad.getTranslationX(), 0.1);
        assertEquals(30, ad.getTranslationY(), 0.1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, since only the action and position
        // matter to the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
