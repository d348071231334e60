/*
 * Request parameters for the payment icon list, carrying the order key and the card number read
 * from shared preferences with an empty-string default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetPaymentIconListEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetPaymentIconListEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");

        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("card_num",CardNum);

    }

    @Override
    public String getAPIType() {
        return "get_payment_icon_list";
    }
}
