/*
 * Request parameters for the order status check. The request is sent as order_status, together
 * with the card number read from shared preferences with an empty default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetOrderStatusEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetOrderStatusEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "order_status";
    }
}
