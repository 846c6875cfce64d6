/*
 * Builds a horizontally scrolling row of text tabs, one per TabEntity, and binds it to a ViewPager
 * in both directions. A tap sets the pager's item from the tab's child index, and a page change
 * marks the matching tab selected and scrolls it into view. setViewPager can be called again with
 * new tabs, and it rebuilds the row each time.
 */
package com.vellato.shoppingguide.ui.widget.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dataoke.shoppingguide.app651322.R;

import java.util.List;

/**
 * 可横向滚动的指示器：每个TabEntity一个标签，点击标签切换页面，选中的标签跟随ViewPager
 */
public class CustomTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, List<TabEntity> tabs) {
        this.viewPager = viewPager;
        // Removing first keeps repeated setViewPager calls from registering this listener twice on
        // the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        // 12dp converted to pixels, for example 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (TabEntity tab : tabs) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tab.getTitle());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setTextColor(getResources().getColorStateList(R.color.tab_text));
            tabView.setOnClickListener(this);
            tabsContainer.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the tab for the pager's current item right away, since no page change is reported
        // for a page that is already shown.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View tabView) {
        viewPager.setCurrentItem(tabsContainer.indexOfChild(tabView));
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        // Skips scrolling when the pager's position has no matching tab, as when there are fewer
        // tabs than pages.
        if (position < tabsContainer.getChildCount()) {
            smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
