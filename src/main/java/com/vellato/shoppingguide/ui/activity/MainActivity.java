/*
 * Hosts three top-level screens in a ViewPager with three bottom tab views, keeping the selected
 * tab and the shown page in step in both directions. currentPage holds the last selected page. It
 * decides whether a home-tab tap resets the home screen, whether arriving on home refreshes it,
 * and which screen's static back-key check runs.
 */
package com.vellato.shoppingguide.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.fragment.index.IndexNineNineFragment;
import com.vellato.shoppingguide.ui.fragment.index.IndexPersonalFragment;
import com.vellato.shoppingguide.ui.fragment.index.IndexTodayNewsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 主页：今日上新、9.9、个人三个Tab页，底部Tab与ViewPager互相跟随
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager viewPager;
    private List<View> tabViews;
    /**
     * Index of the last selected page; onPageSelected updates it only at its end, so inside that
     * method it still holds the previous page.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter's getItem returns entries of this array, so the pager is always handed these
        // three instances.
        final Fragment[] pages = {
                IndexTodayNewsFragment.newInstance(getString(R.string.tab_home)),
                IndexNineNineFragment.newInstance(getString(R.string.tab_nine)),
                IndexPersonalFragment.newInstance(getString(R.string.tab_personal))};
        // The order must match the pages array, because a tab's index in this list is the page it
        // opens.
        tabViews = Arrays.asList(findViewById(R.id.tv_main_tab_home), findViewById(R.id.tv_main_tab_nine),
                findViewById(R.id.tv_main_tab_personal));
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // All three screens stay alive, as their static views and presenter are shared.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(this);
        for (View tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        // The first tab is marked here because the starting page is not selected through
        // onPageSelected in this method.
        tabViews.get(0).setSelected(true);
    }

    @Override
    public void onClick(View tabView) {
        int page = tabViews.indexOf(tabView);
        // Tapping home while home is already shown resets it; tapping it from another page only
        // switches, and onPageSelected then refreshes it.
        if (page == 0 && currentPage == 0) {
            IndexTodayNewsFragment.resetTodayNews();
        }
        // false switches pages without the slide animation.
        viewPager.setCurrentItem(page, false);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
        // Refreshes only when arriving at home from another page, not when home is selected again.
        if (position == 0 && currentPage != 0) {
            IndexTodayNewsFragment.refreshTodayNews();
        }
        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 返回键：首页先收起分类弹框，没有弹框时退出；9.9和个人页不响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True when the current screen handles the key itself.
        boolean kept;
        switch (currentPage) {
            case 0:
                kept = IndexTodayNewsFragment.handleKeyDown(keyCode, event);
                break;
            case 1:
                kept = !IndexNineNineFragment.isNotBackKey(keyCode, event);
                break;
            default:
                kept = !IndexPersonalFragment.isNotBackKey(keyCode, event);
                break;
        }
        // Consumes the key only when it is Back and the screen kept it; any other case falls
        // through to the default handling, which for Back leaves the activity.
        return (keyCode == KeyEvent.KEYCODE_BACK && kept) || super.onKeyDown(keyCode, event);
    }
}
