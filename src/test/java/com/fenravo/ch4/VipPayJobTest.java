/*
 * Covers the VIP flows against member records added to Device.api(). One flow is the serial-code
 * form reached from the VIP status page. The other is online pay from the main screen, through the
 * payment-method and plan lists, to WebViewActivity. shows() checks which fragment SimpleActivity
 * holds in R.id.layContainer, and each step uses it to confirm the page. Card numbers are fixed
 * per test and stored as card_num like a logged-in member.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.activity.WebViewActivity;
import com.fenravo.ch4.fragment.InputCodeFragment;
import com.fenravo.ch4.fragment.PayChooseFragment;
import com.fenravo.ch4.fragment.VIPFragment;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.tool.SharedPreference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** VIP status, the serial code, online pay and its web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class VipPayJobTest {
    private final Device device = new Device().start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAcceptedSerialRefreshesTheVipStatusAndAWrongOneIsToasted() {
        member("880003101");
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        // fragment_page picks the VIP page.
        app.startActivity(new Intent(app, SimpleActivity.class) // as MainFragment opens the VIP status
                .putExtra("fragment_page", Constants.FragmentPage.VIP.getValue()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        device.text("0000"); // the lock shown as the app comes up
        device.press("enter");
        assertTrue(shows(VIPFragment.class));
        assertTrue(device.waitFor(() -> device.texts().contains("You are not a VIP member"), 10000));

        device.press("center"); // the focused GET VIP button
        assertTrue(shows(InputCodeFragment.class));
        // The code is typed first, then down moves the focus to the submit button.
        device.text("T3-WRONG");
        device.press("down");
        device.press("center");
        assertTrue(device.waitFor(() -> "Invalid or used code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(shows(InputCodeFragment.class));

        // The serial is registered only now, so the earlier attempt was refused.
        Device.api().addSerial("T3-SERIAL");
        device.press("up");
        ((EditText) device.current().findViewById(R.id.inputCode)).setText("");
        device.text("T3-SERIAL");
        // The request count is taken just before enter so the get_vip check below counts only this
        // press.
        int sent = Device.api().requests().size();
        device.press("enter");
        assertTrue(device.waitFor(() -> shows(VIPFragment.class) && device.texts().get(0).startsWith("VIP expires on "), 10000));
        // The expiry is read back from the page so the toast can be compared without knowing the
        // date.
        String expiry = device.texts().get(0).substring("VIP expires on ".length());
        assertEquals("Code accepted. VIP until " + expiry, ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.api().requests().subList(sent, Device.api().requests().size()).stream()
                .filter(r -> "get_vip".equals(r.get("order"))).count()); // one press sends the code once

        device.press("center"); // add VIP time, then leave before the reply comes
        assertTrue(shows(InputCodeFragment.class));
        device.text("T3-LATE");
        // A 2000 ms reply delay makes back happen before the reply arrives. The 4 s wait below is
        // long enough for it to arrive and be dropped.
        Device.api().setDelay(2000);
        try {
            device.press("enter");
            device.press("back");
            int toasts = ShadowToast.shownToastCount();
            assertFalse(device.waitFor(() -> ShadowToast.shownToastCount() > toasts, 4000)); // the late reply is dropped
        } finally {
            Device.api().setDelay(0);
        }
    }

    @Test
    public void onlinePayShowsTheMethodsThenThePlansAndLoadsThePayPage() {
        member("880003102");
        device.launch();
        device.text("0000");
        device.press("enter");
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), 10000)); // the announcement
        // Center closes the announcement and the two right presses move to Buy online.
        device.press("center");
        device.press("right");
        device.press("right");
        device.press("center"); // Buy online
        assertTrue(shows(PayChooseFragment.class));
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of("Credit card", "Convenience store")), 10000));

        device.press("center"); // Credit card
        assertTrue(device.waitFor(() -> device.texts().containsAll(List.of("VIP 30 days", "VIP 1 year")), 10000));
        // Store-only plans are not listed under Credit card.
        assertFalse(device.texts().contains("VIP 30 days (store)"));
        ArrayObjectAdapter plans = (ArrayObjectAdapter) ((PayChooseFragment) device.current().getFragmentManager()
                .findFragmentById(R.id.layContainer)).getAdapter();
        // Rebinding every card checks that the plan titles survive a second bind.
        plans.notifyArrayItemRangeChanged(0, plans.size()); // the plans bound again to their cards
        device.settle();
        assertTrue(device.texts().containsAll(List.of("VIP 30 days", "VIP 1 year")));

        device.press("center"); // VIP 30 days
        assertTrue(device.waitFor(() -> device.current() instanceof WebViewActivity, 10000));
        WebView web = device.current().findViewById(R.id.webview);
        assertTrue(device.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        String url = shadowOf(web).getLastLoadedUrl();
        // Card number and product type are fixed in the pay URL, and the token is any run of word
        // characters.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:" + Device.api().port() + "/pay\\?user_id=880003102&prod_type=vip_month&token=\\w+"));
    }

    /** A member with this card number, stored as the logged-in one. */
    private void member(String card) {
        Device.api().addMember(card, "vip" + card + "@example.com", "VIP " + card);
        new SharedPreference(app).setString("card_num", card);
    }

    private boolean shows(Class<? extends Fragment> page) {
        Activity top = device.current();
        // False when the top is not SimpleActivity or the container holds another fragment or
        // none.
        return top instanceof SimpleActivity && page.isInstance(top.getFragmentManager().findFragmentById(R.id.layContainer));
    }
}
