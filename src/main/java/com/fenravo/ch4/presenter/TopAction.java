/*
 * Lists the entries of the top action bar, each pairing a string resource for its title with a
 * needLogin flag. toString(Context) resolves the title through the given context, and getAllAction
 * supplies the bar's entries in display order.
 */
package com.fenravo.ch4.presenter;

import android.content.Context;

import com.fenravo.ch4.R;

import java.util.Arrays;
import java.util.List;

/**
 * Actions shown in the top action bar.
 */
public enum TopAction {
    Search(R.string.search, false),
    IndexPage(R.string.index_page, false),
    MyFavorite(R.string.main_tag_favorite, true),
    MyAccountAndLogin(R.string.main_tag_my_account_log_in, true),
    SerialNumberStart(R.string.main_tag_buy_vip, true),
    OnlinePurchase(R.string.main_tag_online_pay_vip, true),
    OfficialDownload(R.string.main_tag_ibiza_download, false),
    LockPattern(R.string.main_tag_lock_pattern, false),
    LANGUAGE_SETTTING(R.string.main_tag_language, false);

    private final int titleResId;
    private final boolean needLogin;

    TopAction(int titleResId, boolean needLogin) {
        this.titleResId = titleResId;
        this.needLogin = needLogin;
    }

    /**
     * Overloads rather than overrides Object.toString, so plain string conversion still yields the
     * constant's name.
     */
    public String toString(Context context) {
        return context.getString(titleResId);
    }

    public boolean needLogin() {
        return needLogin;
    }

    /**
     * Returns seven of the nine constants, leaving out IndexPage and SerialNumberStart;
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<TopAction> getAllAction() {
        return Arrays.asList(
                Search,
                MyFavorite,
                MyAccountAndLogin,
                OnlinePurchase,
                OfficialDownload,
                LockPattern,
                LANGUAGE_SETTTING);
    }
}
