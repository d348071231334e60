/*
 * Request parameters for the APK download info call, carrying only the order key that names this
 * API.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;

public class GetApkDownloadInfoEvent extends BaseConnectionEvent{

    public GetApkDownloadInfoEvent(Context context) {
        this.nameValuePairs.put("order", getAPIType());
    }

    @Override
    public String getAPIType() {
        return "get_apk_download_info";
    }
}
