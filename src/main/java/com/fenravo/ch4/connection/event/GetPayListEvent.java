/*
 * Request parameters for the payment list. The caller's AdultId value is sent under the pay_type
 * key, alongside the card number read from shared preferences with an empty default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetPayListEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetPayListEvent(String AdultId, Context context) {

        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");

        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("pay_type",AdultId);
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_pay_list";
    }
}
