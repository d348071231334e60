/*
 * Builds a use-status request for the saved card number. Only order and card_num are set here;
 * httpPost adds the device fields.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class CheckStatusEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;
    public CheckStatusEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String cardNum = mSharedPreference.getString("card_num", "");
        nameValuePairs.put("order", getAPIType());
        nameValuePairs.put("card_num", cardNum);
    }
    @Override
    public String getAPIType() {
        return "use_status_check";
    }
}
