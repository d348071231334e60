/*
 * Runs an Android service that can be both started and bound, and keeps one Socket.IO connection
 * to the chat server. Each start replaces the socket, registers listeners and connects. On
 * connect, the service emits a "connection" event carrying this device's MAC address, and the text
 * of the server's acknowledgement goes to the registered OnServiceListener. A "todisconnect" event
 * carrying a JSON array of records has each card number saved through SharedPreference and
 * forwarded to the same listener. Clients bind to get the instance through LocalBinder, and must
 * set the listener before data arrives, since addMessage skips delivery when none is set.
 */
package com.fenravo.ch4.socket;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.model.MemberCenterObject;
import com.fenravo.ch4.tool.SharedPreference;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {
    private static final String TAG = "MemberCenterFragment";
    public static int SocketTimeOut = 5000;
    /**
     * A single binder is returned to every bind, and it gives clients direct access to this
     * service instance.
     */
    private final IBinder mIBinder = new LocalBinder();
    MemberCenterObject mMemberCenterObject;
    SharedPreference mSharedPreference;
    private Handler mHandler = null;
    int SocketPeriod = 5000;
    private boolean mTyping = false;
    String message = null;
    private Socket mSocket;
    String getMACAddr;
    String boxType;
    private Activity mActivity;

    private Timer timer;

    private OnServiceListener mOnServiceListener = null;

    /**
     * This boxed flag stays null until the first connect or disconnect callback sets it.
     */
    Boolean isConnected;


    public class LocalBinder extends Binder {
        public SocketService getInstance() {
            // Return this instance so clients can call public methods
            return SocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The Ethernet address is used whenever it is non-empty; the Wi-Fi address is taken only
        // when the Ethernet one is empty.
        if (ConnectionPostEvent.getEthernetMacAddress().isEmpty()) {
            getMACAddr = ConnectionPostEvent.getWifiMacAddr();

        } else if (ConnectionPostEvent.getWifiMacAddr().isEmpty()) {
            getMACAddr = ConnectionPostEvent.getEthernetMacAddress();

        } else {
            getMACAddr = ConnectionPostEvent.getEthernetMacAddress();
        }
        boxType = ConnectionPostEvent.BOX_TYPE;

        timer = new Timer();
        mMemberCenterObject = new MemberCenterObject();
        mSharedPreference = new SharedPreference(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("I am in on start");
        // A start while running first drops the link and listeners of the last start.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
        // IO.socket gives every ChatApplication the same cached client for the server's URL.
        mSocket = new ChatApplication().getSocket();

        initSocket();
        // START_STICKY asks the system to recreate the service after it is killed; this method
        // never reads the intent, so a restart with a null intent works the same way.
        return START_STICKY;
    }

    /**
     * Listeners are attached before connect() so the first connect event already reaches
     * onConnect. A timeout is handled by the same listener as a connect error.
     */
    private void initSocket() {
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);

        mSocket.on("todisconnect", todisconnect);
        mSocket.connect();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) mHandler = null;
        Log.i(TAG, "onDestroy");
        // This relies on onStartCommand having run, since mSocket is only assigned there. Each off
        // call removes the same listener instance that initSocket registered.
        mSocket.disconnect();
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("todisconnect", todisconnect);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops delivery.
     */
    public void setOnServiceListener(OnServiceListener onServiceListener) {
        mOnServiceListener = onServiceListener;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    private void attemptSend() {
        // Nothing is sent while the socket is disconnected. The payload is the string form of
        // {"array":[getMACAddr]}, and the ack's first argument, as text, is cached in message and
        // passed to the listener.
        if (!mSocket.connected()) return;
        JSONArray array = new JSONArray();
        array.put(getMACAddr);

        JSONObject obj = new JSONObject();
        try {
            obj.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strObject = obj.toString();
        Log.i(TAG, "array"+strObject);
        mSocket.emit("connection", strObject, new Ack() {
            @Override
            public void call(Object... args) {
                // This expects the server to acknowledge with at least one argument.
                Log.i("MemberCenterFragment","Instance of " + args[0].toString());
                message =  args[0].toString();
                addMessage(message);

            }
        });

    }

    private void addMessage(String message) {
        if(mOnServiceListener !=null) mOnServiceListener.onDataReceived(message);
    }

    /**
     * Every connect event marks the service connected and sends the device registration again
     * through attemptSend.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "connected " + mSocket.connected());
            isConnected = true;
            attemptSend();

        }
    };

    Context context = this;
    /**
     * args[0] is read as text holding a JSON array of objects, each with card_num. For example,
     * [{"card_num":"A1"},{"card_num":"B2"}] saves A1 and then B2, so the stored card_num ends as
     * B2, while the listener receives both. getString throws JSONException when card_num is
     * absent; that ends the loop, and the entries before it stay saved.
     */
    private Emitter.Listener todisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "f");

            try {
                String strObject = args[0].toString();
                JSONArray mJsonArray = new JSONArray(strObject);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                    String card_num = mJsonObject.getString("card_num");
                    if(card_num !=null){
                        mMemberCenterObject.setCard_num(card_num);
                        mSharedPreference.setString("card_num",card_num);
                        mSharedPreference.setBoolean("isRegister",true);
                        addMessage(card_num);
                    }else{
                        Log.d("TAG","this is null");
                        mSharedPreference.setBoolean("isRegister",false);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }



        }

    };

    /**
     * Only the flag changes here; reconnecting is left to the socket client.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "disonnected");
            isConnected = false;
        }

    };

    /**
     * Connect errors and timeouts are only logged.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "Error connecting");
        }
    };

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "f");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.i(TAG, data.toString());
                    String username;
                    String message;
                    try {
                        username = data.getString("username");
                        message = data.getString("message");

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        return;
                    }
                }
            });
        }
    };
    /**
     * Receives plain strings: the acknowledgement text from the "connection" event, and card
     * numbers from "todisconnect".
     */
    public interface OnServiceListener{
        void onDataReceived(String data);
    }

}
