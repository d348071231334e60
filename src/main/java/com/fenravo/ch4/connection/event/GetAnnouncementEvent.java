/*
 * Request parameters for fetching the announcement, tagged with the API name and a fixed version
 * value of 26.
 */
package com.fenravo.ch4.connection.event;

public class GetAnnouncementEvent extends BaseConnectionEvent{

    public GetAnnouncementEvent() {
        this.nameValuePairs.put("order", getAPIType());
        this.nameValuePairs.put("version","26");
    }

    @Override
    public String getAPIType() {
        return "get_announcement";
    }
}
