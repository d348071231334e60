/*
 * Request parameters for the VIP call. The caller's serial number is sent as serial_no, together
 * with the card number read from shared preferences and defaulting to empty.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetVipEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetVipEvent(String serialno, Context context) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num", "");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("serial_no", serialno);
        this.nameValuePairs.put("card_num", CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_vip";
    }
}
