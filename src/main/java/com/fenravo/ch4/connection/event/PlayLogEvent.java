/*
 * Request parameters for a play log: the adult ID, a minute count and the card number read from
 * shared preferences.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class PlayLogEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public PlayLogEvent(Context context,String adultId, Integer min) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num", "");

        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("adult_id", adultId);
        // The Integer is sent as its decimal string, so 5 becomes "5"; a null min throws
        // NullPointerException.
        this.nameValuePairs.put("min", min.toString());
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "play_log";
    }
}
