/*
 * Builds the main browse screen of a leanback TV app from an XML index that is either fetched
 * through ConnectionService or replayed from MainActivity.IndexContent. onActivityCreated queues
 * the index, terms and order status requests. Their XML replies arrive at mEventHandler, which
 * parses them with DOM: the index fills mChannelList or mTagList, and loadRows then turns those
 * lists into ListRows and installs the click and selection listeners. Selecting a card updates the
 * shared mBackgroundURI and the detail panel through callImageLoadSubscription, while a one-shot
 * Timer started after the index is parsed loads the background URI with Glide on the handler's
 * thread. Clicking a card or setting item opens the player, a detail, list or settings screen,
 * using the card number read in onResume and the terms kept from the terms reply.
 */
package com.fenravo.ch4.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenravo.ch4.CardPresenter;
import com.fenravo.ch4.ChannelPresentner;
import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.DetailsActivity;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.MoreActivity;
import com.fenravo.ch4.activity.SearchActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.activity.VideoPlayerActivity;
import com.fenravo.ch4.configuration.ConfigurationManager;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetIndexContentEvent;
import com.fenravo.ch4.connection.event.GetOrderStatusEvent;
import com.fenravo.ch4.connection.event.GetTermsEvent;
import com.fenravo.ch4.model.ChannelObject;
import com.fenravo.ch4.model.MemberCenterObject;
import com.fenravo.ch4.model.SettingItemObject;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.model.TagObject;
import com.fenravo.ch4.model.TermsObject;
import com.fenravo.ch4.tool.BackgroundImageUtils;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.GlideHelper;
import com.fenravo.ch4.tool.Helpers;
import com.fenravo.ch4.tool.SharedPreference;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/* Fragment for the main page. Displays the background, content details and rows of tags or channels. */
public class MainFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";
    private static boolean isFirstLauncer = true;
    /**
     * A zero delay still defers the detail-panel update to a later main-thread pass, because
     * callImageLoadSubscription goes through Observable.timer and observeOn rather than touching
     * the views directly.
     */
    private static final int UI_UPDATE_DELAY_IN_MS = 0; // (delay in milliseconds)
    /**
     * Passed to Helpers.handleActivityEnterFadeTransition in onActivityCreated.
     */
    private static final int ACTIVITY_ENTER_TRANSITION_FADE_DURATION = 1500; // (duration in milliseconds)
    /**
     * Delay before the single UpdateBackgroundTask run scheduled by startBackgroundTimer;
     * Timer.schedule with only a delay runs the task once, not repeatedly.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * Cross-fade length for the large content image; the title logo uses
     * CONTENT_IMAGE_TITLE_FADE_DURATION, which is 0, so the logo swaps with no fade.
     */
    private static final int CONTENT_IMAGE_CROSS_FADE_DURATION = 1000;
    private static final int CONTENT_IMAGE_TITLE_FADE_DURATION = 0;
    private static final int WAIT_BEFORE_FOCUS_REQUEST_MS = 500; // (delay in milliseconds)
    /**
     * Tags whose parsed item count reaches this value get an extra "more" entry appended: 25 items
     * qualify, while 24 items get none.
     */
    private static final int MAX_TAG_ROW_SIZE = 25;
    /**
     * Outer adapter of ListRows, rebuilt from scratch on every loadRows call and handed to
     * BrowseFragment.setAdapter.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter mSettingsAdapter = null;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private ListRow mRecentListRow = null;
    private ListRow mWatchlistListRow = null;
    /**
     * Background URL shared by the index parser (initial value), the selection listener (album
     * image of the selected card) and UpdateBackgroundTask, which reads it on the handler's
     * thread.
     */
    private URI mBackgroundURI;
    private BackgroundManager mBackgroundManager;
    /**
     * Created during field initialisation, so it posts to the thread that built the fragment;
     * UpdateBackgroundTask uses it to move Glide work off the Timer thread.
     */
    private final Handler mHandler = new Handler();
    private Drawable mBackgroundWithPreview;
    /**
     * Each successful index message appends to these two lists and nothing in this class clears
     * them, so a second delivery adds its entries after the first ones.
     */
    private List<ChannelObject> mChannelList = new ArrayList<>();
    private List<TagObject> mTagList = new ArrayList<>();
    private View mMainFrame;
    private ImageView mContentImage;
    private TextView mContentDescription;
    private LinearLayout mPerformerLayout;
    private ImageView mTitleLogo;
    private LinearLayout mContentLayout;
    /**
     * Filled from the first channel's index_channel_name when the channels are not turned into a
     * tag row.
     */
    private String mChannelName = "";
    /**
     * Stays null until a terms reply is parsed; the TERMS click reads its content.
     */
    private TermsObject mTerms;
    MemberCenterObject mMemberCenterObject;
    SharedPreference mSharedPreference;
    Boolean isLogin;
    /**
     * Static, so the first background URL parsed from the index outlives this fragment instance
     * and is reachable from other classes.
     */
    public static URI mDefaultBackgroundURI;
    /**
     * MAC address strings from ConnectionPostEvent; onCreateView calls isEmpty on both, so they
     * must not be null.
     */
    String getEthnetAddr;
    String getWifiAddr;
    private int mLoginButtonIndex;
    /**
     * Holds the latest detail-panel subscription; each callImageLoadSubscription call replaces the
     * reference.
     */
    private Subscription mContentImageLoadSubscription;
    /**
     * Read from the "card_num" preference in onResume, with an empty string meaning no card; the
     * MEMBER_CENTER and MY_FAVORIT clicks branch on it.
     */
    String cardNumber;
    String bundleCardNumber;


    /**
     * Receives replies from the connection service, and the replayed cached index, on the
     * handler's thread. It picks a branch by comparing the event class name returned by
     * getClassName. Only messages whose what equals SUCCESS are parsed. Any parse exception is
     * printed, and the message then has no further effect.
     */
    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetIndexContentEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    try {
                        builder = factory.newDocumentBuilder();
                        // The reply body arrives as a String in msg.obj; it is re-encoded as UTF-8
                        // bytes so the DOM parser can read it as a stream.
                        InputStream source = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
                        Document doc = builder.parse(new org.xml.sax.InputSource(source));
                        Element rootElement = doc.getDocumentElement();
                        NodeList channels = rootElement.getElementsByTagName("channel");
                        NodeList tags = rootElement.getElementsByTagName("tag");
                        NodeList backgrounds = rootElement.getElementsByTagName("background");
                        // Expects at least one background element with a text child. Its value
                        // becomes both the static default URI and the current background URI that
                        // the timer will load.
                        mDefaultBackgroundURI = mBackgroundURI = URI.create(backgrounds.item(0).getFirstChild().getNodeValue());

                        // mDefaultBackground and mMetrics must be set before the timer starts,
                        // because updateBackground uses the metrics for the Glide target size and
                        // the drawable as the error image.
                        mDefaultBackground = getResources().getDrawable(R.drawable.default_background);
                        mMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                        // Schedules one background load BACKGROUND_UPDATE_DELAY ms later, once the
                        // index has supplied mBackgroundURI.
                        startBackgroundTimer();

                        // Only the first channel element is read; any further channel elements are
                        // ignored.
                        if (channels.getLength() != 0) {
                            // In LIVE_AS_VIDEO mode the channels are wrapped into a synthetic tag
                            // with id LIVE, so they appear as an ordinary card row. In any other
                            // mode they go to mChannelList, which loadRows shows only in LIVE
                            // mode.
                            if (ConnectionPostEvent.INDEX_TYPE == ConnectionPostEvent.IndexType.LIVE_AS_VIDEO) {
                                TagObject tagObject = new TagObject();
                                Element channel = (Element) channels.item(0);
                                tagObject.tag_id = "LIVE";
                                tagObject.tag_name = channel.getElementsByTagName("index_channel_name").item(0).getFirstChild().getNodeValue();
                                NodeList lists = channel.getElementsByTagName("list");
                                // Parse each list item
                                for (int j = 0; j < lists.getLength(); j++) {
                                    ChannelObject obj = new ChannelObject();
                                    obj.setDatas(lists.item(j).getChildNodes());
                                    // Each ChannelObject is copied onto a TagContentObject card;
                                    // setChannel(true) is what makes the click listener start live
                                    // playback instead of opening the detail screen.
                                    TagContentObject tagContObj = new TagContentObject();
                                    tagContObj.setTag_id(tagObject.getTag_id());
                                    tagContObj.setTag_name(obj.getChannel_name());
                                    tagContObj.setMovie_id(obj.getAdult_id());
                                    tagContObj.setTitle(obj.getChannel_name());
                                    tagContObj.setTitle_logo(obj.getTitleLogo());
                                    tagContObj.setCover_img_c(obj.getCoverImgC());
                                    tagContObj.bg_img = obj.getBgImg();
                                    tagContObj.setUrl(obj.getUrl());
                                    tagContObj.setChannel(true);
                                    tagObject.getTagList().add(tagContObj);
                                }
                                // The live tag is added before the tag elements parsed below, so
                                // it becomes the first row.
                                mTagList.add(tagObject);
                            } else {
                                Element channel = (Element) channels.item(0);
                                mChannelName = channel.getElementsByTagName("index_channel_name").item(0).getFirstChild().getNodeValue();
                                NodeList lists = channel.getElementsByTagName("list");
                                // Parse each list item
                                for (int j = 0; j < lists.getLength(); j++) {
                                    ChannelObject obj = new ChannelObject();
                                    obj.setDatas(lists.item(j).getChildNodes());
                                    mChannelList.add(obj);
                                }
                            }
                        }

                        for (int i = 0; i < tags.getLength(); i++) {
                            TagObject tagObject = new TagObject();
                            tagObject.setDatas(tags.item(i).getChildNodes());
                            // The appended entry is flagged with setMore(true) and carries the tag
                            // id and name, so the click listener routes it to MoreActivity for
                            // that tag.
                            if (tagObject.getTag().size() >=  MAX_TAG_ROW_SIZE) {
                                TagContentObject obj = new TagContentObject();
                                obj.setTag_id(tagObject.getTag_id());
                                obj.setTitle(getString(R.string.main_row_more));
                                obj.setTag_name(tagObject.getTag_name());
                                obj.setMore(true);
                                tagObject.getTagList().add(obj);
                            }
                            mTagList.add(tagObject);
                        }
                        // Rows are built only after both lists are complete. endLoading is reached
                        // only when parsing succeeded, because any caught exception jumps past it.
                        loadRows();
                        if (getActivity() instanceof  MainActivity)
                            ((MainActivity) getActivity()).endLoading();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetTermsEvent.class.getName())) {
                // The first list element, if any, fills mTerms; with no list element, mTerms is
                // left as a fresh empty TermsObject rather than null.
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    NodeList termsNode;
                    try {
                        builder = factory.newDocumentBuilder();
                        InputStream source = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
                        Document doc = builder.parse(new org.xml.sax.InputSource(source));
                        Element rootElement = doc.getDocumentElement();
                        termsNode = rootElement.getElementsByTagName("list");
                        mTerms = new TermsObject();
                        if (termsNode.getLength() > 0) {
                            mTerms = new TermsObject();
                            mTerms.setDatas(termsNode.item(0).getChildNodes());
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetOrderStatusEvent.class.getName())) {
                // The expire date is stored through Utility.setExpireDay only when the first
                // status element's text equals L000 and an expire_date element exists; any other
                // reply leaves the stored value untouched.
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    NodeList status, expireDate;
                    try {
                        builder = factory.newDocumentBuilder();
                        InputStream source = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
                        Document doc = builder.parse(new org.xml.sax.InputSource(source));
                        Element rootElement = doc.getDocumentElement();
                        status = rootElement.getElementsByTagName("status");
                        expireDate = rootElement.getElementsByTagName("expire_date");
                        if (status.getLength()> 0 && status.item(0).getFirstChild().getNodeValue().equals("L000")) {
                            if (expireDate.getLength() > 0) {
                                Utility.setExpireDay(expireDate.item(0).getFirstChild().getNodeValue());
                            }
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Checks the hardware addresses before the browse views are built. When both the Ethernet and
     * Wi-Fi MAC strings are empty, it shows a dialog that cannot be cancelled and whose single
     * button finishes the activity; otherwise startup goes on as usual.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        YoliBLog.d("onCreateView");
        getEthnetAddr = ConnectionPostEvent.getEthernetMacAddress();
        getWifiAddr = ConnectionPostEvent.getWifiMacAddr();
        YoliBLog.d("Ethnet add: ", "getEthnetAddr0" +getEthnetAddr);
        YoliBLog.d("Wifi add: ","getWifiAddr" +getWifiAddr);

        if (getEthnetAddr.isEmpty() && getWifiAddr.isEmpty()){
            AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
            alertDialog
                    .setMessage("無法取得硬體序號，請洽硬體服務廠商")
                    .setCancelable(false)
                    .setNegativeButton("退出程式", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    });
            AlertDialog alert=alertDialog.create();
            alert.show();
        }
        showTitle(false);
        // Headers disabled before BrowseFragment builds its views, so it creates the rows fragment.
        setupUIElements();

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Runs after the browse views exist. It requests the index or replays the cached copy, looks
     * up the activity's detail-panel views, and paints the main frame with a screen-sized bitmap
     * that has a preview window. It then shows the loading state and queues the terms and order
     * status requests, and all replies come back through mEventHandler.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        YoliBLog.d("onActivityCreated ");

        // When MainActivity already holds the index XML, no request is made. Instead, a message is
        // built in the same shape as a service reply: SUCCESS, the XML in obj, and the event class
        // name under "class" in its data. dispatchMessage therefore handles both paths the same
        // way.
        if (MainActivity.IndexContent.isEmpty()) {
            GetIndexContentEvent getIndexContentEvent = new GetIndexContentEvent(getActivity());
            getIndexContentEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(getIndexContentEvent, getActivity());
        } else {
            Message msg = Message.obtain(mEventHandler);
            msg.what = ConnectionPostEvent.SUCCESS;
            msg.obj = MainActivity.IndexContent;
            Bundle data = new Bundle();
            data.putString("class", GetIndexContentEvent.class.getName());
            msg.setData(data);
            // sendMessage only queues the message, so parsing runs after this method returns, by
            // which point startLoading below has been called and the detail-panel views have been
            // looked up.
            mEventHandler.sendMessage(msg);
        }

        Helpers.handleActivityEnterFadeTransition(getActivity(), ACTIVITY_ENTER_TRANSITION_FADE_DURATION);
        mTitleLogo = (ImageView) (getActivity().findViewById(R.id.mvpd_logo));
        mContentLayout = (LinearLayout) (getActivity().findViewById(R.id.content_details));
        mContentDescription = (TextView) (getActivity().findViewById(R.id.content_detail_description));
        mPerformerLayout = (LinearLayout) (getActivity().findViewById(R.id.content_performer_root_layout));
        CalligraphyUtils.applyFontToTextView(getActivity(), mContentDescription, ConfigurationManager.getInstance(getActivity()).getTypefacePath("LightTypeFace"));
        mContentImage = (ImageView) (getActivity().findViewById(R.id.content_image));
        // Clears any image the view held before the first selection fills it.
        mContentImage.setImageURI(Uri.EMPTY);
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);
        int width = size.x;
        int height = size.y;
        YoliBLog.d(" size" + size);
        // The display size, the content image size and the gradient size define the preview window
        // cut into the background bitmap, which is size.x by size.y pixels.
        int contentImageWidth = (int) getResources().getDimension(R.dimen.content_image_width);
        int contentImageHeight = (int) getResources().getDimension(R.dimen.content_image_height);
        int gradientSize = (int) getResources().getDimension(R.dimen.content_image_gradient_size);
        Bitmap bgImage = BackgroundImageUtils.createBackgroundWithPreviewWindow(size.x, size.y,
                contentImageWidth, contentImageHeight, gradientSize,
                ContextCompat.getColor(getActivity(), R.color.black));
        mBackgroundWithPreview = new BitmapDrawable(getResources(), bgImage);
        mMainFrame = getActivity().findViewById(R.id.main_frame);
        mMainFrame.setBackgroundColor(getResources().getColor(R.color.black));
        // setBackground replaces the plain black colour set on the line above with the preview
        // bitmap.
        mMainFrame.setBackground(mBackgroundWithPreview);
        // The matching endLoading call is made by the index handler after the rows are built.
        if (getActivity() instanceof  MainActivity)
            ((MainActivity) getActivity()).startLoading();
        // In LIVE mode the rows hold ChannelObject items, which the selection listener does not
        // use to fill the detail panel, and here that panel is hidden.
        if (ConnectionPostEvent.INDEX_TYPE == ConnectionPostEvent.IndexType.LIVE) {
            mContentLayout.setVisibility(View.GONE);
        }
        GetTermsEvent getTermsEvent = new GetTermsEvent();
        getTermsEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(getTermsEvent, getActivity());
        GetOrderStatusEvent getOrderStatusEvent = new GetOrderStatusEvent(getActivity());
        getOrderStatusEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(getOrderStatusEvent, getActivity());
        setupUIElements();
        // Pressing up anywhere in the browse frame sends focus to widget_grid_view. Other
        // directions return null, which leaves BrowseFrameLayout to its normal focus search.
        if (getView() != null) {
            final View view = getActivity().findViewById(R.id.widget_grid_view);
            final BrowseFrameLayout browseFrame = (BrowseFrameLayout) getView().findViewById(R.id.browse_frame);
            browseFrame.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                @Override
                public View onFocusSearch(View focused, int direction) {
                    if (direction == View.FOCUS_UP) {
                        return view;
                    } else {
                        return null;
                    }
                }
            });
        }
    }

    /**
     * Re-reads the card number on every resume, so returning from member screens updates the click
     * routing. The mSharedPreference created here is also used by the MEMBER_CENTER click.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) getAdapter();
        if (mDefaultBackgroundURI != null) {
            YoliBLog.d("onResume " + "mDefaultBackgroundURI");
        }
        mSharedPreference = new SharedPreference(getActivity());
        cardNumber = mSharedPreference.getString("card_num", "");
        YoliBLog.d("onResume " + cardNumber);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Pull-parser helper: the parser must sit on a content start tag, and the method returns that
     * element's text and leaves the parser on the matching end tag. require throws
     * XmlPullParserException if either position is wrong.
     */
    private String readTerms(XmlPullParser parser, String ns) throws IOException, XmlPullParserException {
        String title = "";
        parser.require(XmlPullParser.START_TAG, ns, "content");
        title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "content");
        return title;
    }

    /**
     * Advances once. For <content>abc</content>, next returns TEXT, "abc" is taken, and nextTag
     * moves to the end tag. For <content></content>, next returns END_TAG directly, so an empty
     * string comes back with the parser already on the end tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    /**
     * Cancels the background timer so a still-pending UpdateBackgroundTask is not run by the Timer
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundTimer != null) {
            Log.d(TAG, "onDestroy: " + mBackgroundTimer.toString());
            mBackgroundTimer.cancel();
        }
    }

    /**
     * Builds the outer adapter from the parsed lists. LIVE mode shows mChannelList in rows of four
     * drawn by ChannelPresentner. Every other mode shows one row per TagObject, headed by its tag
     * name and drawn by CardPresenter. The adapter is then installed along with fresh click and
     * selection listeners.
     */
    private void loadRows() {
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        if (ConnectionPostEvent.INDEX_TYPE == ConnectionPostEvent.IndexType.LIVE) {
            ArrayObjectAdapter listRowAdapter;
            if (mChannelList != null && mChannelList.size() > 0) {
                ChannelPresentner channelPresentner = new ChannelPresentner();
                    YoliBLog.d("size = " + mChannelList.size() );
                // The row count rounds up: 10 channels give ceil(10/4) = 3 rows holding indexes
                // 0-3, 4-7 and 8-9, the last row bounded by min(12, 10) = 10.
                int row = (int)Math.ceil((float)mChannelList.size() / 4);
                for (int i = 0; i < row; i++) {
                    listRowAdapter = new ArrayObjectAdapter(channelPresentner);
                    int number = Math.min((i + 1) * 4 , mChannelList.size());
                    for (int j = i*4; j < number; j++) {
                        listRowAdapter.add(mChannelList.get(j));
                    }
                    HeaderItem header = new HeaderItem(i, "");
                    // Each ListRow here is built without a header item, so these rows carry no
                    // title.
                    mRowsAdapter.add(new ListRow(listRowAdapter));
                }
            }
        } else {
            for (int i = 0; i < mTagList.size(); i++) {
                CardPresenter cardPresenter = new CardPresenter();
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                YoliBLog.d("size = " + mTagList.get(i).getTag().size());
                for (int j = 0; j < mTagList.get(i).getTag().size(); j++) {
                    listRowAdapter.add(mTagList.get(i).getTag().get(j));
                }
                // The header id is the row's position in mTagList, and its text is the tag name.
                HeaderItem header = new HeaderItem(i, mTagList.get(i).getTag_name());
                mRowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Attaches the background manager to the activity window.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
    }

    /**
     * Called from both onCreateView and onActivityCreated, so the headers state is set both before
     * and after the browse views are created.
     */
    private void setupUIElements() {
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);

    }

    /**
     * Wires the search affordance to SearchActivity and installs the same item listeners that
     * loadRows installs.
     */
    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());

    }

    /**
     * Loads the URL with Glide, centre-cropped into a target sized to the display stored in
     * mMetrics, with mDefaultBackground as the error image. mMetrics must already be set, which
     * the index handler does before starting the timer.
     */
    protected void updateBackground(String uri) {
        YoliBLog.d("mBackgroundURI ", "mBackgroundURI" + uri);
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
            Glide.with(getActivity())
                    .load(uri)
                    .centerCrop()
                    .error(mDefaultBackground)
                    .into(new SimpleTarget<GlideDrawable>(width, height) {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable>
                                                            glideAnimation) {
                        }
                    });
    }


    /**
     * Cancels any earlier timer before making a new one, so at most one background load is pending
     * per fragment. A cancelled Timer cannot schedule again, which is why a new instance is
     * created.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);

    }

    /**
     * Only TagContentObject items react. Their album image becomes mBackgroundURI, and their
     * title, content, background image, title logo and performer fill the detail panel. Other item
     * types leave both unchanged. URI.create throws IllegalArgumentException if the album image
     * string is not a valid URI.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof TagContentObject) {
                TagContentObject tmpTagContentObject = (TagContentObject) item;
                YoliBLog.d("mBackgroundURI ", "mBackgroundURI" + URI.create(tmpTagContentObject.getAlbum_img()));
                mBackgroundURI = URI.create(tmpTagContentObject.getAlbum_img());
                callImageLoadSubscription(tmpTagContentObject.getTitle(), tmpTagContentObject.getContent(), tmpTagContentObject.getBg_img(), tmpTagContentObject.getTitle_logo(), tmpTagContentObject.getPerformer_name());
            }

        }
    }
    /**
     * Runs on the Timer's own thread, so it posts its work to mHandler, and Glide is then called
     * only on the handler's thread. A null URI skips the load.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBackgroundURI != null) {
                        updateBackground(mBackgroundURI.toString());
                    }
                }
            });
        }
    }

    /**
     * Routes a click by item type. TagContentObject opens live playback, MoreActivity or
     * DetailsActivity. SettingItemObject opens a settings page. ChannelObject starts live playback
     * with the channel name and adult id.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof TagContentObject) {
                TagContentObject obj = (TagContentObject) item;
                // The channel flag is checked before the more flag, so an item with both set plays
                // live.
                if (obj.isChannel()) {
                    VideoPlayerActivity.live(getActivity(), obj.getUrl(), obj.getTitle(), obj.getContent_id());
                } else if (obj.isMore()){
                    Intent intent = new Intent(getActivity(), MoreActivity.class);
                    intent.putExtra("Movie", obj);
                    intent.putExtra("Type", Constants.PageType.TAG.getValue());
                    // The shared-element transition uses the card's main image under the name
                    // hero, so the clicked view must be an ImageCardView or the cast throws
                    // ClassCastException.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            ((ImageCardView) itemViewHolder.view).getMainImageView(),
                            "hero").toBundle();
                    getActivity().startActivity(intent, bundle);
                } else {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("Movie", obj);
                    getActivity().startActivity(intent);
                }
            } else if (item instanceof SettingItemObject) {
                SettingItemObject obj;
                obj = (SettingItemObject) item;
                Intent intent;
                // Most settings open SimpleActivity with a fragment_page value naming the page.
                // The exceptions are TERMS, which shows a dialog fragment, and MY_FAVORIT with a
                // stored card, which opens MoreActivity with the favourites page type.
                switch (obj.getType()) {
                    // An empty card number leads to the member center page; a stored card number
                    // leads to the account page instead.
                    case MEMBER_CENTER:
                        YoliBLog.d("is cardnumber" + cardNumber);
                        isLogin = mSharedPreference.getBoolean("isRegister", false);
                        YoliBLog.d("is login" + isLogin);
                        if (cardNumber.isEmpty()){
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                            startActivity(intent);
                        }else {
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                            startActivity(intent);
                        }
                        break;
                    case LANGUAGE_SETTTING:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.LANGUAGE_SETTTING.getValue());
                        startActivity(intent);
                        break;
                    case LOCK:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.SETTING_PASSCODE.getValue());
                        startActivity(intent);
                        break;
                    case TERMS:
                        // mTerms is assigned only once a terms reply has been parsed successfully;
                        // the dialog shows its content text.
                        TermsFragment.newInstance(mTerms.getContent()).show(getFragmentManager(), "TermsFragment");
                        break;
                    case BUY_VIP:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
                        startActivity(intent);
                        break;
                    case MY_FAVORIT:
                        if (cardNumber.isEmpty()) {
                            // Without a card number the member center is shown first
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), MoreActivity.class);
                            intent.putExtra("Type", Constants.PageType.FAVOR.getValue());
                            startActivity(intent);

                        }
                        break;
                    case DOWNLOAD_IBIZA:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.DOWNLOAD_IBIZA.getValue());
                        startActivity(intent);
                        break;
                    case MY_ACCOUNT:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                        startActivity(intent);
                        break;
                    case ONLIEN_PAY:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.ONLINE_PAY.getValue());
                        startActivity(intent);
                        break;
                    // This is the last case, so it needs no break. A type with no matching case
                    // does nothing.
                    case VIP_STATUS:
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.VIP.getValue());
                        startActivity(intent);
                }
            } else if (item instanceof ChannelObject) {
                ChannelObject obj = (ChannelObject) item;
                VideoPlayerActivity.live(getActivity(), obj.getUrl(), obj.getChannel_name(), obj.getAdult_id());
            }
        }
    }
    /**
     * Refreshes the detail panel for the selected card. Observable.timer with a 0 ms delay emits
     * on a scheduler thread, and observeOn moves the handling to the main thread. There the
     * description is set, the performer chip is rebuilt, the logo is shown or hidden, and both
     * images are loaded through GlideHelper with a placeholder colour.
     */
    public void callImageLoadSubscription(final String title, final String description, final String bgImageUrl,
                                          String titleLogo, String performer) {
        YoliBLog.d(TAG, String.format("callImageLoadSubscription title: %s, \ndescription: %s, \n" +
                        "bgImageUrl: %s, \ntitleLogo: %s \nperformer: %s",
                title, description, bgImageUrl, titleLogo, performer));

        mContentImageLoadSubscription = Observable.timer(UI_UPDATE_DELAY_IN_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    mContentDescription.setText(description);
                    // The performer layout is emptied on each call, so at most one performer chip
                    // is shown. performer must be non-null, because isEmpty is called on it.
                    mPerformerLayout.removeAllViews();
                    if (!performer.isEmpty()) {
                        TextView tv = new TextView(mPerformerLayout.getContext());
                        tv.setText(performer);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv.setBackgroundResource(R.drawable.board_button);
                        mPerformerLayout.addView(tv);
                    }
                    // A null or empty logo URL hides the logo with INVISIBLE, which keeps its
                    // space in the layout; the GlideHelper load below still runs with that URL.
                    if (titleLogo != null && titleLogo.length() > 0) {
                        mTitleLogo.setVisibility(View.VISIBLE);
                    } else
                        mTitleLogo.setVisibility(View.INVISIBLE);

                    GlideHelper.loadImageWithCrossFadeTransition(getActivity(),
                            mTitleLogo,
                            titleLogo,
                            CONTENT_IMAGE_TITLE_FADE_DURATION,
                            R.color.browse_background_color);
                    // The content image cross-fades over 1000 ms, while the logo load above uses a
                    // 0 ms fade.
                    GlideHelper.loadImageWithCrossFadeTransition(getActivity(),
                            mContentImage,
                            bgImageUrl,
                            CONTENT_IMAGE_CROSS_FADE_DURATION,
                            R.color.browse_background_color);
                });
    }

}
