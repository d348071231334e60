/*
 * Request parameters for the home index content: the order key plus the card number read from
 * shared preferences with an empty-string default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetIndexContentEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetIndexContentEvent(Context context) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        // getAPIType returns a literal, so calling it from the constructor relies on no subclass
        // field being set yet.
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("card_num", CardNum);

    }

    @Override
    public String getAPIType() {
        return "get_index_content";
    }
}
