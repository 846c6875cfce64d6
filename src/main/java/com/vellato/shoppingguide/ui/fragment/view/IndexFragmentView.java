/*
 * Exposes the home screen's activity, fragment and widgets so IndexTodayNewsPresenter can fill
 * them without knowing the layout.
 */
package com.vellato.shoppingguide.ui.fragment.view;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellato.shoppingguide.ui.fragment.base.BaseFragment;
import com.vellato.shoppingguide.ui.widget.DragFloatView;
import com.vellato.shoppingguide.ui.widget.HackyViewPager;
import com.vellato.shoppingguide.ui.widget.tablayout.CustomTabLayout;

/**
 * 首页-今日上新交给Presenter的界面
 */
public interface IndexFragmentView {

    Activity getHostActivity();

    /**
     * Its child fragment manager owns the category pages.
     */
    BaseFragment getFragment();

    ImageView getImageTitleTodayLogo();

    TextView getTvTitleTodayHotSearchDesc();

    LinearLayout getLinearIndexTitleLogo();

    /**
     * Holds one list page per category; the tab strip and the category grid share its indices.
     */
    HackyViewPager getViewPager();

    CustomTabLayout getCustomTabLayout();

    View getViewCutLineIndicator();

    LinearLayout getLinearErrorReload();

    GridView getGridTodayDeployPop();

    ImageView getImageFloatIndexAd();

    DragFloatView getDragFloatViewIndexAd();
}
