/*
 * Shows the detail screen for one title passed in the activity intent under "Movie", with each
 * step driven by server replies that arrive at mHandler. onViewCreated requests the detail
 * content. A C000 reply builds the ContentDetailObject, the overview row and its actions, the page
 * row's data and the backdrop, then requests related titles and the favorite state. The
 * related-titles reply, whether or not it succeeds, registers the row presenters and installs the
 * adapter, so the rows appear only after that reply. Favorite and payment actions can start from
 * the overview actions or from netflixLikePresenter; both paths check a stored "card_num", share
 * mIsMyFavor, and have their favorite replies update both views.
 */
package com.fenravo.ch4.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenravo.ch4.CustomMovieDetailsPresenter;
import com.fenravo.ch4.DetailsDescriptionPresenter;
import com.fenravo.ch4.R;
import com.fenravo.ch4.VerticalCardPresenter;
import com.fenravo.ch4.activity.DetailsActivity;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.MoreActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.activity.VideoPlayerActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.AddMyFavorEvent;
import com.fenravo.ch4.connection.event.CheckMyFavorEvent;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.DeleteFavorEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetDetailContentEvent;
import com.fenravo.ch4.connection.event.GetFooterADEvent;
import com.fenravo.ch4.model.BaseObject;
import com.fenravo.ch4.model.ContentDetailObject;
import com.fenravo.ch4.model.PerformerObject;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.model.TagObject;
import com.fenravo.ch4.presenter.NetflixLikePresenter;
import com.fenravo.ch4.tool.Constants.FragmentPage;
import com.fenravo.ch4.tool.Constants.PageType;
import com.fenravo.ch4.tool.SharedPreference;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements the page-row presenter's ActionListener, so clicks inside that row come back to
 * onActionClick; the listener is registered in onCreate.
 */
public class VideoDetailsFragment extends DetailsFragment implements NetflixLikePresenter.ActionListener {
    private static final String TAG = "VideoDetailsFragment";

    /**
     * Ids given to the overview-row actions; the click listener built in
     * setupDetailsOverviewRowPresenter dispatches on these values.
     */
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_FAVOR = 2;
    private static final int ACTION_BUY_VIP = 3;
    private static final int ACTION_PLAN_VIP = 4;
    /**
     * Album image size in pixels: Picasso resizes to 256 by 316 and center-crops, so the image
     * fills that box and any extra width or height is cut off.
     */
    private static final int DETAIL_THUMB_WIDTH = 256;
    private static final int DETAIL_THUMB_HEIGHT = 316;

    /**
     * The title received through the intent; its movie id is sent with every request this fragment
     * makes.
     */
    private TagContentObject mTagContentObject;
    /**
     * Null until the first C000 detail reply is parsed; onResume relies on this to skip the
     * favorite check before anything has loaded.
     */
    private ContentDetailObject mSelectedMovie;
    /**
     * Favorite state as last confirmed by a server reply; it decides whether the overview favor
     * action sends a delete or an add request.
     */
    private boolean mIsMyFavor = false;

    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Action mPlayAction;
    private Action mAddFavorAction;
    private Action mBuyVipAction;
    private Action mPlanAction;
    /**
     * Rebuilt on each C000 reply; the favorite reply handlers read and relabel its action at
     * position 1.
     */
    private DetailsOverviewRow mDetailsOverviewRow;
    /**
     * Page row drawn by netflixLikePresenter; setupAdapter adds it first, so it sits at position 0
     * of mAdapter, the position the favorite handlers refresh.
     */
    private PageRow mNetflixLikeRow;
    /**
     * Stays null until a related-titles reply with at least one list element arrives.
     */
    private ListRow mRelateListRow;
    private NetflixLikePresenter netflixLikePresenter = new NetflixLikePresenter();
    private ArrayObjectAdapter mAdapter;
    /**
     * Created in setupDetailsOverviewRowPresenter; setupMovieListRowPresenter adds to it, so it
     * has to run after that method.
     */
    private ClassPresenterSelector mPresenterSelector;

