/*
 * Request parameters logging a movie: the movie ID and time string from the caller, plus the card
 * number read from shared preferences.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class MovieLogEvent extends BaseConnectionEvent {
    SharedPreference mSharedPreference;

    public MovieLogEvent(Context context,String movieId,String times) {
        mSharedPreference = new SharedPreference(context);
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order",getAPIType());
        this.nameValuePairs.put("movie_id",movieId);
        // times is already a String, so toString returns it unchanged; a null times throws
        // NullPointerException here.
        this.nameValuePairs.put("time",times.toString());
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "movie_log";
    }
}
