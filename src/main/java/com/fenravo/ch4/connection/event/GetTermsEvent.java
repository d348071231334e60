/*
 * Request parameters for the service terms, holding only the order key that names this API.
 */
package com.fenravo.ch4.connection.event;

public class GetTermsEvent extends BaseConnectionEvent{

    public GetTermsEvent() {
        this.nameValuePairs.put("order", getAPIType());
    }

    @Override
    public String getAPIType() {
        return "get_service_terms";
    }
}
