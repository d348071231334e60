/*
 * Request parameters for the footer advertisement. They are keyed by the caller's tag ID and movie
 * ID, plus the card number read from shared preferences with an empty-string default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetFooterADEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetFooterADEvent(String tagid,String movieid,Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("tag_id", tagid);
        this.nameValuePairs.put("movie_id", movieid);
        this.nameValuePairs.put("card_num", CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_footer_ad";
    }
}
