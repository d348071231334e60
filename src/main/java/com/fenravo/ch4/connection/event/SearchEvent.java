/*
 * Request parameters for a search. The caller's query text goes under search, joined by the card
 * number read from shared preferences with an empty default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class SearchEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public SearchEvent(String search, Context context) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num", "");

        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("search", search);
        this.nameValuePairs.put("card_num", CardNum);
    }

    @Override
    public String getAPIType() {
        return "search";
    }
}
