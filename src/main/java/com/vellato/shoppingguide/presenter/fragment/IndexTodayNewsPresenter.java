/*
 * Drives the home "today new" screen through the IndexFragmentView interface. It fills the title
 * bar and installs a child-fragment adapter on the pager. It fetches category names from the
 * server and builds one list page and one tab per name. It shows a floating ad when the server
 * returns a link. loadContent must run before loadTabs delivers its result, because that callback
 * writes into the adapter loadContent creates, and tabNames keeps the last category list so
 * loadDeployGrid shows the same names in the same order as the tabs.
 */
package com.vellato.shoppingguide.presenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.adapter.BaseChildFragmentAdapter;
import com.vellato.shoppingguide.ui.activity.SearchActivity;
import com.vellato.shoppingguide.ui.fragment.NineNineListFragment;
import com.vellato.shoppingguide.ui.fragment.view.IndexFragmentView;
import com.vellato.shoppingguide.ui.widget.tablayout.TabEntity;
import com.vellato.shoppingguide.util.log.LogUtils;
import com.vellato.shoppingguide.util.net.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-今日上新：标题、分类标签与列表页、分类弹框、搜索入口、浮动广告
 */
public class IndexTodayNewsPresenter {

    private final IndexFragmentView view;
    /**
     * Created in loadContent and null until then.
     */
    private BaseChildFragmentAdapter adapter;
    /**
     * Names from the last loadTabs answer; empty until the first one arrives, so a grid built
     * earlier is empty.
     */
    private List<String> tabNames = new ArrayList<>();

    public IndexTodayNewsPresenter(IndexFragmentView view) {
        this.view = view;
    }

    public void loadTitle() {
        view.getImageTitleTodayLogo().setImageResource(R.drawable.ic_logo);
        view.getTvTitleTodayHotSearchDesc().setText(R.string.search_hint);
        view.getLinearIndexTitleLogo().setVisibility(View.VISIBLE);
    }

    public void loadContent() {
        // The child fragment manager is used because the category pages live inside the home
        // fragment rather than directly in the activity.
        adapter = new BaseChildFragmentAdapter(view.getFragment().getChildFragmentManager(),
                view.getHostActivity());
        view.getViewPager().setAdapter(adapter);
    }

    /**
     * 向服务器请求分类：每个分类一个列表页和一个标签；失败时显示重新加载
     */
    public void loadTabs() {
        ServerApi.get(view.getHostActivity(), "tabs", new ServerApi.Callback() {
            @Override
            public void onResult(String body) {
                LinearLayout errorView = view.getLinearErrorReload();
                // A null body means the request failed or did not answer 200; the reload button
                // calls loadTabs again, and each failure installs a fresh listener over the
                // previous one.
                if (body == null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.findViewById(R.id.btn_error_reload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTabs();
                        }
                    });
                    return;
                }
                List<String> names = new ArrayList<>();
                List<NineNineListFragment> pages = new ArrayList<>();
                List<TabEntity> tabs = new ArrayList<>();
                // getString throws before any add, so a parse error stops the loop with names,
                // pages and tabs still the same length; for example ["a","b"] gives two pages
                // tagged a and b.
                try {
                    JSONArray tabArray = new JSONArray(body);
                    for (int i = 0; i < tabArray.length(); i++) {
                        names.add(tabArray.getString(i));
                        pages.add(NineNineListFragment.newInstance(names.get(i)));
                        TabEntity tab = new TabEntity();
                        tab.setTitle(names.get(i));
                        tabs.add(tab);
                    }
                } catch (JSONException e) {
                    LogUtils.log("tabs: " + e);
                }
                // Runs after a parse error too, so a body that is not an array leaves empty tabs
                // and pages and still hides the error view.
                tabNames = names;
                adapter.setData(names, pages);
                // The tabs are built from the same names in the same order, so a tab's index is
                // its page's index.
                view.getCustomTabLayout().setViewPager(view.getViewPager(), tabs);
                view.getViewCutLineIndicator().setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
    }

    public void resetTabs() {
        // Returns the pager to the first category; the tab strip follows through its page-change
        // listener.
        view.getViewPager().setCurrentItem(0);
    }

    /**
     * 分类弹框：与标签同序，格子的位置即页面的位置
     */
    public void loadDeployGrid() {
        // The adapter wraps the list held at call time; a later loadTabs assigns a new list, which
        // this adapter does not see until the method runs again.
        view.getGridTodayDeployPop().setAdapter(new ArrayAdapter<>(view.getHostActivity(),
                android.R.layout.simple_list_item_1, tabNames));
    }

    public void toSearch() {
        Activity activity = view.getHostActivity();
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * 有广告时显示可拖动的浮动广告，点击打开广告链接；没有广告或服务器不可达时不显示
     */
    public void loadFloatAd() {
        ServerApi.get(view.getHostActivity(), "ad", new ServerApi.Callback() {
            @Override
            public void onResult(final String link) {
                // Null covers both "no ad" and a failed request, and either way the draggable
                // container is hidden.
                if (link == null) {
                    view.getDragFloatViewIndexAd().setVisibility(View.GONE);
                    return;
                }
                view.getImageFloatIndexAd().setImageResource(R.drawable.ic_float_ad);
                view.getImageFloatIndexAd().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trim removes whitespace or a trailing newline from the response body
                        // before it is parsed as a URI.
                        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())));
                    }
                });
                view.getDragFloatViewIndexAd().setVisibility(View.VISIBLE);
            }
        });
    }
}
