/*
 * Request parameters for payment info, sent as get_pay_info and identified only by the card number
 * read from shared preferences with an empty-string default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class PayInfoDataEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public PayInfoDataEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_pay_info";
    }
}
