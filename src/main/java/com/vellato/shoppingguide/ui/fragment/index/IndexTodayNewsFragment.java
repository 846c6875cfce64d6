/*
 * Drives a tabbed screen made of a view pager with a tab strip, a drop-down grid for jumping to a
 * page, a floating button and a floating ad. createView pulls the pager, drop-down and
 * floating-button views into static fields, onCreateView binds the annotated fields, and initViews
 * wires the click handlers and asks the presenter to load title, tabs, content and the float ad.
 * The presenter reads views back through the getters. Because the presenter, those views and
 * popState are static, the static helpers act on the most recent instance.
 */
package com.vellato.shoppingguide.ui.fragment.index;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.presenter.fragment.IndexTodayNewsPresenter;
import com.vellato.shoppingguide.ui.fragment.view.IndexFragmentView;
import com.vellato.shoppingguide.ui.fragment.base.BaseFragment;
import com.vellato.shoppingguide.ui.widget.DragFloatView;
import com.vellato.shoppingguide.ui.widget.HackyViewPager;
import com.vellato.shoppingguide.ui.widget.tablayout.CustomTabLayout;
import com.vellato.shoppingguide.util.log.LogUtils;
import com.xckj.stat.sdk.b.h;

/**
 * 功能：首页-今日上新
 */
public class IndexTodayNewsFragment extends BaseFragment implements View.OnClickListener, IndexFragmentView {

    @Bind(R.id.image_title_today_logo)
    ImageView imageTitleTodayLogo;
    @Bind(R.id.linear_title_search_rec)
    LinearLayout linearTitleSearchRec;
    @Bind(R.id.linear_index_title_logo)
    LinearLayout linearIndexTitleLogo;
    @Bind(R.id.tv_title_today_hot_search_desc)
    TextView tvTitleTodayHotSearchDesc;
    @Bind(R.id.linear_today_deploy)
    LinearLayout linearTodayDeploy;
    @Bind(R.id.linear_tab)
    LinearLayout linearTab;
    /**
     * Holder into which initViews adds the custom tab layout.
     */
    @Bind(R.id.tab)
    FrameLayout tab;
    /**
     * Static view fields are reassigned in createView each time the view is created and released
     * in onDestroyView. The static helpers below therefore act on the views of the most recently
     * created instance, and need its view to exist.
     */
    public static HackyViewPager viewPager;
    //部署弹框
    private static LinearLayout layoutTodayPop;
    private static ImageView imgTodayDeploy;
    private static GridView gridTodayDeployPop;
    private static TextView tvTodayChoseType;
    private static View viewPopClose;
    private static LinearLayout linearTitleTodayNew;
    private static Animation rotateDeployAnim;
    private static Animation popAnim;
    private static Animation layoutDismissAnim;

    /**
     * Drop-down state shared by every instance: 0 when closed, 1 when open. toggleDeployPop sets
     * it, and the deploy click reads it to choose between opening and closing.
     */
    private static int popState;
    //浮动按钮
    private static RelativeLayout relativeFloatBtn;
    private static LinearLayout linearFloatBtnNum;
    private static TextView tvFloatBtnNumCurrent;
    private static TextView tvFloatBtnNumTotal;
    private static LinearLayout linearFloatBtnToTop;

    @Bind(R.id.tv_error_reminder)
    TextView tvErrorReminder;
    @Bind(R.id.image_error_reminder)
    ImageView imageErrorReminder;
    @Bind(R.id.btn_error_reload)
    Button btnErrorReload;
    @Bind(R.id.linear_error_reload)
    LinearLayout linearErrorReload;

    /**
     * Created per instance in initPresenter but held statically, so refreshTodayNews and
     * resetTodayNews reach the presenter of the newest instance; they need it set, and it is null
     * before initPresenter and after onDestroyView clears it.
     */
    private static IndexTodayNewsPresenter presenter;

    /**
     * Found inside tab by initViews; null until then.
     */
    private CustomTabLayout customTabLayout;

    @Bind(R.id.image_float_index_ad)
    ImageView imageFloatIndexAd;
    @Bind(R.id.drag_float_view_index_ad)
    DragFloatView dragFloatViewIndexAd;
    @Bind(R.id.view_cut_line_indicator)
    View viewCutLineIndicator;
    private static View viewCutLine;

    /**
     * These static getters return the views of the latest created view, or null once onDestroyView
     * has cleared them.
     */
    public static RelativeLayout getRelativeFloatBtn() {
        return relativeFloatBtn;
    }

    public static View getViewCutLine() {
        return viewCutLine;
    }

    public static LinearLayout getLinearFloatBtnNum() {
        return linearFloatBtnNum;
    }

    public static TextView getTvFloatBtnNumCurrent() {
        return tvFloatBtnNumCurrent;
    }

    public static TextView getTvFloatBtnNumTotal() {
        return tvFloatBtnNumTotal;
    }

