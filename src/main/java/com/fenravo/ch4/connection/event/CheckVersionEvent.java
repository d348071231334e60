/*
 * Builds a version-check request with a fixed version field. Unlike the other events, it takes no
 * Context.
 */
package com.fenravo.ch4.connection.event;

public class CheckVersionEvent extends BaseConnectionEvent {
    public CheckVersionEvent() {
        nameValuePairs.put("order", getAPIType());
        nameValuePairs.put("version", "26");
        // httpPost puts APK_Type and box_type again, so the static values at post time are the
        // ones sent.
        nameValuePairs.put("APK_Type", APK_TYPE);
        nameValuePairs.put("box_type",BOX_TYPE);
    }
    @Override
    public String getAPIType() {
        return "version_check";
    }
}
