/*
 * Request parameters for the favorites list, identifying the member only by the card number read
 * from shared preferences with an empty-string default.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetMyFavorEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public GetMyFavorEvent(Context context) {
        mSharedPreference=new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_favorite_list";
    }
}
