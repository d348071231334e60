/*
 * Shows a payment page in a WebView. onCreate queues a PayInfoDataEvent through ConnectionService.
 * The reply reaches mHandler, which parses the XML, fills a PayInfoObject from the children of the
 * first list element and loads PAY_URL with user id, product type and token added as query
 * parameters. Failed replies, parse errors or a missing list element leave the WebView empty.
 */
package com.fenravo.ch4.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.PayInfoDataEvent;
import com.fenravo.ch4.model.PayInfoObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebViewActivity extends Activity {
    public static final String DEMO_URL = "https://sit.ottservice.example/OttWeb/web/paymentMonOption.html";
    /**
     * Read once at class load: the ch4.pay_url system property when set, otherwise the built-in
     * default.
     */
    public static final String PAY_URL = System.getProperty("ch4.pay_url", "https://services.ottservice.example/OttWeb/web/paymentMonOption.html");
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        // Set before any loadUrl, so script on the page loaded later in mHandler can run.
        webSettings.setJavaScriptEnabled(true);

        PayInfoDataEvent mPayInfoDataEvent = new PayInfoDataEvent(this);
        mPayInfoDataEvent.setHandler(mHandler);
        // The reply is delivered to mHandler; no page is loaded until it succeeds.
        ConnectionService.getInstance().addAction(mPayInfoDataEvent, this);


    }

    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message message) {
            if (message.what == ConnectionPostEvent.SUCCESS) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db;
                try {
                    db = dbf.newDocumentBuilder();
                    InputStream stream = new ByteArrayInputStream(((String) message.obj).getBytes("utf-8"));
                    org.w3c.dom.Document doc = db.parse(new org.xml.sax.InputSource(stream));
                    org.w3c.dom.Element root = doc.getDocumentElement();
                    NodeList listNodes = root.getElementsByTagName("list");

                    // Only the first list element is used. Without one, nothing is loaded.
                    if (listNodes.getLength() > 0) {
                        org.w3c.dom.Element listEL = (org.w3c.dom.Element) listNodes.item(0);
                        NodeList datas = listEL.getChildNodes();
                        PayInfoObject mPayInfoObject = new PayInfoObject();
                        mPayInfoObject.setDatas(datas);

                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of handing it to a browser.
                        myWebView.setWebViewClient(new WebViewClient());
                        // The values are appended as they are. For example, user id u1, product
                        // type 2 and token t give PAY_URL?user_id=u1&prod_type=2&token=t.
                        myWebView.loadUrl(PAY_URL + "?user_id=" + mPayInfoObject.getUser_id()
                                + "&prod_type=" + mPayInfoObject.getProd_type()
                                + "&token=" + mPayInfoObject.getToken());
                    }
                } catch (SAXException e) {
                    // Each parse error is only printed, and the page stays blank.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
