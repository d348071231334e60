/*
 * Shows a three-column grid of downloadable app entries and, on a click, sends the chosen entry's
 * download URL to DownloadApkActivity once storage write permission is held. onCreate queues a
 * GetApkDownloadInfoEvent with ConnectionService. The reply comes back through mEventHandler,
 * which parses the XML body, fills mAdapter with one DownloadObject per list element and only then
 * attaches the adapter, so the grid stays empty until a successful reply arrives. A click stores
 * its URL in the url field before any permission request, and onRequestPermissionsResult reads
 * that same field when the grant arrives. The background image is loaded separately with Glide.
 */
package com.fenravo.ch4.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenravo.ch4.MemberSubChannelPresenter;
import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.DownloadApkActivity;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetApkDownloadInfoEvent;
import com.fenravo.ch4.model.DownloadObject;
import com.fenravo.ch4.presenter.CustomVerticalGridPresenter;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DownloadFragment extends VerticalGridFragment {
    private static final String TAG = VerticalGridFragment.class.getSimpleName();
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * Column count given to the grid presenter in onCreate; items fill rows three at a time.
     */
    private static final int NUM_COLUMNS = 3;

    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private URI mBackgroundURI;
    private final Handler mHandler = new Handler();

    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter mAdapter;
    /**
     * Download URL of the most recently clicked entry, shared by the click listener and
     * onRequestPermissionsResult so that a later grant still starts the download for the entry
     * that triggered the request.
     */
    private String url;
    private Context mContext;

    boolean hasPermissionLocation;

    /**
     * Request code used on both permission request paths; onRequestPermissionsResult ignores
     * results with any other code.
     */
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    private int PERMISSION_ALL = 1;
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ProgressDialog mProgressDialog;
    private String PATH_APK;

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Zoomed focus highlight and three columns, set up in onCreate before the fragment's view
        // exists.
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(
                FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        /**
         * set Title
         */
        setTitle(getString(R.string.main_tag_ibiza_download));
        setupEventListeners();

        // Created empty here and filled by mEventHandler; it is attached to the grid only once at
        // least one list element has been parsed.
        mAdapter = new ArrayObjectAdapter(new MemberSubChannelPresenter());

        // The reply is delivered to mEventHandler, which as a field initialiser already exists
        // when onCreate runs.
        GetApkDownloadInfoEvent e = new GetApkDownloadInfoEvent(getActivity());
        e.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(e, getActivity());

        /**
         * For Background
         */
        mMetrics = new DisplayMetrics();
        // Screen size in pixels becomes the target size, so Glide decodes the background at
        // display resolution before the center crop.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        final int width = mMetrics.widthPixels;
        final int height = mMetrics.heightPixels;

        // Without a URI from MainFragment the view keeps its existing background.
        if (MainFragment.mDefaultBackgroundURI != null) {
            Glide.with(getActivity())
                    .load(MainFragment.mDefaultBackgroundURI.toString())
                    .centerCrop()
                    .error(mDefaultBackground)
                    .into(new SimpleTarget<GlideDrawable>(width, height) {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            getView().setBackground(resource);
                        }
                    });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        YoliBLog.d(" onAttach");

    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode = " + requestCode);
        // RESULT_OK from the started activity goes on to MainActivity; any other result finishes
        // the activity and ends the whole app process through killProcess.
        if (resultCode == getActivity().RESULT_OK) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            startActivity(i) ;
            getActivity().finish();
        } else {
            getActivity().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YoliBLog.d("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        YoliBLog.d("onDetach");
        mProgressDialog = new ProgressDialog(getActivity());
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // grantResults[0] is WRITE_EXTERNAL_STORAGE because it is listed first in the click
        // listener's request; the coarse location result is not checked.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("CheckURL" + url);
                Intent intent = new Intent(getActivity(), DownloadApkActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);

            } else {
                // On refusal, or an empty result array from a cancelled request, the host activity
                // finishes with RESULT_OK and an intent naming MainActivity.
                Intent returnIntent = new Intent(getActivity(), MainActivity.class);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        }
    }

    //call back of event http
    EventHandler mEventHandler = new EventHandler() {

        // Acts only on successful GetApkDownloadInfoEvent replies, which it identifies by
        // comparing getClassName(msg) with the event's class name. In that case msg.obj must hold
        // the XML body as a String, which is encoded to UTF-8 and parsed with DOM.
        @Override
        public void dispatchMessage(Message msg) {
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            Document doc;
            Element root;
            NodeList list_role;
            InputSource inp;

            if (getClassName(msg).equals(GetApkDownloadInfoEvent.class.getName()) && msg.what == ConnectionPostEvent.SUCCESS) {
                factory = DocumentBuilderFactory.newInstance();
                try {
                    builder = factory.newDocumentBuilder();
                    inp = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                    doc = builder.parse(inp);
                    root = doc.getDocumentElement();

                    // Every element named list anywhere below the root becomes one grid item, in
                    // document order. Example: three list elements yield three DownloadObjects,
                    // filling one row of three columns.
                    list_role = root.getElementsByTagName("list");

                    if (list_role.getLength() > 0) {
                        for (int i = 0; i < list_role.getLength(); i++) {
                            Element element = (Element) list_role.item(i);
                            DownloadObject downloadObject = new DownloadObject();
                            downloadObject.setDatas(list_role.item(i).getChildNodes());
                            mAdapter.add(downloadObject);

                            // Set after the object is already in the adapter, on that same
                            // instance, so the click listener later reads this URL from it. Only
                            // the first app_download_url child is used.
                            downloadObject.setApp_download_url(element.getElementsByTagName("app_download_url").item(0).getTextContent());
                        }
                        // A reply with no list elements never attaches an adapter.
                        setAdapter(mAdapter);
                    }
                } catch (SAXException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (ParserConfigurationException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof DownloadObject) {

                DownloadObject downloadObject = (DownloadObject) item;
                url = downloadObject.getApp_download_url();
                if (url != null) {
                    // If write permission is already granted the download starts at once;
                    // otherwise a request is made and the download continues in
                    // onRequestPermissionsResult.
                    boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (!hasPermission) {

                        // From API 23 the fragment's own requestPermissions is used, which routes
                        // the result to this fragment's onRequestPermissionsResult; this path also
                        // asks for coarse location.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            ActivityCompat.requestPermissions(
                                    getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(), DownloadApkActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else
                    System.out.println("This url is null");
            }
        }
    }


}
