/*
 * Runs the startup screen. It sets the UI locale from a stored language id, closes a duplicate
 * launcher instance, turns Wi-Fi on, and queues server requests through ConnectionService, whose
 * replies all come back to mHandler. When the MAC source type is PROVIDER_COM_XYC, the requests
 * wait until the bound AIDL service connects and supplies a MAC address; otherwise onResume queues
 * them. mHandler routes each reply by event class name: the server time sets a time offset, the
 * version check may show a blocking update dialog that downloads an APK and starts the installer,
 * and the index content either shows a message or triggers the enter button. Entering goes
 * straight to MainActivity, or first through a passcode screen whose result returns in
 * onActivityResult.
 */
package com.fenravo.ch4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import androidx.core.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.BaseConnectionEvent;
import com.fenravo.ch4.connection.event.CheckVersionEvent;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetIndexContentEvent;
import com.fenravo.ch4.connection.event.GetServerTimeEvent;
import com.fenravo.ch4.connection.event.SendBoxDataEvent;
import com.fenravo.ch4.model.VersionObject;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;
import com.welrilix.aidlcontrol.ISoftAidlCallback;
import com.welrilix.aidlcontrol.ISoftAidlInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Set when the version reply asks for an update. While true, onResume stops queuing requests
     * and index content stops auto-entering; a refused storage permission clears it again.
     */
    private Boolean needUpdate = false;
    /**
     * Filled from the children of the version reply's list element. The update dialog, the
     * permission result and DownloadFile read its download URL, and onPostExecute reads its last
     * version.
     */
    private VersionObject mVersion = new VersionObject();
    /**
     * Path of the downloaded APK, chosen in onCreate. DownloadFile writes there and the install
     * intent reads it, so both must agree.
     */
    private String PATH_APK;

    String indexContent = "";
    @BindView(R.id.btnEnter)
    Button btnEnter;
    @BindView(R.id.msgTextView)
    TextView msgTextView;

    /**
     * Request code that onRequestPermissionsResult matches to start the pending APK download.
     */
    private static final int PERMISSION_FOR_DOWNLOAD = 103;
    /**
     * Created in onPreExecute and reused by onProgressUpdate and onPostExecute of the same
     * download.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PATH_APK = getApplication().getFilesDir() + "/tvbox.apk";
        } else {
            PATH_APK = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/tvbox.apk";
        }
        Log.d("@@@", "PATH_APK" + PATH_APK);
        // Any stored id other than 1, 3 or 4 keeps the zh default; for example id 3 selects en.
        // Integer.valueOf throws if the stored id is not numeric.
        Locale myLocale = new Locale("zh");
        switch (Integer.valueOf(Utility.getSLID(getApplicationContext()))) {
            case 1:
                myLocale = new Locale("zh");
                break;
            case 3:
                myLocale = new Locale("en");
                break;
            case 4:
                myLocale = new Locale("ja");
                break;
        }

        // The locale is pushed into the shared Resources before setContentView, so the layout
        // inflates with strings in the chosen language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // A launcher start that finds this activity not at the root of its task finishes at once,
        // so a second splash flow does not start on top of an existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi is switched on before any request is queued, since the events that follow go over
        // the network.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // In provider mode the requests are queued from onServiceConnected rather than onResume,
        // because they need the MAC address the service supplies.
        if (ConnectionPostEvent.MAC_ADDR_SOURCE_TYPE == ConnectionPostEvent.MacAddrSourceType.PROVIDER_COM_XYC) {
            bindService();
        }
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because btnEnter and msgTextView are looked up in
        // the inflated layout.
        ButterKnife.bind(this);

        TextView version = (TextView) findViewById(R.id.version_textView);
        version.setText("ver5.26.241111");

        // Despite its name, this only queues the box-data upload. Navigation happens later through
        // btnEnter.
        proceedToNextActivity();
    }

    /**
     * The service is bound by action plus an explicit package, since implicit service intents are
     * rejected on API 21+. mServiceBound tells onDestroy to unregister and unbind.
     */
    private void bindService() {
        Intent intent = new Intent("com.welrilix.aidlcontrol.BIND_SERVICE");
        intent.setPackage("com.welrilix.aidlcontrol");
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mServiceBound = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen queues both requests again unless an
        // update is pending or provider mode is on.
        if (!needUpdate && ConnectionPostEvent.MAC_ADDR_SOURCE_TYPE != ConnectionPostEvent.MacAddrSourceType.PROVIDER_COM_XYC) {
            readyToTalkToAPI();
        }
    }

    /**
     * Queues the server-time request, then the version check with the index-content request
     * attached as a sub-event. All three replies are sent to mHandler and told apart by event
     * class name.
     */
    private void readyToTalkToAPI() {

        GetServerTimeEvent mGetServerTimeEvent = new GetServerTimeEvent();
        mGetServerTimeEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(mGetServerTimeEvent, this);

        CheckVersionEvent event = new CheckVersionEvent();
        event.addSubEvent(new GetIndexContentEvent(this));
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event, this);
    }

    /**
     * The event receives the activity, but it is queued with the application context.
     */
    private void proceedToNextActivity() {
        SendBoxDataEvent mSendBoxDataEvent = new SendBoxDataEvent(SplashActivity.this);
        mSendBoxDataEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(mSendBoxDataEvent, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the passcode request from onClick. OK enters MainActivity; cancel finishes and
        // kills the process, so backing out of the passcode closes the app. Other result codes do
        // nothing.
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_FOR_DOWNLOAD:
                // Only the first grant result is checked. A granted permission resumes the
                // download that the update dialog could not start; an empty URL leaves the screen
                // waiting.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mVersion == null || mVersion.getDownload_url().equals(""))
                        return;
                    new DownloadFile().execute(mVersion.getDownload_url());
                } else {
                    Toast.makeText(SplashActivity.this, getString(R.string.request_storage_permission_not_open), Toast.LENGTH_SHORT).show();
                    needUpdate = false; // the next resume checks the version again and asks once more
                }
                break;
            default:
                // Any other request code is passed to the platform.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only in provider mode after binding. If the service never connected, the
        // interface is still null; the resulting exception is caught and logged, and unbindService
        // still runs.
        if (ConnectionPostEvent.MAC_ADDR_SOURCE_TYPE == ConnectionPostEvent.MacAddrSourceType.PROVIDER_COM_XYC && mServiceBound) {
            try {
                mISoftAidlInterface.unRegister(aidlCallback);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: ", e);
            }
            unbindService(mServiceConnection);
        }
    }

    /**
     * 	解析首頁訊息
     */
    private void handleIndexContentEvent(Message message) {
        // Reads the text of the first status element. An empty status or a skipped version check
        // ends here. Status A002 shows the first message text in msgTextView and stays on this
        // screen. Any other status stores the raw reply for MainActivity and clicks enter, unless
        // an update is pending.
        if (message.what == ConnectionPostEvent.SUCCESS) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                InputStream stream = new ByteArrayInputStream(((String)message.obj).getBytes("utf-8"));
                org.w3c.dom.Document doc = db.parse(new org.xml.sax.InputSource(stream));
                org.w3c.dom.Element root = doc.getDocumentElement();
                NodeList statusNLs = root.getElementsByTagName("status");
                NodeList messageNLs = root.getElementsByTagName("message");
                if (statusNLs.getLength() > 0) {
                    // The first child is the text node; it is null for an empty element such as
                    // <status/>.
                    org.w3c.dom.Node statusNL = statusNLs.item(0).getFirstChild();
                    if (statusNL == null || Utility.isSkipVersionCheck())
                        return;

                    if (statusNL.getNodeValue().equals("A002")) {
                        msgTextView.setVisibility(View.VISIBLE);
                        if (messageNLs.getLength() > 0) {
                            org.w3c.dom.Node messageNL = messageNLs.item(0).getFirstChild();
                            String msgText = messageNL == null ? "" : messageNL.getNodeValue();
                            msgTextView.setText(msgText);
                        }
                    } else {
                        // The whole XML reply is kept in a static field so MainActivity can read
                        // it after the switch.
                        MainActivity.IndexContent = (String)message.obj;
                        if (!needUpdate) {
                            // performClick goes through onClick, so the lock-pattern check still
                            // applies to the automatic entry.
                            SplashActivity.this.btnEnter.performClick();
                        }
                    }

                }

            } catch (SAXException | IOException | ParserConfigurationException e1) {
                // A parse failure is only printed, so the splash stays without entering.
                e1.printStackTrace();
            }

        }
    }

    /**
     * Parses the first time element's text as a long and passes it to Utility.setTimeDiff. A
     * missing or empty time element leaves the stored offset unchanged.
     */
    private void handleServerTimeEvent(Message message) {
        if (message.what == ConnectionPostEvent.SUCCESS) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                InputStream stream = new ByteArrayInputStream(((String)message.obj).getBytes("utf-8"));
                org.w3c.dom.Document doc = db.parse(new org.xml.sax.InputSource(stream));
                org.w3c.dom.Element root = doc.getDocumentElement();
                NodeList timeNLs = root.getElementsByTagName("time");
                if (timeNLs.getLength() > 0) {
                    org.w3c.dom.Node timeNL = timeNLs.item(0).getFirstChild();
                    if (timeNL != null) {
                        String timeText = timeNL.getNodeValue();
                        YoliBLog.e("Service time" + timeText);
                        Utility.setTimeDiff(Long.valueOf(timeText));
                    }
                }

            } catch (SAXException | IOException | ParserConfigurationException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * 	解析版本訊息
     */
    private void handleCheckVersionEvent(Message message) {
        // Handles the version reply. mVersion is filled first. Then status M005, M006 or M010
        // opens a non-cancelable dialog showing the first message text, and its button starts the
        // APK download. Any other status does nothing here.
        if (message.what == ConnectionPostEvent.SUCCESS) {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            InputStream stream;
            try {
                db = dbf.newDocumentBuilder();
                stream = new ByteArrayInputStream(((String) message.obj).getBytes("utf-8"));
                org.w3c.dom.Document doc = db.parse(new org.xml.sax.InputSource(stream));
                org.w3c.dom.Element root = doc.getDocumentElement();
                NodeList statusNLs = root.getElementsByTagName("status");
                NodeList versionNLs = root.getElementsByTagName("last_version");
                NodeList listNodes = root.getElementsByTagName("list");

                // The list is parsed before the status check, so mVersion is filled even when the
                // check is skipped or the status asks for nothing.
                if (listNodes.getLength() > 0) {
                    org.w3c.dom.Element listEL = (org.w3c.dom.Element) listNodes.item(0);
                    NodeList datas = listEL.getChildNodes();
                    mVersion.setDatas(datas);
                }

                if (statusNLs.getLength() > 0) {
                    org.w3c.dom.Node statusNL = statusNLs.item(0).getFirstChild();

                    if (statusNL == null || Utility.isSkipVersionCheck())
                        return;

                    if (statusNL.getNodeValue().equals("M005") || statusNL.getNodeValue().equals("M006") || statusNL.getNodeValue().equals("M010")) {
                        org.w3c.dom.Element element = (org.w3c.dom.Element) root.getElementsByTagName("message").item(0);
                        String msgText = element.getTextContent();
                        // Set before the dialog appears, so index content arriving later does not
                        // auto-enter and onResume does not re-queue requests.
                        needUpdate = true;
                        View dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_msg, null);
                        TextView alertMsg = (TextView) dialogView.findViewById(R.id.alert_msg);
                        alertMsg.setText(msgText);
                        // The size is set after show(), once the dialog window exists.
                        // Non-cancelable means Back and outside taps cannot close it, so only the
                        // button leaves it.
                        final AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).setView(dialogView).show();
                        alertDialog.getWindow().setLayout(900, 500);
                        alertDialog.setCancelable(false);
                        Button alertCancel = (Button) dialogView.findViewById(R.id.alert_cancel);
                        alertCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                // When requestStoragePermission returns false, the download is
                                // left to onRequestPermissionsResult, which starts it if the user
                                // grants.
                                if (!Utility.requestStoragePermission(SplashActivity.this)) {
                                    return;
                                }

                                if (mVersion == null || mVersion.getDownload_url().equals(""))
                                    return;

                                new DownloadFile().execute(mVersion.getDownload_url());
                            }
                        });
                    }
                }

            } catch (SAXException | IOException | ParserConfigurationException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Downloads the URL in params[0] to the APK path while showing a 0–100 progress dialog, then
     * starts the package installer and finishes the splash. doInBackground returns PATH_APK on
     * success and null after any exception.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(SplashActivity.this);
            mProgressDialog.setTitle(getString(R.string.splash_download_title));
            mProgressDialog.setMessage(getString(R.string.splash_download_msg));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);

                // This first connection is used only to read the content length; the body is read
                // through a second request from openStream.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int fileLength = connection.getContentLength();

                // download the file
                BufferedInputStream input = new BufferedInputStream(url.openStream());

                OutputStream output;
                // On API 24+ this is getFilesDir()/tvbox.apk, the same file as PATH_APK, so the
                // FileProvider URI in onPostExecute points at it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File fileDir = new File(getFilesDir(), "tvbox.apk");
                    output = new FileOutputStream(fileDir);
                } else {
                    output = new FileOutputStream(PATH_APK);
                }

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow. For a 2,000,000-byte file
                    // with 500,000 bytes read, 500,000 * 100 / 2,000,000 = 25%. An unknown length
                    // (-1) skips progress updates.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                // The returned path is only a success marker for onPostExecute, which reads
                // PATH_APK again.
                return PATH_APK;
            } catch (Exception e) {
                // Any failure (bad URL, network or file error) ends here and returns null, which
                // onPostExecute reports as a network problem.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the percent computed in doInBackground.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so a failed download leaves
            // the non-cancelable update dialog closed and the splash waiting.
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(SplashActivity.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                return;
            }
            // The new version is recorded before the installer opens, because the activity
            // finishes right after.
            Utility.setLastVersion(SplashActivity.this, mVersion.getLast_version());
            // 启动APK安装程序。

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the FileProvider declared for the app. The read-URI
                // grant lets the installer open a file in private storage.
                Uri apkUri = FileProvider.getUriForFile(SplashActivity.this,
                        "com.fenravo.ch4.FileProvider", new File(PATH_APK));

                intent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                SplashActivity.this.startActivity(intent);
                finish();
            } else {
                intent.setDataAndType(Uri.fromFile(new File(PATH_APK)),
                        "application/vnd.android.package-archive");
                // The plain file URI works only on the older API path, where the APK is in public
                // Downloads.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }


        }
    }

    /**
     * Receives every reply queued by this screen. It picks a handler by the event class name and
     * forwards only SUCCESS replies, so a failed request leaves the splash waiting with no
     * message.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message message) {
            if (getClassName(message).equals(GetIndexContentEvent.class.getName())) {
                if (message.what == ConnectionPostEvent.SUCCESS) {
                    handleIndexContentEvent(message);
                }
            } else if (getClassName(message).equals(GetServerTimeEvent.class.getName())) {
                if (message.what == ConnectionPostEvent.SUCCESS) {
                    handleServerTimeEvent(message);
                }
            } else if (getClassName(message).equals(CheckVersionEvent.class.getName())) {
                if (message.what == ConnectionPostEvent.SUCCESS) {
                    handleCheckVersionEvent(message);
                }
            }
        }
    };

    /**
     * With a lock pattern on, the passcode screen opens for result 10001 and this activity stays
     * open until onActivityResult. Otherwise MainActivity opens and the splash finishes.
     */
    @OnClick(R.id.btnEnter)
    public void onClick() {
        if (Utility.getLockPatternIsOn(this)) {
            Intent intent = new Intent(this, SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.INPUT_PASSCODE.getValue());
            startActivityForResult(intent, 10001);
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The empty body swallows Back, so the splash can be left only by entering or by cancelling
     * the passcode.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Null until onServiceConnected; onDestroy uses it to unregister the callback.
     */
    private ISoftAidlInterface mISoftAidlInterface;
    private boolean mServiceBound = false;
    /**
     * Registered with the bound service. Its methods run on binder threads and only log download
     * and install progress; the uninstall callbacks do nothing.
     */
    private ISoftAidlCallback aidlCallback = new ISoftAidlCallback.Stub() {

        @Override
        public void onDownloadApk(String apkName, long downloadAll, long downloadNow) throws RemoteException {
            Log.i(TAG, "onDownloadApk: path " + apkName + " size = " + downloadNow + "/" + downloadAll);
        }

        @Override
        public void onDownloadSuccess(String apkName) throws RemoteException {
            Log.i(TAG, "onDownloadSuccess: ----------");
        }

        @Override
        public void onDownloadFailure(String apkName) throws RemoteException {
            Log.e(TAG, "onDownloadFailure: " + apkName);
        }

        @Override
        public void onInstallApk(String apkName, long installAll, long installNow) throws RemoteException {
            Log.i(TAG, "onInstallApk: path " + apkName + " size = " + installNow + "/" + installAll);
        }

        @Override
        public void onInstallSuccess(String apkName) throws RemoteException {
            Log.i(TAG, "onInstallSuccess: ---------------------");
        }

        @Override
        public void onInstallFailure(String apkName) throws RemoteException {
            Log.e(TAG, "onInstallFailure: " + apkName);
        }

        @Override
        public void onUnInstallFailure(String apkName) throws RemoteException {

        }

        @Override
        public void onUnInstallSuccess(String apkName) throws RemoteException {

        }
    };
    /**
     * On connect, this stores the interface, registers the callback and fills the shared provider
     * MAC address, then queues the API requests. In provider mode this is the only place they are
     * queued.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            mISoftAidlInterface = ISoftAidlInterface.Stub.asInterface(service);
            try {
                mISoftAidlInterface.register(aidlCallback);
            } catch (Exception e) {
                Log.e(TAG, "onServiceConnected: ", e);
            }
            Log.i(TAG, "asInterface: " + mISoftAidlInterface);
            // The LAN MAC is tried first and the Wi-Fi MAC only when it is still null. Because the
            // field is static, a later reconnect skips both once a value is set. A RemoteException
            // from either call is rethrown unchecked.
            if (BaseConnectionEvent.PROVIDER_MAC_ADDR == null) {
                try {
                    Log.d(TAG, "getLanMac()=" + mISoftAidlInterface.getLanMac());
                    BaseConnectionEvent.PROVIDER_MAC_ADDR = mISoftAidlInterface.getLanMac();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            if (BaseConnectionEvent.PROVIDER_MAC_ADDR == null) {
                try {
                    Log.d(TAG, "getWifiMac()=" + mISoftAidlInterface.getWifiMac());
                    BaseConnectionEvent.PROVIDER_MAC_ADDR = mISoftAidlInterface.getWifiMac();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            // Queued only after the MAC lookup, so the requests carry the provider address.
            readyToTalkToAPI();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: " + name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
        }
    };
}
