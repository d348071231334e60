/*
 * Request parameters reporting the box's device model, taken from Build.MODEL, which is also
 * written to the debug log before it is added.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;
import android.os.Build;

import com.fenravo.ch4.tool.YoliBLog;

public class SendBoxDataEvent extends BaseConnectionEvent {

    public SendBoxDataEvent(Context context) {
        this.nameValuePairs.put("order",getAPIType());
        YoliBLog.d(""+ Build.MODEL);
        this.nameValuePairs.put("device_name",Build.MODEL);

    }

    @Override
    public String getAPIType() {
        return "send_box_data";
    }

}
