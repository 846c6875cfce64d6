/*
 * Top-level tab page that shows a tab strip over a ViewPager holding two list pages, and publishes
 * its floating-button views through static getters. BaseFragment.onCreateView drives it:
 * createView inflates the layout and stores the float views in static fields, then initViews
 * builds the tab indicator, the child pages and their adapter. Visibility changes from the host
 * pager flip the static loggingActive flag, write start and end log lines and call
 * NineNineListFragment.onTabVisible. onDestroyView unbinds the fields and clears the static views
 * only while they still belong to this instance's view.
 */
package com.vellato.shoppingguide.ui.fragment.index;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.adapter.BaseChildFragmentAdapter;
import com.vellato.shoppingguide.ui.fragment.NineNineListFragment;
import com.vellato.shoppingguide.ui.fragment.base.BaseChildFragment;
import com.vellato.shoppingguide.ui.fragment.base.BaseFragment;
import com.vellato.shoppingguide.ui.widget.tablayout.CustomTabLayout;
import com.vellato.shoppingguide.ui.widget.tablayout.TabEntity;
import com.vellato.shoppingguide.util.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实现Fragment嵌套
 */
public class IndexNineNineFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tab)
    FrameLayout tab;
    @Bind(R.id.view_cut_line)
    View viewCutLine;                   //分割线
    @Bind(R.id.linear_tab)
    LinearLayout linearTab;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Looked up in the tab frame after the indicator layout has been added to it.
     */
    private CustomTabLayout tabLayout;
    private String[] tabNames;
    private List<TabEntity> tabItems = new ArrayList<>();
    private List<BaseChildFragment> fragments = new ArrayList<>();
    private BaseChildFragmentAdapter adapter;

    /**
     * 数据记录浮标-->当前数量
     */
    private static TextView currentNumText;
    /**
     * 数据记录浮标-->总条数
     */
    private static TextView totalNumText;
    /**
     * 列表回到顶部
     */
    private static LinearLayout toTopLayout;

    private static LinearLayout floatNumLayout;

    private static RelativeLayout floatBtnLayout;

    /**
     * These float-button views are static and are assigned in createView. Until the first view is
     * created, and after that view is destroyed, the getters return null; otherwise they return
     * the views of the newest instance.
     */
    public static RelativeLayout getFloatBtnLayout() {
        return floatBtnLayout;
    }

    public static TextView getCurrentNumText() {
        return currentNumText;
    }

    public static TextView getTotalNumText() {
        return totalNumText;
    }

    public static LinearLayout getToTopLayout() {
        return toTopLayout;
    }

    public static LinearLayout getFloatNumLayout() {
        return floatNumLayout;
    }

    /**
     * Shared by all instances: true from onUserVisible until onUserInvisible runs after the page
     * has been shown.
     */
    public static boolean loggingActive = false;

    /**
     * 监听返回键
     */
    public static boolean isNotBackKey(int keyCode, KeyEvent event) {
        // Returns false only for KEYCODE_BACK and true for any other key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            return false;
        }
        return true;
    }

    public static IndexNineNineFragment newInstance(String tag) {
        // The tag goes into the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("tag", tag);
        IndexNineNineFragment fragment = new IndexNineNineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // The pager can report a page invisible before it was ever shown; this guard keeps an END
        // line from being written before the first START line.
        if (hasBeenVisible) {
            LogUtils.log("STAT_LOG_TAG-END->tab_nine");
            loggingActive = false;
        }
    }

    /**
     * Empty: becoming visible loads nothing here, though BaseFragment still calls it from
     * onUserVisible.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        //添加指示器布局
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_indicator_tab_nine, tab, false);
        tab.addView(tabView);
        tabLayout = (CustomTabLayout) tab.findViewById(R.id.custom_smart_text_tab);
        //指示器文案
        tabNames = getResources().getStringArray(R.array.nine_nine_tab_name);
        // Only the first two tab names get a page, so the nine_nine_tab_name array must hold at
        // least two entries or this throws ArrayIndexOutOfBoundsException. The lists outlive the
        // view, so a recreated view fills them afresh.
        fragments.clear();
        tabItems.clear();
        fragments.add(NineNineListFragment.newInstance(tabNames[0]));
        fragments.add(NineNineListFragment.newInstance(tabNames[1]));

        adapter = new BaseChildFragmentAdapter(getChildFragmentManager(), activity);
        // Arrays.asList gives a fixed-size list backed by tabNames; the same list labels the
        // adapter and, below, yields one TabEntity per name.
        List<String> names = Arrays.asList(tabNames);
        adapter.setData(names, fragments);
        viewpager.setAdapter(adapter);

        for (String name : names) {
            TabEntity tabEntity = new TabEntity();
            tabEntity.setTitle(name);
            tabItems.add(tabEntity);
        }
        // Links the indicator to the pager only after the adapter is set, with one entry per tab
        // name.
        tabLayout.setViewPager(viewpager, tabItems);
        // A limit of 2 keeps pages up to two positions away alive, so both list pages stay created
        // while switching tabs.
        viewpager.setOffscreenPageLimit(2);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // super.onCreateView has already bound the fields and run initViews; this binds the same
        // rootView again.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index_nine_nine, container, false);
        // findViewById returns null for any ID missing from fragment_index_nine_nine, and that
        // null is what the static getters then hand out.
        currentNumText = (TextView) rootView.findViewById(R.id.tv_float_btn_num_current);
        totalNumText = (TextView) rootView.findViewById(R.id.tv_float_btn_num_total);
        floatNumLayout = (LinearLayout) rootView.findViewById(R.id.linear_float_btn_num);
        toTopLayout = (LinearLayout) rootView.findViewById(R.id.linear_float_btn_to_top);
        floatBtnLayout = (RelativeLayout) rootView.findViewById(R.id.relative_float_btn);
    }

    @Override
    protected void onUserVisible() {
        // super runs loadData first, which is empty here; the flag, the START line and the child
        // notification follow.
        super.onUserVisible();
        loggingActive = true;
        LogUtils.log("STAT_LOG_TAG-START->tab_nine");
        NineNineListFragment.onTabVisible();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // These trace lines are written on every onStart, onResume and onPause, whether or not the
        // tab is visible.
        LogUtils.log("STAT_LOG_TAG-onStart->tab_nine");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("STAT_LOG_TAG-onResume->tab_nine");

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("STAT_LOG_TAG-onPause->tab_nine");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls tab, viewCutLine, linearTab and viewpager through the generated ViewBinder.
        ButterKnife.unbind(this);
        // The static views are released unless a newer view has already replaced them.
        if (floatBtnLayout == rootView.findViewById(R.id.relative_float_btn)) {
            // Example: if instance A's view is destroyed after instance B created its own,
            // floatBtnLayout holds B's layout, the comparison fails and B's statics stay set.
            currentNumText = totalNumText = null;
            toTopLayout = floatNumLayout = null;
            floatBtnLayout = null;
        }
    }

}
