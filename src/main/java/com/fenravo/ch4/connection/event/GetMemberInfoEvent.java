/*
 * Request parameters for member info. They hold the order key, the card number read from shared
 * preferences with an empty default, and the box type constant shared through BaseConnectionEvent.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetMemberInfoEvent extends BaseConnectionEvent{
    SharedPreference mSharedPreference;

    public GetMemberInfoEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("card_num", CardNum);
        this.nameValuePairs.put("box_type",BaseConnectionEvent.BOX_TYPE);
    }

    @Override
    public String getAPIType() {
        return "get_member_info";
    }
}
