/*
 * Takes a keyword from the text field and, when the search button is pressed, fills the list with
 * matching goods through the same loader the category pages use.
 */
package com.vellato.shoppingguide.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.fragment.NineNineListFragment;

/**
 * 搜索：列出标题含关键字的商品
 */
public class SearchActivity extends Activity implements View.OnClickListener {

    private EditText keywordEdit;
    private ListView goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        keywordEdit = (EditText) findViewById(R.id.edit_search_keyword);
        goodsList = (ListView) findViewById(R.id.list_search_goods);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Input that is only whitespace counts as empty and just shows a toast.
        String keyword = keywordEdit.getText().toString().trim();
        if (keyword.isEmpty()) {
            Toast.makeText(this, R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Uri.encode escapes the keyword, so a keyword containing spaces or & stays a single query
        // value.
        NineNineListFragment.loadGoods(goodsList, "goods?q=" + Uri.encode(keyword));
    }
}
