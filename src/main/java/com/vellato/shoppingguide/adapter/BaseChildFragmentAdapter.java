/*
 * Feeds a nested ViewPager from two parallel lists, pages and their titles, which setData swaps
 * out together before telling the pager to rebuild.
 */
package com.vellato.shoppingguide.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellato.shoppingguide.ui.fragment.base.BaseChildFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 嵌套在Fragment里的ViewPager的适配器：页面标题即指示器文案，setData换上新的页面
 */
public class BaseChildFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles and pages are parallel by index; getCount counts only pages, so getPageTitle needs
     * titles to hold at least as many entries as pages.
     */
    private List<String> titles = new ArrayList<>();
    private List<? extends BaseChildFragment> pages = new ArrayList<>();

    public BaseChildFragmentAdapter(FragmentManager fm, Activity activity) {
        super(fm);
    }

    /**
     * Keeps both lists by reference, so later changes the caller makes to them show up here;
     * notifyDataSetChanged then makes the pager ask getItemPosition about every live page.
     */
    public void setData(List<String> titles, List<? extends BaseChildFragment> pages) {
        this.titles = titles;
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public BaseChildFragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Every page is new after setData, so the pager drops the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
