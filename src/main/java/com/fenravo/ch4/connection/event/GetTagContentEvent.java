/*
 * Request parameters for the contents of one tag. The caller's tag ID goes under tag_id, with the
 * card number read from shared preferences with an empty default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetTagContentEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetTagContentEvent(String tagID,Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("tag_id", tagID);
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_tag_content";
    }
}
