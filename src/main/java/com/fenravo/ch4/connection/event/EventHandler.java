/*
 * Handler base class whose getClassName reads the "class" entry that BaseConnectionEvent puts in
 * each message, so a subclass can tell which event replied.
 */
package com.fenravo.ch4.connection.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler extends Handler {
    public String msgClassName = new String();
    public Bundle mBundle;
    public String getClassName(Message msg) {
        mBundle = msg.getData();
        if (mBundle != null) {
            // Keeps the last name read in msgClassName; it is null if the bundle has no "class"
            // entry.
            msgClassName = mBundle.getString("class");
            return msgClassName;
        }
        return "";
    }
}