    public static LinearLayout getLinearFloatBtnToTop() {
        return linearFloatBtnToTop;
    }

    /**
     * 功能：刷新界面
     */
    public static void refreshTodayNews() {
        // Only the tabs are reloaded here; resetTodayNews also reloads the title before the tabs
        // and calls resetTabs after them.
        presenter.loadTabs();
    }

    /**
     * 功能：重置界面
     */
    public static void resetTodayNews() {
        presenter.loadTitle();
        presenter.loadTabs();
        presenter.resetTabs();
    }

    /**
     * Closes the drop-down first, then moves the pager with a smooth scroll; the index comes
     * straight from the grid position, so grid item i selects pager page i.
     */
    private void selectPage(int pageToSelect) {
        // 关闭 popUpWindow
        toggleDeployPop(false);
        viewPager.setCurrentItem(pageToSelect, true);
    }

    /**
     * @return 收到返回键时，是不是有弹框收起
     */
    public static boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only a back press while the drop-down is hidden returns false; every other key, and a
        // back press that closes the drop-down, returns true.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutTodayPop.isShown()) {
                toggleDeployPop(false);
            } else {
                handled = false;
            }
        }
        return handled;

    }

    private void setupGridItemClick() {
        // Asks the presenter to fill the grid and replaces the item listener each time the
        // drop-down opens; choosing an item switches page and hides the floating button.
        presenter.loadDeployGrid();
        gridTodayDeployPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPage(position);
                // Hidden after each grid selection; nothing in this class makes it visible again.
                relativeFloatBtn.setVisibility(View.GONE);
            }
        });
    }

    private void onSearchClick() {
        h.a(activity, "linear_click_index_to_search", "index_to_search");
        // Closes any open drop-down before the presenter navigates to search.
        toggleDeployPop(false);
        presenter.toSearch();
    }

    /**
     * The title is stored in the arguments under the key tag.
     */
    public static IndexTodayNewsFragment newInstance(String title) {
        Bundle bundleIndex = new Bundle();
        bundleIndex.putString("tag", title);
        IndexTodayNewsFragment fragment = new IndexTodayNewsFragment();
        fragment.setArguments(bundleIndex);
        return fragment;
    }

    /**
     * 功能：下拉选择框展开收起动画的处理
     */
    private static void toggleDeployPop(boolean toShow) {
        // Opening always runs; closing runs only when the drop-down layout is shown, so a close
        // request on a hidden drop-down changes nothing, popState included. Both paths call reset
        // on rotateDeployAnim before replacing it, so it must already be non-null; the deploy
        // click assigns it before its first toggle.
        if (toShow) {
            rotateDeployAnim.reset();
            rotateDeployAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_rorate_deploy_0_180);
            imgTodayDeploy.startAnimation(rotateDeployAnim);
            layoutTodayPop.setVisibility(View.VISIBLE);

            popAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_pop_rdgp_show);
            gridTodayDeployPop.startAnimation(popAnim);
            tvTodayChoseType.setVisibility(View.VISIBLE);
            popState = 1;
        } else if (layoutTodayPop.isShown()) {
            rotateDeployAnim.reset();
            rotateDeployAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_rorate_deploy_180_360);
            imgTodayDeploy.startAnimation(rotateDeployAnim);

            popAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_pop_rdgp_dismiss);
            gridTodayDeployPop.startAnimation(popAnim);

            layoutDismissAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_pop_layout_dismiss);

            // The layout stays visible during the dismiss animation and is hidden only when it
            // ends, while the type label is hidden as it starts.
            popAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tvTodayChoseType.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPopClose.setClickable(true);
                    layoutTodayPop.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Set immediately, not when the dismiss animation ends.
            popState = 0;
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Logs the end only when hasBeenVisible is set, pairing it with the start logged in
        // onUserVisible.
        if (hasBeenVisible) {
            LogUtils.log("STAT_LOG_TAG-END->tab_today");
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The tab layout is inflated against tab for its layout params but not attached, then
        // added explicitly; the CustomTabLayout is looked up inside it afterwards.
        tab.addView(inflater.inflate(R.layout.layout_indicator_custom_tab_new, tab, false));
        customTabLayout = (CustomTabLayout) tab.findViewById(R.id.custom_smart_text_tab);
        // Needs presenter from initPresenter and the static views from createView, such as
        // viewPopClose, to exist already; loads run in the order title, tabs, content, float ad.
        presenter.loadTitle();
        presenter.loadTabs();
        presenter.loadContent();
        presenter.loadFloatAd();
        linearTitleSearchRec.setOnClickListener(this);

        // Static state may be left over from an earlier instance, so each new view starts with the
        // drop-down marked closed.
        popState = 0;

        viewPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexTodayNewsFragment.toggleDeployPop(false);
            }
        });

        linearTodayDeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh 0 to 180 rotation is assigned here before toggleDeployPop resets and
                // replaces it, so the reset there never meets null.
                rotateDeployAnim = AnimationUtils.loadAnimation(activity,
                        R.anim.anim_rorate_deploy_0_180);
                imgTodayDeploy.setAnimation(rotateDeployAnim);

                if (popState == 0) {
                    setupGridItemClick();
                    IndexTodayNewsFragment.toggleDeployPop(true);
                } else if (popState == 1) {
                    IndexTodayNewsFragment.toggleDeployPop(false);
                    IndexTodayNewsFragment.viewPager.setFocusable(false);
                }
            }

        });
    }

    @Override
    public void initPresenter() {
        // A new presenter for every instance overwrites the static one.
        presenter = new IndexTodayNewsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the view returned by super.onCreateView, so the @Bind fields are filled
        // only after it returns.
        ButterKnife.bind(this, mView);
        LogUtils.log("Frag_status------->", "onCreateView");
        return mView;
    }


    @Override
    public LinearLayout getLinearIndexTitleLogo() {
        return linearIndexTitleLogo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public TextView getTvTitleTodayHotSearchDesc() {
        return tvTitleTodayHotSearchDesc;
    }

    @Override
    protected void createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container. The lookups below go by plain id with no null
        // check, so a layout lacking one of these ids leaves that static field null.
        rootView = inflater.inflate(R.layout.fragment_index_today, container, false);
        // get 部件
        viewPager = (HackyViewPager) rootView.findViewById(R.id.viewpager);
        layoutTodayPop = (LinearLayout) rootView.findViewById(R.id.layout_today_pop);
        imgTodayDeploy = (ImageView) rootView.findViewById(R.id.img_today_deploy);
        gridTodayDeployPop = (GridView) rootView.findViewById(R.id.grid_today_deploy_pop);
        tvTodayChoseType = (TextView) rootView.findViewById(R.id.tv_today_chose_type);
        viewPopClose = rootView.findViewById(R.id.view_pop_close);

        tvFloatBtnNumCurrent = (TextView) rootView.findViewById(R.id.tv_float_btn_num_current);
        tvFloatBtnNumTotal = (TextView) rootView.findViewById(R.id.tv_float_btn_num_total);

        linearFloatBtnNum = (LinearLayout) rootView.findViewById(R.id.linear_float_btn_num);
        linearFloatBtnToTop = (LinearLayout) rootView.findViewById(R.id.linear_float_btn_to_top);

        relativeFloatBtn = (RelativeLayout) rootView.findViewById(R.id.relative_float_btn);
        linearTitleTodayNew = (LinearLayout) rootView.findViewById(R.id.linear_title_today_new);
        viewCutLine = rootView.findViewById(R.id.view_cut_line);
    }

    @Override
    public ImageView getImageTitleTodayLogo() {
        return imageTitleTodayLogo;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Start mark paired with the end mark in onUserInvisible.
        LogUtils.log("STAT_LOG_TAG-START->tab_today");
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the @Bind fields. The static views set in createView, and the presenter that
        // holds this view, are released unless a newer view has already replaced them.
        ButterKnife.unbind(this);
        // Identity check on the pager: if instance B's createView ran before instance A's
        // onDestroyView, viewPager holds B's pager, the check fails for A, and B's statics and
        // presenter stay intact.
        if (viewPager == rootView.findViewById(R.id.viewpager)) {
            viewPager = null;
            layoutTodayPop = linearTitleTodayNew = linearFloatBtnNum = linearFloatBtnToTop = null;
            imgTodayDeploy = null;
            gridTodayDeployPop = null;
            tvTodayChoseType = tvFloatBtnNumCurrent = tvFloatBtnNumTotal = null;
            viewPopClose = viewCutLine = null;
            relativeFloatBtn = null;
            presenter = null;
        }
        LogUtils.log("Frag_status------->", "onDestroyView");
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public HackyViewPager getViewPager() {
        // Returns the static pager, which may belong to a newer instance than this one.
        return viewPager;
    }

    @Override
    public CustomTabLayout getCustomTabLayout() {
        return customTabLayout;
    }

    @Override
    public GridView getGridTodayDeployPop() {
        return gridTodayDeployPop;
    }

    @Override
    public LinearLayout getLinearErrorReload() {
        return linearErrorReload;
    }

    @Override
    public ImageView getImageFloatIndexAd() {
        return imageFloatIndexAd;
    }

    @Override
    public DragFloatView getDragFloatViewIndexAd() {
        return dragFloatViewIndexAd;
    }

    @Override
    public View getViewCutLineIndicator() {
        return viewCutLineIndicator;
    }

    @Override
    public void onClick(View view) {
        // Only the search bar is routed here; other ids are ignored.
        switch (view.getId()) {
            case R.id.linear_title_search_rec:
                onSearchClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("Frag_status------->", "onResume");
    }

}
