/*
 * Shows one category's goods in a ListView and serves both as a page of the 9.9 channel and as a
 * category page on the home screen; its parent fragment decides which. It borrows the host
 * screen's floating-button views through static getters and updates them from scroll events, but
 * only while it is the visible page. Each time the page is visible with a view in place, loadData
 * fetches the goods again. For 9.9 pages it also records itself in a shared static so the channel
 * can write its START line again on return.
 */
package com.vellato.shoppingguide.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.fragment.base.BaseChildFragment;
import com.vellato.shoppingguide.ui.fragment.index.IndexNineNineFragment;
import com.vellato.shoppingguide.ui.fragment.index.IndexTodayNewsFragment;
import com.vellato.shoppingguide.util.log.LogUtils;
import com.vellato.shoppingguide.util.net.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表页：9.9频道和首页分类共用，每次显示时加载标题所指分类的商品，并驱动所在界面的浮动按钮
 */
public class NineNineListFragment extends BaseChildFragment {

    /**
     * The 9.9 page shown last; onTabVisible writes its START line again.
     */
    private static NineNineListFragment shownNinePage;

    private ListView listView;
    /**
     * True when hosted by the home screen; it picks whose float views are used and whether START
     * lines are written.
     */
    private boolean onHome;
    private RelativeLayout floatBtn;
    private LinearLayout floatBtnNum;
    private LinearLayout floatBtnToTop;
    private TextView floatBtnNumCurrent;
    private TextView floatBtnNumTotal;

    /**
     * The category title is stored under "tag" and serves both as the log suffix and as the tab
     * query value.
     */
    public static NineNineListFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("tag", title);
        NineNineListFragment fragment = new NineNineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 9.9频道重新可见时，记录当前页面的START
     */
    public static void onTabVisible() {
        // Null until some 9.9 page has loaded while visible; home pages never set it.
        if (shownNinePage != null) {
            shownNinePage.logStart();
        }
    }

    /**
     * 向服务器请求商品（path如 goods?tab=xx），把标题和价格列在listView里；服务器不可达时提示，列表不变
     */
    public static void loadGoods(final ListView listView, String path) {
        // The context comes from the list, so the toast and the adapter belong to the list's
        // screen.
        final Context context = listView.getContext();
        ServerApi.get(context, path, new ServerApi.Callback() {
            @Override
            public void onResult(String body) {
                if (body == null) {
                    Toast.makeText(context, R.string.server_unreachable, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                // A parse error keeps the rows read before it, so one bad item shortens the list
                // instead of emptying it; each item needs both a title and a price key.
                try {
                    JSONArray goods = new JSONArray(body);
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject item = goods.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("title", item.getString("title"));
                        row.put("price", "\u00a5" + item.getString("price"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    LogUtils.log("goods: " + e);
                }
                // Each successful load installs a new adapter, replacing all previous rows at
                // once.
                listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "price"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    private String getTitle() {
        return getArguments().getString("tag");
    }

    private void logStart() {
        LogUtils.log("STAT_LOG_TAG-START->tab_nine_" + getTitle());
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        // The list is the page's whole view and is stored in the inherited rootView.
        rootView = listView;
    }

    @Override
    public void initViews() {
        // Needs the parent fragment to be attached by the time initViews runs, since the host is
        // chosen from it.
        onHome = getParentFragment() instanceof IndexTodayNewsFragment;
        if (onHome) {
            floatBtn = IndexTodayNewsFragment.getRelativeFloatBtn();
            floatBtnNum = IndexTodayNewsFragment.getLinearFloatBtnNum();
            floatBtnToTop = IndexTodayNewsFragment.getLinearFloatBtnToTop();
            floatBtnNumCurrent = IndexTodayNewsFragment.getTvFloatBtnNumCurrent();
            floatBtnNumTotal = IndexTodayNewsFragment.getTvFloatBtnNumTotal();
        } else {
            floatBtn = IndexNineNineFragment.getFloatBtnLayout();
            floatBtnNum = IndexNineNineFragment.getFloatNumLayout();
            floatBtnToTop = IndexNineNineFragment.getToTopLayout();
            floatBtnNumCurrent = IndexNineNineFragment.getCurrentNumText();
            floatBtnNumTotal = IndexNineNineFragment.getTotalNumText();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list scrolls the position counter shows, and when it is idle the
                // to-top view shows instead; a hidden page leaves the shared views alone.
                if (visible) {
                    boolean scrolling = scrollState != SCROLL_STATE_IDLE;
                    floatBtnNum.setVisibility(scrolling ? View.VISIBLE : View.GONE);
                    floatBtnToTop.setVisibility(scrolling ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visible) {
                    // The float button appears once the first row has scrolled off; for example,
                    // last visible position 19 in a 50-row list shows 20 and 50.
                    floatBtn.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
                    floatBtnNumCurrent.setText(String.valueOf(view.getLastVisiblePosition() + 1));
                    floatBtnNumTotal.setText(String.valueOf(totalItemCount));
                }
            }
        });
        // The pager may have reported this page as shown before its view existed.
        loadData();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void loadData() {
        // Does nothing until the page is visible and its view exists, so whichever of the two
        // comes last triggers the load.
        if (!visible || listView == null) {
            return;
        }
        // Brings the shared float button in line with this page's scroll position, since another
        // page may have left it showing, and points its click at this page's list.
        floatBtn.setVisibility(listView.getFirstVisiblePosition() > 0 ? View.VISIBLE : View.GONE);
        floatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
        if (!onHome) {
            shownNinePage = this;
            // START is written only while the 9.9 channel's logging is active, but shownNinePage
            // is updated either way so onTabVisible can write it later.
            if (IndexNineNineFragment.loggingActive) {
                logStart();
            }
        }
        // The title is URL-encoded as the tab query value.
        loadGoods(listView, "goods?tab=" + Uri.encode(getTitle()));
    }
}
