/*
 * Drives a two-step choice in one three-column grid. onCreate queues GetPaymentIconListEvent, and
 * mEventHandler serves both that reply and any later GetPayListEvent reply, building a new adapter
 * for each and swapping it in. Clicking a method queues the plan request with that method's
 * price_subscribe_type; clicking a plan starts WebViewActivity. Because each reply replaces the
 * adapter, the plans take the place of the methods on screen.
 */
package com.fenravo.ch4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.fenravo.ch4.PayPresentner;
import com.fenravo.ch4.PaymentIconInfoPresenter;
import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.WebViewActivity;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.GetPayListEvent;
import com.fenravo.ch4.connection.event.GetPaymentIconListEvent;
import com.fenravo.ch4.model.PayObject;
import com.fenravo.ch4.model.PaymentIconInfoObject;
import com.fenravo.ch4.presenter.CustomVerticalGridPresenter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Online pay: the payment methods (get_payment_icon_list) first, then the plans of the chosen
 * method (get_pay_list with its price_subscribe_type); a plan opens the pay web page.
 */
public class PayChooseFragment extends VerticalGridFragment {
    /**
     * Three cards per grid row.
     */
    private static final int NUM_COLUMNS = 3;

    public static PayChooseFragment newInstance() {
        return new PayChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Focused cards zoom at medium size. The grid has no adapter until the first reply
        // arrives.
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(
                FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        setTitle(getString(R.string.main_tag_online_pay_vip));
        setOnItemViewClickedListener(new ItemViewClickedListener());

        GetPaymentIconListEvent e = new GetPaymentIconListEvent(getActivity());
        e.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(e, getActivity());
    }

    EventHandler mEventHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {
            // One handler serves both requests; this flag picks the presenter and the object type
            // for the whole reply.
            boolean isIconList = getClassName(msg).equals(GetPaymentIconListEvent.class.getName());
            // Failed posts and replies of other events leave the screen unchanged.
            if ((isIconList || getClassName(msg).equals(GetPayListEvent.class.getName())) && msg.what == ConnectionPostEvent.SUCCESS) {
                try {
                    NodeList list_role = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))))
                            .getDocumentElement().getElementsByTagName("list");
                    // Each reply gets a fresh adapter, so lists never mix. For example, a methods
                    // reply with four list elements shows four method cards; tapping one and
                    // getting two plans back leaves only those two plans.
                    ArrayObjectAdapter adapter = new ArrayObjectAdapter(isIconList
                            ? new PaymentIconInfoPresenter() : new PayPresentner());
                    for (int i = 0; i < list_role.getLength(); i++) {
                        // The click listener tells the two item kinds apart with instanceof, so
                        // each list holds one kind.
                        if (isIconList) {
                            PaymentIconInfoObject paymentIconInfoObject = new PaymentIconInfoObject();
                            paymentIconInfoObject.setDatas(list_role.item(i).getChildNodes());
                            adapter.add(paymentIconInfoObject);
                        } else {
                            PayObject payObject = new PayObject();
                            payObject.setDatas(list_role.item(i).getChildNodes());
                            adapter.add(payObject);
                        }
                    }
                    // Swaps in the new list only after every element has been parsed.
                    setAdapter(adapter);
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
            // Each tap on a method queues another plan request, and its reply comes to the same
            // handler.
            if (item instanceof PaymentIconInfoObject) {
                GetPayListEvent e = new GetPayListEvent(((PaymentIconInfoObject) item).getPrice_subscribe_type(), getActivity());
                e.setHandler(mEventHandler);
                ConnectionService.getInstance().addAction(e, getActivity());
            } else if (item instanceof PayObject) {
                startActivity(new Intent(getActivity(), WebViewActivity.class));
            }
        }
    }
}
