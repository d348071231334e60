/*
 * Creates one Socket.IO client for the chat server URL when each instance is built, and getSocket
 * returns it. A malformed URL makes construction fail with an unchecked exception.
 */
package com.fenravo.ch4.socket;

import android.app.Application;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class ChatApplication extends Application {

  private Socket mSocket;
  {
    try {
      mSocket = IO.socket(Constants.CHAT_SERVER_URL);
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  public Socket getSocket() {
    return mSocket;
  }
}
