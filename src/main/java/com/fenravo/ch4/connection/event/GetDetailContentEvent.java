/*
 * Request parameters for a detail-content lookup. The caller supplies the movie and component IDs,
 * and the card number is read from shared preferences and added alongside them.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

import com.fenravo.ch4.tool.SharedPreference;

public class GetDetailContentEvent extends BaseConnectionEvent{
    SharedPreference mSharedPreference;

    public GetDetailContentEvent(String movie_id,String component_id,Context context) {
        mSharedPreference = new SharedPreference(context);
        // Passes an empty string as the default for a missing card number.
        String CardNum = mSharedPreference.getString("card_num","");
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("movie_id", movie_id);
        this.nameValuePairs.put("cl_id",component_id);
        this.nameValuePairs.put("card_num",CardNum);
    }

    @Override
    public String getAPIType() {
        return "get_detial_content";
    }
}
