/*
 * Holds the chat server URL. It is read from a system property, with a fixed fallback when the
 * property is unset.
 */
package com.fenravo.ch4.socket;

public class Constants {

  public static final String CHAT_SERVER_URL = System.getProperty("ch4.socket_url", "https://socket.chat-relay.example");
}
