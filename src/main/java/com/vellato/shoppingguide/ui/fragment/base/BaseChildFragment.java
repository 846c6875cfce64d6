package com.vellato.shoppingguide.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base for pages nested inside another fragment's pager. Subclasses load their data each time setUserVisibleHint
 * reports the page as shown.
 */
public abstract class BaseChildFragment extends Fragment {

    public final String tag = getClass().getName();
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
    protected boolean visibleHint;

    /**
     * 创建rootView
     */
    protected abstract void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化界面
     */
    public abstract void initViews();

    /**
     * 初始化Presenter
     */
    protected abstract void initPresenter();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must assign rootView first, because ButterKnife binds against it and it is
        // the view returned.
        createView(inflater, container, savedInstanceState);
        activity = getActivity();
        ButterKnife.bind(this, rootView);
        // Views are set up before the presenter here, the reverse of BaseFragment, so initViews
        // must not use the presenter.
        initViews();
        initPresenter();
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
        // The flags follow getUserVisibleHint(), not the isVisibleToUser argument. hasBeenVisible is never reset
        // once it becomes true.
        if (getUserVisibleHint()) {
            visible = true;
            hasBeenVisible = true;
            onUserVisible();
        } else {
            visible = false;
            onUserInvisible();
        }
    }

    /**
     * 用户可见时执行的操作
     */
    protected void onUserVisible() {
        loadData();
    }

    /**
     * 用户不可见执行的操作
     */
    protected void onUserInvisible() {

    }

}
