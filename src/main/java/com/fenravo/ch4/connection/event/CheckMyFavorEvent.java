/*
 * Builds a request that asks whether a movie is in the favorites of the card number saved in
 * preferences; the base class posts it and reports the reply.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class CheckMyFavorEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;
    public CheckMyFavorEvent(Context context, String movieId) {
        mSharedPreference = new SharedPreference(context);
        // An empty string is sent when no card number is saved.
        String cardNum = mSharedPreference.getString("card_num", "");
        nameValuePairs.put("order", getAPIType());
        nameValuePairs.put("movie_id", movieId);
        nameValuePairs.put("card_num", cardNum);
    }
    @Override
    public String getAPIType() {
        return "check_favority";
    }
}
