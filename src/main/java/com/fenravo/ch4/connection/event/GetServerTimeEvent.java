/*
 * Request parameters for fetching the server time, sent as order get_time with nothing else added.
 */
package com.fenravo.ch4.connection.event;

public class GetServerTimeEvent extends BaseConnectionEvent{

    public GetServerTimeEvent() {
        this.nameValuePairs.put("order",getAPIType());
    }

    @Override
    public String getAPIType() {
        return "get_time";
    }
}
