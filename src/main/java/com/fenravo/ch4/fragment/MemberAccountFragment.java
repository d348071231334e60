/*
 * Shows the signed-in member's email and subscription grid, and logs out on a button click.
 * onViewCreated binds the views with ButterKnife and wires the logout button. onActivityCreated
 * runs after that and queues a GetMemberInfoEvent on the shared ConnectionService with
 * mEventHandler as its handler. The handler parses the XML reply with DOM, puts the first email
 * into username, and turns each list element into a MemberSubscribeObject in mGridData, which a
 * new MemberChannelAdapter shows in gridview. When there is no list element, subNO and a toast are
 * shown instead. Logout calls SharedPreference.remove() and restarts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.adapters.MemberChannelAdapter;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetMemberInfoEvent;
import com.fenravo.ch4.model.MemberCenterObject;
import com.fenravo.ch4.model.MemberSubscribeObject;
import com.fenravo.ch4.tool.SharedPreference;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Registered as click listener only on buttonlogout. It is not set as a focus listener on any view
 * here, and its onFocusChange does nothing.
 */
public class MemberAccountFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "TAG_FRAGMENT";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ClassPresenterSelector mPresenterSelector;
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter mAdapter;
    private Context mContext;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private ListRow mRelateListRow;
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_FAVOR = 2;
    private static final int ACTION_BUY_VIP = 3;
    private static final int ACTION_PLAN_VIP = 4;
    private static final int DETAIL_THUMB_WIDTH = 256;
    private static final int DETAIL_THUMB_HEIGHT = 316;
    private DetailsOverviewRow mDetailsOverviewRow;
    long animationDuration = 600;

    private LayoutInflater mInflater;
    FragmentManager fragmentManager;

    /**
     * Read from the arguments in onCreate. newInstance attaches no arguments, so both stay null
     * for fragments made through it.
     */
    private String mParam1;
    private String mParam2;
    private int mType = 0;

    TextView username;

    GridView gridview;

    TextView subNO;

    Button buttonlogout;

    private ArrayList<MemberSubscribeObject> list = new ArrayList<MemberSubscribeObject>();
    /**
     * Backing list for the grid adapter. It is never cleared, so each successful member-info reply
     * appends its items after those of earlier replies.
     */
    private ArrayList<MemberSubscribeObject> mGridData = new ArrayList<MemberSubscribeObject>();

    private static final int NUM_COLUMNS = 3;

    /**
     * Replaced by a new adapter on every reply that has at least one list element.
     */
    private MemberChannelAdapter mGridAdapter;

    public MemberAccountFragment() {
        // Required empty public constructor
    }

    public static MemberAccountFragment newInstance() {
        return new MemberAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no Bundle was set, as with newInstance, so nothing is read
        // then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInflater = LayoutInflater.from(getActivity());
        // The handler is attached before the event is queued so the reply reaches mEventHandler. A
        // new request is queued each time onActivityCreated runs.
        GetMemberInfoEvent getMemberInfoEvent = new GetMemberInfoEvent(getActivity());
        getMemberInfoEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(getMemberInfoEvent, getActivity());
        // Relies on ButterKnife having bound gridview in onViewCreated, which runs first. An alpha
        // of 0 makes the grid's selector drawable invisible, so the focused cell shows no default
        // highlight.
        gridview.getSelector().setAlpha(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_fragment_member_account, container, false);
        return view;
    }

    Animation scaleAnimation;
    Animation beforeAnimation;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before setOnClickListener, because buttonlogout is null until the binding
        // fills it.
        ButterKnife.bind(this, view);
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaleanim);
        beforeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.beforeanim);
        buttonlogout.setOnClickListener(this);

    }

    final float startSize = 40f;
    final float endSize = 20f;

    public void onFocusChange(View v, boolean hasFocus) {


    }

    @Override
    public void onClick(View v) {

        // Every click reaching this listener is a logout: the preference store's remove() is
        // called first, then MainActivity is started.
        SharedPreference sharedPreference = new SharedPreference(this.getActivity());
        sharedPreference.remove();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
        // one included, are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    // Parses the member info XML and fills the subscription grid
    EventHandler mEventHandler = new EventHandler() {
        // getClassName comes from EventHandler. It is compared with GetMemberInfoEvent's class
        // name, so replies of other event types fall through untouched.
        @Override
        public void dispatchMessage(Message msg) {
            // Only replies from GetMemberInfoEvent that carry what SUCCESS are handled; every other
            // message is ignored.
            if (getClassName(msg).equals(GetMemberInfoEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // Rejecting DOCTYPE declarations makes parse throw a SAXException for any
                        // reply that carries one, so no DTD or declared entities are processed. A
                        // parser without this feature keeps its defaults.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        // feature not supported by this parser
                    }
                    DocumentBuilder db;
                    try {
                        db = factory.newDocumentBuilder();
                        // The reply body in msg.obj must be a String. It is converted to UTF-8
                        // bytes so the parser reads it as a byte stream.
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        // getElementsByTagName on the root searches all descendants, not only
                        // direct children, so the first matching tag anywhere in the reply is
                        // used. With no email element, item(0) returns null and the read below
                        // throws a NullPointerException, which the catch blocks do not handle.
                        Element element = doc.getDocumentElement();
                        // An empty email element gives "" here, so the null check below can never
                        // see a null email.
                        String email = element.getElementsByTagName("email").item(0).getTextContent();
                        // Reads the same first email element as the line above, so email and
                        // email2 hold the same text.
                        String email2 = element.getElementsByTagName("email").item(0).getTextContent();

                        // member is local. Only its email is displayed; name and photo are set but
                        // not read in this method.
                        MemberCenterObject member = new MemberCenterObject();
                        // When both values are null nothing is shown; when only email2 is null the
                        // email is still used.
                        if(email2==null && email == null) {
                        }else{
                            member.setEmail(email);
                            Log.d("emailString", email + "");
                            Log.d("emailString2", email2 + "");
                            member.getEmail();
                            username.setText(member.getEmail());
                        }

                        // A missing name or photo element is skipped.
                        if (element.getElementsByTagName("name").getLength() > 0)
                            member.setName(element.getElementsByTagName("name").item(0).getTextContent());
                        if (element.getElementsByTagName("photo").getLength() > 0)
                            member.setPhoto(element.getElementsByTagName("photo").item(0).getTextContent());

                        MemberSubscribeObject gridItem;
                        // Gives one grid cell per list element in document order. For example, a
                        // reply with three list elements adds three MemberSubscribeObjects and
                        // shows three cells.
                        NodeList sub_list = element.getElementsByTagName("list");
                        if (sub_list.getLength() > 0) {
                            for(int i = 0; i < sub_list.getLength(); i++ ){

                                // Nodes returned by getElementsByTagName are elements, so this
                                // cast holds.
                                Element subscriptionElement = (Element) sub_list.item(i);
                                System.out.println("App_Name: " + subscriptionElement);
                                // Each list element must contain app_name, app_img, expiry_date
                                // and app_download_url, because a missing one makes item(0) null.
                                // These values are only logged or dropped; the grid item gets its
                                // data from setDatas below.
                                String App_Name = subscriptionElement.getElementsByTagName("app_name").item(0).getTextContent();
                                System.out.println("App_Name: " + App_Name);
                                String App_img = subscriptionElement.getElementsByTagName("app_img").item(0).getTextContent();
                                System.out.println("App_img: " + App_img);
                                String date = subscriptionElement.getElementsByTagName("expiry_date").item(0).getTextContent();
                                System.out.println("date: " + date);
                                String download = subscriptionElement.getElementsByTagName("app_download_url").item(0).getTextContent();

                                gridItem = new MemberSubscribeObject();
                                // getChildNodes is the element's live child list, including
                                // whitespace text nodes between tags, and it is passed on as is.
                                gridItem.setDatas(sub_list.item(i).getChildNodes());
                                mGridData.add(gridItem);
                            }
                            // Built after the loop so the adapter starts with every item collected
                            // so far. Each cell uses the grid_single layout.
                            mGridAdapter = new MemberChannelAdapter(getActivity(), R.layout.grid_single, mGridData);
                            gridview.setAdapter(mGridAdapter);
                        }
                        else {
                            // For an empty subscription list, subNO is shown and a short toast
                            // shows member_no_subscribe. Nothing here hides subNO again.
                            subNO.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), getString(R.string.member_no_subscribe), Toast.LENGTH_SHORT).show();
                        }

                    } catch (SAXException e) {
                        // Parse and I/O failures are only printed, and the views keep whatever
                        // they showed before.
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
}
