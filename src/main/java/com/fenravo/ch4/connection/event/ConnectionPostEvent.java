/*
 * Base of every server request. It holds the form parameters, posts them as a URL-encoded form to
 * the API host, and retries when a try fails. httpPost adds device fields to the same map before
 * writing the body. A 200 reply body is returned as text. An exception or any other status counts
 * as a failed try, and httpPost calls itself again until retry reaches RETRY_MAX. At that point it
 * asks ConnectionService for the reconnect dialog, shows a toast and returns CONNECTION_ERROR. The
 * handler and sub-event settings pass down the chain, so every linked event reports to the same
 * handler.
 */
package com.fenravo.ch4.connection.event;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConnectionPostEvent {
    public static String SUCCESSFUL = "Connection.successful";
    public static String SUCCESSFULFROMCACHE = "Connection.fromcache";
    public static String E402 = "Connection.SocketTimeOut";
    public static String E403 = "Connection.Unknow.Error";
    public static String E404 = "Connection.Error";
    public static String E410 = "ERROR 500";
    /**
     * Message.what codes; BaseConnectionEvent sends SUCCESS or ERROR.
     */
    public static final int SUCCESS = 10001;
    public static final int SUCCESS_FROMCACHE = 10002;
    public static final int PLEASE_LOGIN_FIRST = 10003;
    public static final int ERROR = 10004;
    public static final int RETRY_MAX = 3;
    /**
     * Returned by httpPost after the last failed try; BaseConnectionEvent compares replies against
     * it.
     */
    public static final String CONNECTION_ERROR = "Error";
    /**
     * ConnectionTimeOut is not read by httpPost, which sets a 3000 ms connect timeout of its own;
     * SocketTimeOut is its read timeout.
     */
    public static int ConnectionTimeOut = 5000;
    public static int SocketTimeOut = 5000;
    public static IndexType INDEX_TYPE = IndexType.VIDEO;
    /**
     * Used when MAC_ADDR_SOURCE_TYPE is PROVIDER_COM_XYC. If it is null, httpPost sends "N/A", but
     * the two MAC getters return DUMMY_MAC_ADDR.
     */
    public static String PROVIDER_MAC_ADDR = null;
    /**
     * Static, so the choice applies to every event in the process.
     */
    public static MacAddrSourceType MAC_ADDR_SOURCE_TYPE = MacAddrSourceType.NORMAL;
    public static String DUMMY_MAC_ADDR = "01:23:45:67:89:AB";
    public static String APK_TYPE="43";
    public static String BOX_TYPE = "11";
    /**
     * May be null; then results are computed but not reported.
     */
    protected Handler mHandler;
    /**
     * Only one follow-up event is kept; addSubEvent replaces any earlier one.
     */
    protected ConnectionPostEvent mSubEvent;
    protected boolean mParamisSet = false;
    /**
     * Counts failed attempts on this instance; a later post after RETRY_MAX starts again from 0.
     */
    private int retry = 0;

    /**
     * Filled by subclass constructors. httpPost then adds the device fields to this same map, so
     * they stay in it and are overwritten with fresh values on each try.
     */
    protected Map<String, String> nameValuePairs = new HashMap<String, String>();

    public enum IndexType {
        VIDEO, LIVE, LIVE_AS_VIDEO
    }

    public enum MacAddrSourceType {
        NORMAL, DUMMY, PROVIDER_COM_XYC
    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding only the values.
     * Example: {order=x, q=a b} gives "order=x&q=a+b", in HashMap iteration order. For an empty
     * map, deleteCharAt(-1) throws; the exception is caught and an empty buffer is returned.
     */
    public static StringBuffer getRequestData(Map<String, String> params,
            String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. If an IOException occurs, the text read so far is returned.
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        YoliBLog.d("yolib.http.input= " + resultData);

        return resultData;
    }

    public String httpPost(final Map<String, String> params,
            final Context mContext) {
        URL url = null;
        HttpURLConnection connection = null;
        // A post after the limit was reached (the reconnect dialog) starts a new round of tries.
        if (retry == RETRY_MAX) {
            retry = 0;
        }
        try {
            if (params != null && !mParamisSet) {
                mParamisSet = true;
            }
            // The form is posted to the bare host URL; the parameters go in the body, not in the
            // query string.
            url = new URL(Utility.getAPIHost());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(SocketTimeOut);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // This writes into the caller's map, which from post is nameValuePairs, so each retry
            // puts the same keys again.
            params.put("sl_id", Utility.getSLID(mContext));
            String serial = Build.SERIAL;
            String addr = null;
            // The provider address, or "N/A" when none is set, replaces the interface lookup.
            if (MAC_ADDR_SOURCE_TYPE == MacAddrSourceType.PROVIDER_COM_XYC) {
                addr = PROVIDER_MAC_ADDR;
                if(null == addr){
                    addr = "N/A";
                }
            } else {
                YoliBLog.d("macAddr:", "getMacAddr -> " + getWifiMacAddr());
                YoliBLog.d("Ethnet add: ","getEthnetAddr" + getEthernetMacAddress());
                // Ethernet is preferred. Wi-Fi is used only when eth0 gives "". Both later
                // branches pick Ethernet. Example: eth0 "" and wlan0 "0A:FF:…" gives the Wi-Fi
                // address; if both are empty, "" is sent.
                if (getEthernetMacAddress().isEmpty()) {
                    addr = getWifiMacAddr();
                } else if (getWifiMacAddr().isEmpty()) {
                    addr = getEthernetMacAddress();
                } else {
                    addr = getEthernetMacAddress();
                }

            }
            params.put("mac_address", addr);
            params.put("serial_num", serial);
            params.put("auth_id", Utility.getAPIKey());
            params.put("type", Utility.getDeviceType());
            params.put("APK_Type", APK_TYPE);
            params.put("box_type",BOX_TYPE);
            long startTime = System.currentTimeMillis();
            // genURL is only used for this log line; the real request sends the form body built
            // below.
            YoliBLog.d("genURL(mApiType) = " + genURL(params) + "\n Start:"
                    + startTime);
            byte[] data = getRequestData(params, "utf-8").toString().getBytes(); // 获得请求体
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Content-Length is the byte length of the encoded body that is written next.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            connection.getOutputStream().write(data);
            // Sends the request and blocks until the status arrives; the 3000 ms connect timeout
            // and SocketTimeOut apply here.
            int response = connection.getResponseCode();
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            YoliBLog.d("ResponseTime:" + costTime + "ms genURL(mApiType) = "
                    + genURL(params) + "  response = " + response);
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = connection.getInputStream();
                return dealResponseResult(inptStream);
            } else {
                // For a non-200 status, the error body is only logged. Control then falls to the
                // shared retry count after the catch blocks.
                InputStream inptErrorStream = connection.getErrorStream();
                if (inptErrorStream != null) {
                    YoliBLog.d(dealResponseResult(inptErrorStream));
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Each failure adds one. Starting from 0, the tries fail at 1, 2 and 3, so three
            // attempts are made before CONNECTION_ERROR is returned.
            retry++;
            if (retry == RETRY_MAX) {
                ConnectionService.getInstance().pushErrorMsg(this);
                YoliBLog.d(E404);
                // A Toast needs a looper thread, and this code runs on a pool worker, so the toast
                // is posted to the main looper.
                Handler mainHandler = new Handler(mContext.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                mContext.getApplicationContext(),
                                mContext.getResources().getString(
                                        R.string.network_issue),
                                Toast.LENGTH_SHORT).show();
                    }

                });
                return CONNECTION_ERROR;
            } else {
                // This recursive retry reuses the same map and context; each nested call returns
                // its result straight up the chain.
                return httpPost(params, mContext);
            }
        } catch (SocketTimeoutException e) {
            retry++;
            if (retry == RETRY_MAX) {
                ConnectionService.getInstance().pushErrorMsg(this);
                YoliBLog.e(E402);
                Handler mainHandler = new Handler(mContext.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                mContext.getApplicationContext(),
                                mContext.getResources().getString(
                                        R.string.network_issue),
                                Toast.LENGTH_SHORT).show();
                    }

                });
                return CONNECTION_ERROR;
            } else {
                return httpPost(params, mContext);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException, an encoding error, or a non-200 status; it follows the
        // same three-try rule as the catches above.
        retry++;
        if (retry == RETRY_MAX) {
            ConnectionService.getInstance().pushErrorMsg(this);
            YoliBLog.e(E402);
            Handler mainHandler = new Handler(mContext.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            mContext.getApplicationContext(),
                            mContext.getResources().getString(
                                    R.string.network_issue), Toast.LENGTH_SHORT)
                            .show();
                }

            });
            return CONNECTION_ERROR;
        } else {
            return httpPost(params, mContext);
        }

    }

    public abstract void post(Context context);

    /**
     * Recurses down the mSubEvent chain, so every linked event gets the same handler.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
        if (mSubEvent != null) {
            mSubEvent.setHandler(mHandler);
        }
    }

    /**
     * The handler is copied only if one is already set; a later setHandler call reaches the
     * sub-event anyway, so the two calls may come in either order.
     */
    public void addSubEvent(ConnectionPostEvent event) {
        mSubEvent = event;
        if (mHandler != null) {
            event.setHandler(mHandler);
        }
    }

    /**
     * Builds host + "?k=v&k2=v2" for logging. The counter leaves off the trailing "&": {a=1, b=2}
     * gives "?a=1&b=2", and an empty map gives just "?".
     */
    public final String genURL(final Map<String, String> params) {
        StringBuilder nextUrl = new StringBuilder();
        try {
            nextUrl.append("?");
            int counter = 0;
            for (String key : params.keySet()) {
                String value = params.get(key);
                nextUrl.append(key);
                nextUrl.append("=");
                nextUrl.append(URLEncoder.encode(value, "utf-8"));
                if (counter != params.size() - 1)
                    nextUrl.append("&");
                counter++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Utility.getAPIHost() + nextUrl.toString();
    }

    /**
     * DUMMY mode returns DUMMY_MAC_ADDR. PROVIDER_COM_XYC mode returns the provider address, or
     * the dummy one when it is null. Otherwise the method reads wlan0 and returns "" when wlan0 is
     * missing, has no hardware address, or the lookup throws.
     */
    public static String getWifiMacAddr() {
        if (MAC_ADDR_SOURCE_TYPE == MacAddrSourceType.DUMMY) {
            return DUMMY_MAC_ADDR;
        } else if (MAC_ADDR_SOURCE_TYPE == MacAddrSourceType.PROVIDER_COM_XYC) {
            if (PROVIDER_MAC_ADDR == null) {
                return DUMMY_MAC_ADDR;
            } else {
                return PROVIDER_MAC_ADDR;
            }
        }
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X turns a negative byte into its unsigned value, so (byte) -1 becomes
                        // "FF". The bytes {0x0A, -1} give "0A:FF" once the last colon is removed.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same source rules as getWifiMacAddr, but for eth0. The loop does not stop at a match, so the
     * last interface named eth0 decides the result; "" means there is no eth0 address.
     */
    public static String getEthernetMacAddress() {
        if (MAC_ADDR_SOURCE_TYPE == MacAddrSourceType.DUMMY) {
            return DUMMY_MAC_ADDR;
        } else if (MAC_ADDR_SOURCE_TYPE == MacAddrSourceType.PROVIDER_COM_XYC) {
            if (PROVIDER_MAC_ADDR == null) {
                return DUMMY_MAC_ADDR;
            } else {
                return PROVIDER_MAC_ADDR;
            }
        }
        String mac = "";
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                if (networkInterface.getName().equalsIgnoreCase("eth0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return mac;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    mac=res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }
}
