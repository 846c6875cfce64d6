/*
 * Gives PersonalPresenter the personal tab's activity and the widgets it fills with the cache
 * size, the version and the logo.
 */
package com.vellato.shoppingguide.ui.fragment.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 个人Tab页交给Presenter的界面
 */
public interface PersonalView {

    /**
     * null once the screen is gone
     */
    Activity getHostActivity();

    TextView getCacheSizeView();

    TextView getVersionNameView();

    LinearLayout getVersionLayout();

    ImageView getTopLogoView();
}
