/*
 * Abstract base for top-level pager fragments: subclasses supply the layout, presenter, views and
 * data loading, and this class calls them in a fixed order. onCreateView calls createView, which
 * must assign rootView, then binds the annotated fields with ButterKnife, then runs initPresenter
 * before initViews, so initViews may already use the presenter. setUserVisibleHint keeps visible
 * and hasBeenVisible in step with the pager and hands off to onUserVisible or onUserInvisible,
 * whose default calls loadData.
 */
package com.vellato.shoppingguide.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 懒加载
 */
public abstract class BaseFragment extends Fragment {

    public final String tag = getClass().getName();

    /**
     * Static, so all instances of every subclass share it; each onCreateView overwrites it with
     * its own host activity.
     */
    protected static Activity activity;

    protected View rootView;
    /**
     * fragment的视图是否可见
     */
    protected boolean visible;
    /**
     * 判断fragment是否初始显示
     */
    protected boolean hasBeenVisible = false;

    /**
     * Never set here; a subclass sets it once its views are ready and can use it to skip loadData
     * calls that arrive before onCreateView.
     */
    protected boolean viewInitialized;

    /**
     * 创建rootView
     */
    protected abstract void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 初始化Presenter
     */
    public abstract void initPresenter();

    /**
     * 用户可见时执行的操作
     */
    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container, savedInstanceState);
        activity = getActivity();
        ButterKnife.bind(this, rootView);
        initPresenter();
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible is worked out again from getUserVisibleHint() on every call. onUserVisible, and so loadData, runs
        // every time getUserVisibleHint() is true, not only the first time.
        if (getUserVisibleHint()) {
            visible = true;
            hasBeenVisible = true;
            onUserVisible();
        } else {
            visible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        loadData();
    }

    protected void onUserInvisible() {

    }

}
