/*
 * Request parameters for a play check: the caller's adult ID plus the card number read from shared
 * preferences with an empty default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class PlayCheckEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public PlayCheckEvent(Context context,String AdultId) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num", "");

        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("adult_id", AdultId);
        this.nameValuePairs.put("card_num", CardNum);
    }

    @Override
    public String getAPIType() {
        return "play_check";
    }
}
