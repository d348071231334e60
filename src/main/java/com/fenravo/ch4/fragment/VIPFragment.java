/*
 * Shows the user's VIP status and offers a button to buy or extend it. On view creation, and again
 * when the purchase page returns RESULT_OK, a GetOrderStatusEvent is handed to ConnectionService
 * with mEventHandler attached. On a SUCCESS message for that event, the handler parses the reply
 * as XML. When the status is L000, it passes expire_date to Utility.setExpireDay, reads the value
 * back into mExpire and sets the button and status texts. mExpire is the state shared between the
 * handler and onClick, with "-" meaning no VIP.
 */
package com.fenravo.ch4.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetOrderStatusEvent;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.Utility;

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

public class VIPFragment extends Fragment {
    /**
     * Empty until a successful reply sets it; "-" means no VIP, and any other value is shown as
     * the expiry.
     */
    private String mExpire = "";
    /**
     * Request code for the purchase page, checked in onActivityResult.
     */
    private static final int REQUEST_VIP = 10033;
    TextView txtVipStatus;
    Button btnSubmit;

    public static VIPFragment newInstance() {
        return new VIPFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.view_fragment_vip, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request runs on every view creation, so the labels keep their layout text until the
        // reply is handled.
        GetOrderStatusEvent getOrderStatusEvent = new GetOrderStatusEvent(getActivity());
        getOrderStatusEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(getOrderStatusEvent, getActivity());
    }

    public void onClick() {
        // Both branches start SimpleActivity with fragment_page set to the BUY_VIP value and wait
        // for a result under REQUEST_VIP; mExpire only selects which branch runs.
        if(mExpire.equals("-")) {
            Intent  intent = new Intent(getActivity(), SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
            startActivityForResult(intent, REQUEST_VIP);
        } else { // click add VIP time
            Intent  intent = new Intent(getActivity(), SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
            startActivityForResult(intent, REQUEST_VIP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result from the purchase page fetches the status again; a cancelled
        // page leaves the shown status as it was.
        if((requestCode == REQUEST_VIP) && (resultCode == Activity.RESULT_OK)) {
            GetOrderStatusEvent getOrderStatusEvent = new GetOrderStatusEvent(getActivity());
            getOrderStatusEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(getOrderStatusEvent, getActivity());
        }
    }

    /**
     * Receives ConnectionService results; messages other than SUCCESS, and successes for other
     * event classes, are ignored.
     */
    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ConnectionPostEvent.SUCCESS:
                    if(getClassName(msg).equals(GetOrderStatusEvent.class.getName())){
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

                        try {
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            // msg.obj is cast to String as the response body and encoded as UTF-8
                            // bytes for the parser.
                            InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                            Document doc = db.parse(is);
                            Element root = doc.getDocumentElement();

                            // getElementsByTagName searches the whole tree, and only the first
                            // status and expire_date elements are read.
                            NodeList nlStatus = root.getElementsByTagName("status");
                            NodeList nlExpire = root.getElementsByTagName("expire_date");

                            if(nlStatus.getLength() > 0) {
                                // Any status other than L000, or a reply without expire_date,
                                // leaves mExpire and the labels unchanged.
                                if (nlStatus.item(0).getFirstChild().getNodeValue().equals("L000")) {
                                    if (nlExpire.getLength() > 0) {
                                        Utility.setExpireDay(nlExpire.item(0).getFirstChild().getNodeValue());
                                        // mExpire is read back through getExpireDay rather than
                                        // taken from the node text, so the stored value is what
                                        // the screen shows and onClick tests.
                                        mExpire = Utility.getExpireDay();

                                        if (mExpire.equals("-")){
                                            btnSubmit.setText(getString(R.string.vip_subscript_vip));
                                            txtVipStatus.setText(getString(R.string.vip_none_vip));
                                        } else {
                                            btnSubmit.setText(getString(R.string.vip_add_vip));
                                            txtVipStatus.setText(getString(R.string.vip_expire_time, mExpire));
                                        }
                                    }
                                }
                            }
                        } catch(SAXException e) {
                            // Parse failures are only printed; the labels keep their previous
                            // text.
                            e.printStackTrace();
                        } catch(IOException e) {
                            e.printStackTrace();
                        } catch(ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
}
