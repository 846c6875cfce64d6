/*
 * Personal tab page: a list of rows that each forward a click to a presenter, plus views the
 * presenter fills with data. BaseFragment.onCreateView calls createView to inflate the layout,
 * binds the fields, creates the PersonalPresenter in initPresenter and then runs initViews, which
 * wires the eleven click listeners, sets viewInitialized and tries loadData. loadData asks the
 * presenter for data only when the page is both visible and initialised, so the load happens on
 * whichever of view creation or the visibility hint arrives last. The presenter reaches the views
 * and host activity back through the PersonalView getters.
 */
package com.vellato.shoppingguide.ui.fragment.index;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.presenter.fragment.PersonalPresenter;
import com.vellato.shoppingguide.presenter.fragment.contract.PersonalContract;
import com.vellato.shoppingguide.ui.fragment.view.PersonalView;
import com.vellato.shoppingguide.ui.fragment.base.BaseFragment;

/**
 * 主页--个人Tab页
 */
public class IndexPersonalFragment extends BaseFragment implements View.OnClickListener,
        PersonalView {

    /**
     * Stores the tag in the arguments bundle so it survives recreation of the fragment.
     */
    public static IndexPersonalFragment newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        IndexPersonalFragment fragment = new IndexPersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 监听返回键,禁掉返回按钮
     */
    public static boolean isNotBackKey(int keyCode, KeyEvent event) {
        // False only for KEYCODE_BACK, true for every other key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            return false;
        }
        return true;
    }

    /**
     * Created anew in each initPresenter call, which runs before initViews on every view creation.
     */
    private PersonalContract presenter;
    @Bind(R.id.linear_to_myorder)
    LinearLayout linearToMyorder;
    @Bind(R.id.linear_to_mycar)
    LinearLayout linearToMycar;
    @Bind(R.id.linear_to_logistics)
    LinearLayout linearToLogistics;
    @Bind(R.id.linear_to_after_sale)
    LinearLayout linearToAfterSale;
    @Bind(R.id.linear_personal_foot)                   //足迹
            LinearLayout linearPersonalFoot;
    @Bind(R.id.linear_personal_suggestion)
    LinearLayout linearPersonalSuggestion;
    @Bind(R.id.linear_personal_service)
    LinearLayout linearPersonalService;
    @Bind(R.id.linear_personal_about_us)
    LinearLayout linearPersonalAboutUs;
    @Bind(R.id.linear_personal_clear_cache)
    LinearLayout linearPersonalClearCache;
    @Bind(R.id.linear_personal_share)
    LinearLayout linearPersonalShare;
    @Bind(R.id.linear_personal_update)
    LinearLayout linearPersonalUpdate;
    @Bind(R.id.image_personal_top_logo)
    ImageView imagePersonalTopLogo;
    @Bind(R.id.tv_personal_cache_size)
    TextView tvPersonalCacheSize;
    @Bind(R.id.tv_personal_version_name)
    TextView tvPersonalVersionName;
    @Bind(R.id.linear_version_name)
    LinearLayout linearVersionName;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public IndexPersonalFragment() {
    }

    @Override
    protected void loadData() {
        // Example: the pager may set the hint to true before onCreateView; visible is then true
        // but viewInitialized is false and presenter still null, so nothing runs here, and the
        // loadData call at the end of initViews performs the load instead.
        if (visible && viewInitialized) {
            presenter.loadPersonalData();
        }
    }

    @Override
    protected void initViews() {
        //设置监听
        linearToMyorder.setOnClickListener(this);                                                          //我的订单
        linearToMycar.setOnClickListener(this);                                                           //我的购物车
        linearToLogistics.setOnClickListener(this);                                                       //物流查询
        linearToAfterSale.setOnClickListener(this);                                                       //售后服务
        linearPersonalFoot.setOnClickListener(this);                                                      //我的足迹
        linearPersonalSuggestion.setOnClickListener(this);                                                //意见反馈
        linearPersonalService.setOnClickListener(this);                                                   //在线客服
        linearPersonalAboutUs.setOnClickListener(this);                                                   //关于我们
        linearPersonalClearCache.setOnClickListener(this);                                                //缓存清理
        linearPersonalShare.setOnClickListener(this);                                                     //分享
        linearPersonalUpdate.setOnClickListener(this);                                                    //立即更新
        // Set before loadData so that call can pass the guard when the page is already visible.
        viewInitialized = true;
        loadData();
    }

    @Override
    public void initPresenter() {
        // Passes this fragment as the PersonalView the presenter works against.
        presenter = new PersonalPresenter(this);
    }

    @Override
    public Activity getHostActivity() {
        // getActivity returns null while the fragment is detached, so this can too.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // super has already bound the fields, created the presenter and run initViews; the fields
        // are bound again to the returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * These getters give the presenter its views. After onDestroyView() unbinds them they return null.
     */
    @Override
    public TextView getCacheSizeView() {
        return tvPersonalCacheSize;
    }

    @Override
    public TextView getVersionNameView() {
        return tvPersonalVersionName;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Must assign rootView, because BaseFragment.onCreateView binds and returns it.
        rootView = inflater.inflate(R.layout.fragment_index_personal, container, false);
    }

    @Override
    public LinearLayout getVersionLayout() {
        // Bound but given no click listener; only the presenter uses it.
        return linearVersionName;
    }

    @Override
    public ImageView getTopLogoView() {
        return imagePersonalTopLogo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all fifteen bound fields through the generated ViewBinder; viewInitialized and
        // presenter keep their values.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID: the eleven rows wired in initViews each map to one presenter
        // call, four opening web views, four opening trade pages, and the rest clearing the cache,
        // sharing or checking for updates. Any other ID falls through with no action.
        switch (v.getId()) {
            case R.id.linear_personal_foot:                           //我的足迹
                presenter.openWebView(20005);
                break;
            case R.id.linear_personal_suggestion:                     //意见反馈
                presenter.openWebView(20006);
                break;
            case R.id.linear_personal_service:                        //在线客服
                presenter.openWebView(20007);
                break;
            case R.id.linear_personal_clear_cache:                    //缓存清理
                presenter.clearCache();
                break;
            case R.id.linear_personal_share:                          //分享
                presenter.share();
                break;
            case R.id.linear_personal_update:                         //立即更新
                presenter.checkUpdate();
                break;
            case R.id.linear_personal_about_us:                       //关于我们
                presenter.openWebView(20008);
                break;
            case R.id.linear_to_myorder:                              //我的订单
                presenter.openTradePage(30002);
                break;
            case R.id.linear_to_mycar:                                //我的购物车
                presenter.openTradePage(30001);
                break;
            case R.id.linear_to_logistics:                            //物流查询
                presenter.openTradePage(30003);
                break;
            case R.id.linear_to_after_sale:                           //退款/售后
                presenter.openTradePage(30004);
                break;
        }
    }

}
