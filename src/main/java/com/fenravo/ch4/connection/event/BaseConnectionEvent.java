/*
 * Sends the event's parameters through httpPost and reports the result to the handler as a Message
 * tagged with the concrete class name. On success it then starts the chained sub-event. Success
 * and failure are told apart only by comparing the reply with CONNECTION_ERROR, which httpPost
 * returns after RETRY_MAX failed tries. Subclasses fill nameValuePairs in their constructors and
 * name the server action through getAPIType.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

public abstract class BaseConnectionEvent extends ConnectionPostEvent {
    @Override
    public void post(Context context) {
        // The reply has every "&" rewritten as "&amp;" before it is compared or handed on, so
        // handlers receive the escaped text.
        String httpResponse = httpPost(nameValuePairs, context);
        String response = httpResponse.replace("&", "&amp;");
        // A non-zero compareTo means the reply differs from "Error". The escaping above does not
        // change "Error", because it contains no "&".
        if (response.compareTo(CONNECTION_ERROR) != 0)  {
            if(mHandler != null) {
                Message msg = Message.obtain(mHandler);
                msg.what = SUCCESS;
                msg.obj = response;
                Bundle bundle = new Bundle();
                // EventHandler.getClassName reads this "class" key to tell which event the reply
                // belongs to.
                bundle.putString("class", this.getClass().getName());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
            if( mSubEvent != null ) {
                // The sub-event runs on the same worker thread, after this event's message, and
                // only on success. It reports its own result separately.
                mSubEvent.post(context);
            }
        } else {
            if(mHandler != null) {
                Message msg = Message.obtain(mHandler);
                msg.what = ERROR;
                // On failure msg.obj holds the CONNECTION_ERROR text.
                msg.obj = response;
                Bundle bundle = new Bundle();
                bundle.putString("class", this.getClass().getName());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }
    }
    public abstract String getAPIType();
}
