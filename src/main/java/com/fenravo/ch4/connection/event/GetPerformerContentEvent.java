/*
 * Request parameters for a performer's content page: the caller's performer ID plus the card
 * number read from shared preferences, defaulting to an empty string.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetPerformerContentEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetPerformerContentEvent(String performerid,Context context) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");

        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("performer_id",performerid);
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_performer_content";
    }
}
