/*
 * Runs a one-screen card-number login. A click with non-empty input saves the number, queues a
 * GetMemberInfoEvent through ConnectionService and waits. mEventHandler parses the XML reply and
 * either moves on to the My account page or puts the old number back. The save and the undo share
 * mSharedPreference and mOldCardNum, so the handler relies on onViewClicked having run first.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetMemberInfoEvent;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.SharedPreference;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Logs a member in by card number: the typed number is stored as card_num and checked with
 * get_member_info; a reply with an email opens My account, anything else puts the previous
 * card_num back and toasts the reply's message.
 */
public class MemberLoginFragment extends Fragment {

    EditText inputCardNum;
    private SharedPreference mSharedPreference;
    private String mOldCardNum;

    public static MemberLoginFragment newInstance() {
        return new MemberLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_fragment_member_login, container, false);
        inputCardNum = (EditText) rootView.findViewById(R.id.inputCardNum);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
        // Focus starts on the input so the number can be typed at once.
        inputCardNum.requestFocus();
        return rootView;
    }

    public void onViewClicked() {
        // An empty field sends nothing and changes no preference.
        if (inputCardNum.length() > 0) {
            mSharedPreference = new SharedPreference(getActivity());
            // The current card_num is kept, or "" when there is none, so a failed login can
            // restore it.
            mOldCardNum = mSharedPreference.getString("card_num", "");
            // Saved before the request is queued, and the reply decides whether it stays. For
            // example, with old "111" and typed "222", a reply with an email keeps "222"; any
            // other outcome restores "111".
            mSharedPreference.setString("card_num", inputCardNum.getText().toString());
            GetMemberInfoEvent getMemberInfoEvent = new GetMemberInfoEvent(getActivity());
            getMemberInfoEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(getMemberInfoEvent, getActivity());
        }
    }

    EventHandler mEventHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Replies of other event classes that reach this handler are ignored.
            if (getClassName(msg).equals(GetMemberInfoEvent.class.getName())) {
                String message = "";
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    try {
                        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))))
                                .getDocumentElement();
                        // An email element anywhere in the reply counts as success. The activity
                        // is finished and the method returns before the restore below, so the
                        // typed number stays saved.
                        if (root.getElementsByTagName("email").getLength() > 0) {
                            Intent intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                            startActivity(intent);
                            getActivity().finish();
                            return;
                        }
                        // Only the text of the first message element is shown.
                        NodeList listMessage = root.getElementsByTagName("message");
                        if (listMessage.getLength() > 0) {
                            message = listMessage.item(0).getTextContent();
                        }
                    } catch (SAXException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (ParserConfigurationException e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached on a failed post, a parse error, or a reply without an email. In each
                // case the previous number is put back.
                mSharedPreference.setString("card_num", mOldCardNum);
                // A failed post or parse error leaves message as "", so the number is restored
                // with no toast.
                if (!message.isEmpty()) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
