/*
 * Lists the personal tab's actions that the screen triggers and PersonalPresenter carries out.
 */
package com.vellato.shoppingguide.presenter.fragment.contract;

/**
 * 个人Tab页的操作
 */
public interface PersonalContract {

    void loadPersonalData();

    void openWebView(int type);

    void clearCache();

    void share();

    void checkUpdate();

    void openTradePage(int type);
}