    /**
     * Picasso keeps only a weak reference to a Target, so the album image target is held here,
     * keyed by image URL, to keep it alive until the load ends.
     */
    private final Map<String, Target> mTargetMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);
        // Read before any request is built; the same "Movie" key is used by
        // ItemViewClickedListener and by the performer and tag intents below.
        mTagContentObject = (TagContentObject) getActivity().getIntent().getSerializableExtra("Movie");

        // Labels are set later, once the detail reply decides which play label and action layout
        // apply.
        mAddFavorAction = new Action(ACTION_FAVOR);
        mPlayAction = new Action(ACTION_PLAY);
        mPlanAction = new Action(ACTION_PLAN_VIP);

        // A PageRow with a null header only marks an item that the selector maps to
        // netflixLikePresenter.
        mNetflixLikeRow = new PageRow(null);
        netflixLikePresenter.setActionListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load chain. The subtitle language setting is sent as text, and the reply
        // reaches mHandler, which builds the rest of the screen.
        GetDetailContentEvent getDetailContentEvent = new GetDetailContentEvent(mTagContentObject.getMovie_id(), String.valueOf((Utility.getSubTitleLanguageSetting(getActivity()))), getActivity());
        getDetailContentEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(getDetailContentEvent, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
    }

    protected void updateBackground(String url) {
        // Reads the display size so the backdrop loads at full screen resolution, for example 1920
        // by 1080 pixels on a full HD display.
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;

        Glide.with(getActivity())
                .load(url)
                .centerCrop()
                .error(mDefaultBackground)
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                        YoliBLog.v("BACKGROUND" + resource.getAlpha());
                        // Multiplying by gray 0x77 scales each color channel to about 119/255,
                        // roughly 47 percent. Alpha 0x80 (128 of 255) then makes the image about
                        // half opaque, so the backdrop stays dark behind the rows.
                        resource.setColorFilter(0xff777777, PorterDuff.Mode.MULTIPLY);
                        resource.getOpacity();
                        resource.setAlpha(0x80);
                        // getView() is the fragment's root view, so the dimmed image covers the
                        // whole screen behind every row.
                        getView().setBackground(resource);
                    }
                });
    }

    /**
     * Refreshes the favorite state whenever the screen returns, for example from the member center
     * or payment page opened here; before the first detail reply there is nothing to refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        YoliBLog.d("onResume:VIDEOD");
        if (mSelectedMovie != null) {
            CheckMyFavorEvent checkMyFavorEvent = new CheckMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
            checkMyFavorEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(checkMyFavorEvent, getActivity());
        }
    }

    /**
     * Builds a new row adapter with at most two rows: the page row, then the related titles when
     * they exist. Only these two rows are added to it.
     */
    private void setupAdapter() {
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        if (mNetflixLikeRow != null) {
            mAdapter.add(mNetflixLikeRow);
        }
        if (mRelateListRow != null) {
            mAdapter.add(mRelateListRow);
        }

        // Runs on every related-titles reply, and each call replaces the fragment's adapter with a
        // fresh one.
        setAdapter(mAdapter);
    }

    /**
     * Creates the overview row for the loaded title and loads its album image asynchronously. The
     * default background shows until Picasso calls onPrepareLoad with the placeholder, which is
     * then replaced by the bitmap or the error image.
     */
    private void setupDetailsOverviewRow() {
        mDetailsOverviewRow = new DetailsOverviewRow(mSelectedMovie);
        mDetailsOverviewRow.setImageDrawable(getResources().getDrawable(R.drawable.default_background));
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Exceptions while setting the bitmap are ignored, so the row keeps whatever image
                // it already had.
                try {
                    mDetailsOverviewRow.setImageBitmap(getActivity(), bitmap);
                } catch (Exception e) {

                }

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mDetailsOverviewRow.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                mDetailsOverviewRow.setImageDrawable(placeHolderDrawable);
            }
        };
        // The URL is both the map key and the lookup passed to into(), so loading the same URL
        // again replaces the earlier target in the map.
        mTargetMap.put(mSelectedMovie.getAlbum_img(), target);
        Drawable error = getActivity().getResources().getDrawable(R.mipmap.no_img_m);
        Drawable holder = getActivity().getResources().getDrawable(R.drawable.more_card);
        Picasso.with(getActivity()).load(mSelectedMovie.getAlbum_img()).placeholder(holder).error(error).resize(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT).centerCrop().into(mTargetMap.get(mSelectedMovie.getAlbum_img()));
        // Lets the row enlarge the image to fill its slot rather than showing it at its loaded
        // size.
        mDetailsOverviewRow.setImageScaleUpAllowed(true);
    }


    /**
     * Creates the overview presenter with its click handling and the presenter selector. It must
     * run before setupMovieListRowPresenter and setupAdapter use mPresenterSelector.
     */
    private void setupDetailsOverviewRowPresenter() {
        // Set detail background and style.
        CustomMovieDetailsPresenter detailsPresenter =
                new CustomMovieDetailsPresenter(new DetailsDescriptionPresenter());
        detailsPresenter.setBackgroundColor(getResources().getColor(R.color.selected_background));
        detailsPresenter.setActionsBackgroundColor(getResources().getColor(R.color.bg_detail_btn));

        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Makes the same VideoPlayerActivity.play call as the page row's Play action, with
                // the title, movie list, movie id and caption.
                if (action.getId() == ACTION_PLAY) {
                    VideoPlayerActivity.play(getActivity(), mSelectedMovie.getTitle(), mSelectedMovie.getMoveList(), mTagContentObject.getMovie_id(), mSelectedMovie.getMovie_caption());
                } else if (action.getId() == ACTION_FAVOR) {
                    SharedPreference share = new SharedPreference(getActivity());
                    // An empty stored "card_num" opens the member center page, and no favorite
                    // request is sent.
                    if (share.getString("card_num", "").isEmpty()) {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", FragmentPage.MEMBER_CENTER.getValue());
                        startActivity(intent);
                    } else {
                        // The request follows mIsMyFavor. The label and the flag change only when
                        // the reply carries the matching success status, so a failed request
                        // leaves both as they were.
                        if (mIsMyFavor) {
                            DeleteFavorEvent deleteFavorEvent = new DeleteFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                            deleteFavorEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(deleteFavorEvent, getActivity());
                        } else {
                            AddMyFavorEvent addMyFavorEvent = new AddMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                            addMyFavorEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(addMyFavorEvent, getActivity());
                        }
                    }
                } else if (action.getId() == ACTION_PLAN_VIP) {
                    SharedPreference share = new SharedPreference(getActivity());
                    // Without a stored card number this opens the member center; with one it opens
                    // the online pay page.
                    if (share.getString("card_num", "").isEmpty()) {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", FragmentPage.MEMBER_CENTER.getValue());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", FragmentPage.ONLINE_PAY.getValue());
                        startActivity(intent);
                    }

                }
            }
        });
        mPresenterSelector = new ClassPresenterSelector();
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);

    }

    private void setupNetflixLikeRow() {
        // Copies the title logo, description, performer name and the full detail object into the
        // presenter that draws the page row.
        netflixLikePresenter.setTitleLogoUrl(mSelectedMovie.title_logo);
        netflixLikePresenter.setDescription(mSelectedMovie.content);
        netflixLikePresenter.setPerformerName(mSelectedMovie.performer_name);
        netflixLikePresenter.setContentObject(mSelectedMovie);
        // vip_status "1" sets the paid status to false and any other value sets it to true. The
        // same value also picks the play label and action layout in the detail reply.
        if (mSelectedMovie.getVip_status().equals("1")) {
            netflixLikePresenter.setPaidStatus(false);
        } else {
            netflixLikePresenter.setPaidStatus(true);
        }

    }

    /**
     * Turns the parsed related titles into a single headed row of vertical cards.
     */
    private void setupMovieListRow(List<TagContentObject> relateMovieList) {
        String subcategories[] = {getString(R.string.detail_related_movies)};
        // Shuffles the caller's list in place, so the related titles appear in a different order
        // on each load.
        Collections.shuffle(relateMovieList);
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new VerticalCardPresenter());
        for (int j = 0; j < relateMovieList.size(); j++) {
            adapter.add(relateMovieList.get(j));
        }
        // Header id 0 with the one related-movies title from the array above.
        HeaderItem header = new HeaderItem(0, subcategories[0]);
        mRelateListRow = new ListRow(header, adapter);
    }

    /**
     * Maps ListRow to a ListRowPresenter and PageRow to netflixLikePresenter, on the selector that
     * already maps DetailsOverviewRow. It runs on each related-titles reply and re-registers the
     * same classes each time.
     */
    private void setupMovieListRowPresenter() {
        mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        mPresenterSelector.addClassPresenter(PageRow.class, netflixLikePresenter);
    }


    /**
     * Receives every server reply for this fragment, and getClassName(msg) names the event that
     * produced it. Each branch parses msg.obj as a UTF-8 XML string with DOM and reads the text of
     * the first status element. Only SUCCESS is handled, except for the related-titles event,
     * which also builds the adapter on any other outcome.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetDetailContentEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList nodeList = root.getElementsByTagName("status");
                            if (nodeList.getLength() > 0) {
                                // Takes the text of the first status element; that string picks
                                // the branch below, and unknown statuses do nothing.
                                String status = nodeList.item(0).getFirstChild().getNodeValue();
                                // Status C003 shows the first message element's text in a dialog,
                                // and the break skips the C000 check that follows.
                                if (status.equals("C003")) {
                                    nodeList = root.getElementsByTagName("message");
                                    String msg_str = nodeList.item(0).getFirstChild().getNodeValue();
                                    Log.d(TAG, "login status" + msg_str);
                                    LayoutInflater mInflater = LayoutInflater.from(getActivity());
                                    View dialog = mInflater.inflate(R.layout.dialog_msg, null);
                                    TextView alert = (TextView) dialog.findViewById(R.id.alert_msg);
                                    alert.setText(msg_str);
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialog).show();
                                    // Sizes the dialog window to 900 by 600 pixels.
                                    alertDialog.getWindow().setLayout(900, 600);
                                    alertDialog.setCancelable(true);

                                    Button btn_ok = (Button) dialog.findViewById(R.id.alert_cancel);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            alertDialog.dismiss();
                                            // Dismissing the dialog clears the stored preferences
                                            // through SharedPreference.remove, starts MainActivity
                                            // and closes this activity.
                                            SharedPreference sharedPreference = new SharedPreference(getActivity());
                                            sharedPreference.remove();
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });

                                    break;
                                }
                                // Status C000 with no list element closes the activity.
                                if (status.equals("C000")) {
                                    nodeList = root.getElementsByTagName("list");
                                    if (nodeList.getLength() > 0) {
                                        mSelectedMovie = new ContentDetailObject();
                                        // Only the first list element is read; its child nodes
                                        // fill the detail object.
                                        mSelectedMovie.setDatas(nodeList.item(0).getChildNodes());
                                        Log.d("@@@@", "mSelectedMovie:" + mSelectedMovie.toJSONObjectString());
                                        // Order matters here: the overview row must exist before
                                        // its actions adapter is set below, and the presenter
                                        // selector must exist before the related-titles reply uses
                                        // it.
                                        setupDetailsOverviewRow();
                                        setupDetailsOverviewRowPresenter();
                                        setupNetflixLikeRow();
                                        // Starts with the add label; the CheckMyFavorEvent sent
                                        // below switches it to delete if the title is already a
                                        // favorite.
                                        mAddFavorAction.setLabel1(getResources().getString(R.string.detail_add_favor));
                                        // Sparse adapter keys set the on-screen order. For
                                        // vip_status "1", keys 0, 1 and 3 give preview, add favor
                                        // and pay; otherwise keys 0, 1 and 2 give play, add favor
                                        // and pay. In both layouts the favor action is at position
                                        // 1, which the favorite handlers read.
                                        SparseArrayObjectAdapter adapter = new SparseArrayObjectAdapter();
                                        adapter.set(0, mPlayAction);
                                        adapter.set(1, mAddFavorAction);
                                        if (mSelectedMovie.getVip_status().equals("1")) {
                                            mPlayAction.setLabel1(getResources().getString(R.string.detail_preview));
                                            mPlanAction.setLabel1(getString(R.string.main_tag_online_pay_vip));
                                            adapter.set(3, mPlanAction);
                                        } else {
                                            mPlayAction.setLabel1(getResources().getString(R.string.detail_play));
                                            mPlanAction.setLabel1(getString(R.string.main_tag_online_pay_vip));
                                            adapter.set(2, mPlanAction);
                                        }
                                        mDetailsOverviewRow.setActionsAdapter(adapter);
                                        updateBackground(mSelectedMovie.bg_img);
                                        // Clicks on cards in the related row open another detail
                                        // screen through ItemViewClickedListener.
                                        setOnItemViewClickedListener(new ItemViewClickedListener());
                                        // Related titles are requested by the movie's tag id, and
                                        // their reply installs the adapter. The favorite check is
                                        // sent right after and sets the favor label when it
                                        // returns.
                                        GetFooterADEvent getFooterADEvent = new GetFooterADEvent(mSelectedMovie.getTag_id(), mTagContentObject.getMovie_id(), getActivity());
                                        getFooterADEvent.setHandler(mHandler);
                                        ConnectionService.getInstance().addAction(getFooterADEvent, getActivity());
                                        CheckMyFavorEvent checkMyFavorEvent = new CheckMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                                        checkMyFavorEvent.setHandler(mHandler);
                                        ConnectionService.getInstance().addAction(checkMyFavorEvent, getActivity());
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            }
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (getClassName(msg).equals(CheckMyFavorEvent.class.getName())) {
                // G001 marks the title as not a favorite and G000 marks it as a favorite; other
                // statuses change nothing. Each case relabels the overview action at position 1
                // and refreshes page row 0.
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList nodeList = root.getElementsByTagName("status");
                            if (nodeList.getLength() > 0) {
                                String status = nodeList.item(0).getFirstChild().getNodeValue();
                                if (status.equals("G001")) {
                                    ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_add_favor));
                                    mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                    mIsMyFavor = false;
                                    netflixLikePresenter.setFavoriteStatus(false);
                                    // mAdapter is null until the related-titles reply arrives, so
                                    // the page row refresh is skipped when this reply comes first.
                                    if (mAdapter != null) mAdapter.notifyArrayItemRangeChanged(0, 1);
                                } else if (status.equals("G000")) {
                                    ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_delete_favor));
                                    mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                    mIsMyFavor = true;
                                    netflixLikePresenter.setFavoriteStatus(true);
                                    if (mAdapter != null) mAdapter.notifyArrayItemRangeChanged(0, 1);
                                }
                            }
                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            } else if (getClassName(msg).equals(GetFooterADEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // Each list element becomes one TagContentObject; for example, three
                            // list elements give a row of three cards in shuffled order.
                            NodeList nodeList = root.getElementsByTagName("list");
                            if (nodeList.getLength() > 0) {
                                List<TagContentObject> relatedMovieList = new ArrayList<TagContentObject>();
                                TagContentObject relatedMovie;
                                for (int i = 0; i < nodeList.getLength(); i++) {
                                    relatedMovie = new TagContentObject();
                                    relatedMovie.setDatas(nodeList.item(i).getChildNodes());

                                    relatedMovieList.add(relatedMovie);
                                }

                                // With no list elements, mRelateListRow keeps its previous value,
                                // null on the first load, and only the page row is shown.
                                setupMovieListRow(relatedMovieList);
                            }
                            // Runs whether or not related titles were found, so the page row
                            // appears even without them.
                            setupMovieListRowPresenter();
                            setupAdapter();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }

                        break;
                    default: // the related movies failed: the details rows still show
                        setupMovieListRowPresenter();
                        setupAdapter();
                        break;
                }
            } else if (getClassName(msg).equals(AddMyFavorEvent.class.getName())) {
                // Status F000 marks the title as a favorite and switches the overview label to
                // delete. Any message element is shown as a toast whatever the status, so a
                // refusal still reaches the user.
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList nodeList = root.getElementsByTagName("status");
                            NodeList msg_node = root.getElementsByTagName("message");
                            if (nodeList.getLength() > 0) {
                                String status = nodeList.item(0).getFirstChild().getNodeValue();
                                if (status.equals("F000")) {
                                    ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_delete_favor));
                                    mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                    mIsMyFavor = true;
                                    netflixLikePresenter.setFavoriteStatus(true);
                                    mAdapter.notifyArrayItemRangeChanged(0, 1);
                                }
                            }
                            if (msg_node.getLength() > 0) {
                                String msg_str = msg_node.item(0).getFirstChild().getNodeValue();
                                Toast.makeText(getActivity(), msg_str, Toast.LENGTH_SHORT).show();
                            }
                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
            } else if (getClassName(msg).equals(DeleteFavorEvent.class.getName())) {
                // Status G003 marks the title as not a favorite and restores the add label; any
                // message element is shown as a toast, as in the add reply.
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList nodeList = root.getElementsByTagName("status");
                            NodeList msg_node = root.getElementsByTagName("message");
                            if (nodeList.getLength() > 0) {
                                String status = nodeList.item(0).getFirstChild().getNodeValue();
                                if (status.equals("G003")) {
                                    ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_add_favor));
                                    mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                    mIsMyFavor = false;
                                    netflixLikePresenter.setFavoriteStatus(false);
                                    mAdapter.notifyArrayItemRangeChanged(0, 1);
                                }
                            }
                            if (msg_node.getLength() > 0) {
                                String msg_str = msg_node.item(0).getFirstChild().getNodeValue();
                                Toast.makeText(getActivity(), msg_str, Toast.LENGTH_SHORT).show();
                            }
                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Handles clicks from inside the page row. AddFavorite, DeleteFavorite and OnlinePay first
     * need a stored card number; without one the member center opens and the method returns. Play,
     * Performer and Tag skip that check.
     */
    @Override
    public void onActionClick(NetflixLikePresenter.Action action, BaseObject obj) {
        List<NetflixLikePresenter.Action> actionListUserStatus = Arrays.asList(NetflixLikePresenter.Action.AddFavorite, NetflixLikePresenter.Action.DeleteFavorite, NetflixLikePresenter.Action.OnlinePay);
        if (actionListUserStatus.contains(action)) {
            SharedPreference share = new SharedPreference(getActivity());
            if (share.getString("card_num", "").isEmpty()) {
                Intent intent = new Intent(getActivity(), SimpleActivity.class);
                intent.putExtra("fragment_page", FragmentPage.MEMBER_CENTER.getValue());
                startActivity(intent);
                return;
            }
        }
        PerformerObject performerObject = null;
        TagObject tagObject = null;
        switch (action) {
            case Play:
                VideoPlayerActivity.play(getActivity(), mSelectedMovie.getTitle(), mSelectedMovie.getMoveList(), mTagContentObject.getMovie_id(), mSelectedMovie.getMovie_caption());
                break;
            // Unlike the overview favor action, the page row picks add or delete itself, so
            // mIsMyFavor is not consulted on this path.
            case AddFavorite:
                AddMyFavorEvent addMyFavorEvent = new AddMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                addMyFavorEvent.setHandler(mHandler);
                ConnectionService.getInstance().addAction(addMyFavorEvent, getActivity());
                break;
            case DeleteFavorite:
                DeleteFavorEvent deleteFavorEvent = new DeleteFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                deleteFavorEvent.setHandler(mHandler);
                ConnectionService.getInstance().addAction(deleteFavorEvent, getActivity());
                break;
            case OnlinePay:
                Intent intent = new Intent(getActivity(), SimpleActivity.class);
                intent.putExtra("fragment_page", FragmentPage.ONLINE_PAY.getValue());
                startActivity(intent);
                break;
            case Performer:
                // The cast expects obj to be a PerformerObject for Performer and a TagObject for
                // Tag.
                performerObject = (PerformerObject) obj;
                Intent intentPer = new Intent(getActivity(), MoreActivity.class);
                // The fragment's own mTagContentObject is changed in place and sent as "Movie".
                // Its movie id is untouched, so later requests from this screen still target the
                // same title.
                mTagContentObject.setPerformer_id(performerObject.performer_id);
                mTagContentObject.setPerformer_name(performerObject.performer_name);
                intentPer.putExtra("Movie", mTagContentObject);
                // This Type value makes MoreActivity list by performer; the Tag case below passes
                // PageType.TAG and the tag fields instead.
                intentPer.putExtra("Type", PageType.PERFORMER.getValue());
                getActivity().startActivity(intentPer);
                break;
            case Tag:
                tagObject = (TagObject) obj;
                Intent intentTag = new Intent(getActivity(), MoreActivity.class);
                mTagContentObject.setTag_id(tagObject.tag_id);
                mTagContentObject.setTag_name(tagObject.name);
                intentTag.putExtra("Movie", mTagContentObject);
                intentTag.putExtra("Type", PageType.TAG.getValue());
                getActivity().startActivity(intentTag);
                break;

        }
    }

    /**
     * Opens a new DetailsActivity for a clicked related title, passing it under the same "Movie"
     * key that onCreate reads; items of other types are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof TagContentObject) {
                TagContentObject movie = (TagContentObject) item;
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", movie);
                getActivity().startActivity(intent);
            }
        }

    }
}
