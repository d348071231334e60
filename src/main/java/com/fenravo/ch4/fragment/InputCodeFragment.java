/*
 * Collects a code from the user and submits it as a GetVipEvent, either with D-pad center or Enter
 * in the text field or with the submit button. The reply reaches mEventHandler, which reads the
 * first status and message elements of its XML body. Status M000 sets RESULT_OK on the host
 * activity and finishes it, and any non-empty message is shown as a toast.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetVipEvent;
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

public class InputCodeFragment extends Fragment {


    @BindView(R.id.inputCode)
    EditText inputCode;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    public InputCodeFragment() {

    }

    public static InputCodeFragment newInstance() {
        return new InputCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_fragment_inputcode, container, false);

        // Binds inputCode and btnSubmit; onViewCreated uses inputCode, so binding must happen
        // before the view is returned.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputCode.requestFocus();
        inputCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Only the key-down half of a press sends, so one press makes one request;
                        // an empty field sends nothing.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && inputCode.length() > 0) {
                            GetVipEvent getVipEvent = new GetVipEvent(inputCode.getText().toString(), getActivity());
                            getVipEvent.setHandler(mEventHandler);
                            ConnectionService.getInstance().addAction(getVipEvent, getActivity());
                        }
                        break;

                }
                // Returning false leaves the key unconsumed, so the EditText still applies its
                // default handling after the request is queued.
                return false;
            }
        });
    }

    @OnClick(R.id.btnSubmit)
    public void onViewClicked() {
        // Same request as the key path, with the same guard against an empty field.
        if (inputCode.length() > 0) {
            GetVipEvent getVipEvent = new GetVipEvent(inputCode.getText().toString(), getActivity());
            getVipEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(getVipEvent, getActivity());
        }
    }

    EventHandler mEventHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            Document doc;
            Element root;
            NodeList list_role;
            InputSource inp;

            // A reply that arrives after the screen was left (no activity) is dropped.
            if (getClassName(msg).equals(GetVipEvent.class.getName()) && msg.what == ConnectionPostEvent.SUCCESS && getActivity() != null) {
                factory = DocumentBuilderFactory.newInstance();
                try {
                    builder = factory.newDocumentBuilder();
                    inp = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                    doc = builder.parse(inp);
                    root = doc.getDocumentElement();

                    // Only the first status and message elements are read, each through the value
                    // of its first child node. The message is looked up only when a status element
                    // exists, so a reply without status shows no toast.
                    list_role = root.getElementsByTagName("status");
                    NodeList listMessagee = root.getElementsByTagName("message");

                    String status = "";
                    String message = "";
                    if (list_role.getLength() > 0) {
                        status = list_role.item(0).getFirstChild().getNodeValue();
                        if (listMessagee.getLength() > 0) {
                            message = listMessagee.item(0).getFirstChild().getNodeValue();
                        }
                        // The result is set before finish so that the caller receives RESULT_OK.
                        // The toast below still runs after finish is requested, using the same
                        // activity as its context.
                        if (status.equals("M000")) {
                            Intent returnIntent = new Intent();
                            getActivity().setResult(getActivity().RESULT_OK, returnIntent);
                            getActivity().finish();
                        }
                        if (!message.isEmpty()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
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


}
