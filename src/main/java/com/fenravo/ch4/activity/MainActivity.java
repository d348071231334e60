/*
 * Home screen for a D-pad driven UI. On creation it queues a status check and an announcement
 * request with the shared ConnectionService, logs a screen view to Google Analytics and Firebase,
 * and builds a horizontal row of top actions. A click on an action goes through onActionClick,
 * which first sends actions that need login to the member-center page when no card number is
 * stored, and otherwise starts the matching activity, usually SimpleActivity with a fragment_page
 * extra. The announcement reply comes back through mHandler, which parses the XML body and shows
 * either a text dialog or an image dialog. Arrow keys are rate-limited in dispatchKeyEvent using
 * the clickTime field.
 */
package com.fenravo.ch4.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.CheckStatusEvent;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetAnnouncementEvent;
import com.fenravo.ch4.presenter.TopAction;
import com.fenravo.ch4.presenter.TopActionPresenter;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.SharedPreference;
import com.fenravo.ch4.tool.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainActivity extends BaseActivity implements TopActionPresenter.ActionListener{
    private HorizontalGridView hgvTopAction;
    public static String IndexContent = "";
    private static GoogleAnalytics sAnalytics;
    /**
     * Static, so every instance of this activity shares one tracker; getDefaultTracker creates it
     * lazily on first use.
     */
    private static Tracker sTracker;
    /**
     * Creates the tracker on the first call and returns the cached static one afterwards; the
     * GoogleAnalytics instance is fetched on every call but only used while sTracker is still
     * null.
     */
    synchronized public Tracker getDefaultTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        if (sTracker == null) {
            sTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }

        return sTracker;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The status check is queued before the announcement request, and both go to the singleton
        // ConnectionService with this activity as context.
        CheckStatusEvent action = new CheckStatusEvent(this);
        ConnectionService.getInstance().addAction(action,this);

        GetAnnouncementEvent evt = new GetAnnouncementEvent();
        // The announcement reply is delivered to mHandler, which recognises it by the event's
        // class name.
        evt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(evt,this);

		Tracker t = this.getDefaultTracker();
        t.setScreenName("首頁");
        t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(2, "3").build());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Uses the same screen name as the Analytics tracker above, so both services report the
        // same home screen.
        mFirebaseAnalytics.setCurrentScreen(this, "首頁", null);

        // Runs after setContentView because it looks up the grid view in activity_main and
        // requests focus on it.
        setUpTopActionMenu();
    }
    /**
     * Assigned in onCreate, so it stays null until onCreate has run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Time in ms of the last accepted arrow key; it starts at 0, so the first press always passes.
     */
    long clickTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {

        // throttle D-pad navigation to one key per 150 ms
        if(e.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT
                || e.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT
                || e.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP
                || e.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN)
        {
            // Example: a press accepted at t=1000 followed by one at t=1100 gives 100 < 150, so
            // the second is consumed and never reaches the views; one at t=1160 gives 160, passes,
            // and resets clickTime to 1160. Key-down and key-up events both go through this check.
            long spendTime = System.currentTimeMillis() - clickTime;
            if(spendTime < 150)
                return true;

            clickTime = System.currentTimeMillis();
        }

        // Non-arrow keys, and arrow keys that pass the throttle, get normal dispatch.
        return super.dispatchKeyEvent(e);
    }


    private void setUpTopActionMenu(){
        hgvTopAction = (HorizontalGridView)findViewById(R.id.widget_grid_view);
        // 20 dp is converted to pixels so the gap between actions scales with screen density.
        hgvTopAction.setHorizontalSpacing(Utils.convertDpToPixel(this, 20));

        TopActionPresenter topActionPresenter = new TopActionPresenter(this);
        // The presenter renders each TopAction, the ArrayObjectAdapter holds the items, and the
        // ItemBridgeAdapter connects them to the RecyclerView-based grid.
        ArrayObjectAdapter topActionAdapter = new ArrayObjectAdapter(topActionPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(topActionAdapter);

        // Inserts all actions from TopAction.getAllAction at index 0, keeping the order they are
        // returned in.
        topActionAdapter.addAll(0,TopAction.getAllAction());

        hgvTopAction.setAdapter(itemBridgeAdapter);

        //用兩種方式來選這個 row 為起始 focus row
        hgvTopAction.setSelectedPosition(1);
        hgvTopAction.requestFocus();
    }

    /**
     * Login gate: for an action flagged needLogin, an empty stored card_num (a missing key also
     * reads as empty) opens the member-center page instead, and the requested action is not run,
     * so the user must click it again after logging in.
     */
    @Override
    public void onActionClick(TopAction action) {
        // start fragment
        if(action.needLogin()){
            SharedPreference sp = new SharedPreference(this);
            String cardNum = sp.getString("card_num", "");
            if(cardNum.isEmpty()) {

                Intent intent = new Intent(this, SimpleActivity.class);
                intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                startActivity(intent);

                return;
            }
        }

        // Search and MyFavorite open their own activities, and MyFavorite passes the FAVOR page
        // type under MoreActivity.TYPE. Each other listed case opens SimpleActivity with a
        // fragment_page value that SimpleActivity maps to a fragment. Actions with no case do
        // nothing.
        switch (action) {
            case Search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;

            case MyFavorite:
                Intent MoreIntent = new Intent(this, MoreActivity.class);
                MoreIntent.putExtra(MoreActivity.TYPE, Constants.PageType.FAVOR.getValue());
                startActivity(MoreIntent);
                break;
            case MyAccountAndLogin:

                Intent mActIntent = new Intent(this, SimpleActivity.class);
                mActIntent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                startActivity(mActIntent);
                break;

            case SerialNumberStart:

                Intent vipIntent = new Intent(this, SimpleActivity.class);
                vipIntent.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
                startActivity(vipIntent);
                break;

            case OnlinePurchase:

                Intent onLineIntent = new Intent(this, SimpleActivity.class);
                onLineIntent.putExtra("fragment_page", Constants.FragmentPage.ONLINE_PAY.getValue());
                startActivity(onLineIntent);
                break;

            case OfficialDownload:
                Intent IbiDownLoadApp = new Intent(this, SimpleActivity.class);
                IbiDownLoadApp.putExtra("fragment_page", Constants.FragmentPage.DOWNLOAD_IBIZA.getValue());
                startActivity(IbiDownLoadApp);
                break;

            case LockPattern:
                Intent LockIntent = new Intent(this, SimpleActivity.class);
                LockIntent.putExtra("fragment_page", Constants.FragmentPage.SETTING_PASSCODE.getValue());
                startActivity(LockIntent);
                break;

            case LANGUAGE_SETTTING:
                Intent languageIntent = new Intent(this, SimpleActivity.class);
                languageIntent.putExtra("fragment_page", Constants.FragmentPage.LANGUAGE_SETTTING.getValue());
                startActivity(languageIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the pb_loading spinner; endLoading below hides it with GONE, so it takes no layout
     * space while hidden.
     */
    public void startLoading() {
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_loading);
        pb.setVisibility(View.VISIBLE);
    }

    public void endLoading() {
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_loading);
        pb.setVisibility(View.GONE);
    }

    /**
     * Acts only on a successful reply from GetAnnouncementEvent, matched by class name, and
     * ignores every other message. It expects msg.obj to hold the XML response as a String.
     */
    EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(getClassName(msg).equals(GetAnnouncementEvent.class.getName()) &&  msg.what == ConnectionPostEvent.SUCCESS)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                DocumentBuilder db;
                try {

                    db = factory.newDocumentBuilder();
                    // The response string is re-encoded as UTF-8 bytes so the parser reads it in a
                    // known encoding.
                    Document dom = db.parse(new InputSource(
                            new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                    Element docElement = dom.getDocumentElement();

                    // Only the first status element is read; if there is none, no dialog is shown.
                    NodeList nl = docElement.getElementsByTagName("status");
                    if(nl.getLength() > 0)
                    {
                        String status = nl.item(0).getTextContent();
                        // Any status other than N001 skips the dialog.
                        if(status.equals("N001"))
                        {
                            nl = docElement.getElementsByTagName("ann_type");

                            // An ann_type of 3 returns before any dialog. Otherwise export_type
                            // decides the dialog: 1 shows the announcement text, and any other
                            // value shows the image named in announcement_img.
                            if(nl.item(0).getTextContent().equals("3"))
                                return;

                            nl = docElement.getElementsByTagName("export_type");


                            if(nl.item(0).getTextContent().equals("1"))
                            {
                                //msg
                                Element announcement = (Element)docElement.getElementsByTagName("announcement").item(0);
                                String announcementMsg = announcement.getTextContent();

                                //show msg
                                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                                // Inflated with a null parent because the AlertDialog supplies the
                                // window that hosts the view.
                                View v = inflater.inflate(R.layout.dialog_msg, null);
                                final TextView textContent = (TextView)v.findViewById(R.id.alert_msg);
                                textContent.setText(announcementMsg);

                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                        .setView(v)
                                        .show();
                                // Called after show() so the size applies to the displayed window;
                                // the text dialog is fixed at 900 by 600 pixels.
                                dialog.getWindow().setLayout(900, 600);
                                // Lets the back key dismiss the dialog as well as the cancel
                                // button.
                                dialog.setCancelable(true);

                                // dialog_msg must contain alert_cancel; its listener closes the
                                // dialog captured above.
                                Button btnCancel = (Button)v.findViewById(R.id.alert_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            else
                            {
                                //img
                                Element img = (Element)docElement.getElementsByTagName("announcement_img").item(0);
                                String announcementImg = img.getTextContent();

                                //show img
                                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                                View v = inflater.inflate(R.layout.dialog_pic, null);
                                final ImageView imgPic = (ImageView)v.findViewById(R.id.alert_pic);

                                // Glide loads the announcement_img value asynchronously, so the
                                // dialog can appear before the picture does.
                                Glide.with(MainActivity.this).load(announcementImg).into(imgPic);

                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                        .setView(v)
                                        .show();
                                // A transparent window background and a full-screen size leave
                                // only the picture layout visible.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);

                                Button btnCancel = (Button)v.findViewById(R.id.alert_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }

                    }
                    nl = docElement.getElementsByTagName("export_type");

                }
                catch (SAXException e3) {
                    e3.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                } catch (ParserConfigurationException e3) {
                    e3.printStackTrace();
                }


            }
        }
    };
}
