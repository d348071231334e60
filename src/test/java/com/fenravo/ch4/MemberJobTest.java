/*
 * Robolectric tests of the member features, using the same Device driver and local server as the
 * browsing tests. The QR test decodes the member center's code with ZXing, opens its page itself
 * as a phone would, and waits for the app to store the new card and show My account. The login,
 * account and logout tests read and write the stored card through prefs, the same preferences file
 * the app uses, so a value set here is what the app sees. The last test starts SocketService twice
 * directly and counts the listeners on the shared socket.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.fragment.MemberAccountFragment;
import com.fenravo.ch4.fragment.MemberCenterFragment;
import com.fenravo.ch4.fragment.MemberLoginFragment;
import com.fenravo.ch4.socket.ChatApplication;
import com.fenravo.ch4.socket.SocketService;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.SharedPreference;
import com.github.nkzawa.socketio.client.Socket;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The QR member center over the socket link, member login, My account and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class MemberJobTest {
    private final Device device = new Device().start();
    /**
     * Same file as the app's, so setting card_num here logs the app in before launch.
     */
    private final SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());

    @Test
    public void registeringThroughTheQrCodeOpensMyAccountWithTheNewCard() throws Exception {
        memberCenter();
        ImageView qr = device.current().findViewById(R.id.vfmc_member_qr);
        assertTrue(device.waitFor(() -> qr.getDrawable() != null, 10000));
        // The QR image is read back to its text so the URL it encodes can be checked.
        String url = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(url, url.startsWith("http://127.0.0.1:" + Device.api().port() + "/register?mac="));
        // The URL must end with box type 11 and this device's model name.
        assertTrue(url, url.endsWith("&box_type=11&device_name=" + Build.MODEL));

        String page;
        // Opening the page registers a new card on the server, which the app must then learn of
        // and store.
        try (InputStream in = new URL(url).openStream()) { // the phone opens the QR code's page
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // (?s) lets .* span newlines, so the digits after "Card number: " are kept; with no match
        // the whole page remains and the comparison below fails.
        String card = page.replaceAll("(?s).*Card number: (\\d+).*", "$1");
        assertTrue(device.waitFor(() -> shows(MemberAccountFragment.class), 10000));
        assertEquals(card, prefs.getString("card_num", ""));
        assertTrue(prefs.getBoolean("isRegister", false));
        // The server builds the email from the card number, so it must show the one just
        // registered.
        assertTrue(device.waitFor(() -> device.texts().contains("member" + card + "@example.com"), 10000));
        assertTrue(device.texts().contains("No subscriptions"));
    }

    @Test
    public void memberLoginStoresAKnownCardAndRejectsAnUnknownOne() {
        Device.api().addMember("880003001", "login@example.com", "Login Member");
        memberCenter();
        device.press("center"); // the focused MEMBER LOGIN button
        assertTrue(shows(MemberLoginFragment.class));

        // An unknown card: it must be refused and nothing stored.
        device.text("12345");
        submit();
        assertTrue(device.waitFor(() -> "This card number is not a member. Please log in again.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", prefs.getString("card_num", ""));
        assertTrue(shows(MemberLoginFragment.class));

        device.press("up");
        ((EditText) device.current().findViewById(R.id.inputCardNum)).setText("");
        device.text("880003001");
        submit();
        assertTrue(device.waitFor(() -> shows(MemberAccountFragment.class), 10000));
        assertEquals("880003001", prefs.getString("card_num", ""));
        assertTrue(device.waitFor(() -> device.texts().contains("login@example.com"), 10000));
    }

    @Test
    public void myAccountShowsTheSubscriptionsAndLogoutClearsTheCard() {
        Device.api().addMember("880003002", "paid@example.com", "Paid Member");
        // A paid member gets one subscription, shown as the service name over its end date.
        Device.api().setPaid("880003002", "2099-12-31");
        prefs.setString("card_num", "880003002");
        mainScreen();
        device.press("right");
        device.press("center"); // My account / Log in
        assertTrue(device.waitFor(() -> shows(MemberAccountFragment.class), 10000));
        assertTrue(device.waitFor(() -> device.texts().contains("Video Service\n2099-12-31"), 10000));
        assertTrue(device.texts().contains("paid@example.com"));

        device.press("down"); // to LOG OUT, below the grid
        device.press("center");
        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, 10000));
        // Logout cleared the stored card, so the default "" comes back.
        assertEquals("", prefs.getString("card_num", ""));
    }

    @Test
    public void myAccountOfAMemberWithNoEmailOrNameStillShows() {
        Device.api().addMember("880003003", "", null); // an empty email element, no name element
        prefs.setString("card_num", "880003003");
        mainScreen();
        device.press("right");
        device.press("center");
        // The account page must still open and show no subscriptions when the member has no email
        // or name.
        assertTrue(device.waitFor(() -> shows(MemberAccountFragment.class) && device.texts().contains("No subscriptions"), 10000));
    }

    @Test
    public void aSecondStartOfTheSocketServiceKeepsOneSetOfListenersAndItsEndRemovesThem() {
        // Start ids 1 and 2 simulate the service being started twice on one instance.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).startCommand(0, 2);
        Socket socket = new ChatApplication().getSocket(); // the client IO.socket keeps for the URL
        // One listener after two starts: the second start must not add another.
        assertEquals(1, socket.listeners("todisconnect").size());
        service.destroy();
        // destroy must remove the listener the starts added.
        assertEquals(0, socket.listeners("todisconnect").size());
    }

    private void mainScreen() {
        device.launch();
        device.text("0000");
        device.press("enter");
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty(), 10000)); // the announcement
        device.press("center");
    }

    /** The member center, as a new user reaches it: My account / Log in without a card number. */
    private void memberCenter() {
        mainScreen();
        // Right moves from the favourites entry to My account / Log in.
        device.press("right");
        device.press("center");
        // No card is stored, so the member center opens instead of My account.
        assertTrue(shows(MemberCenterFragment.class));
    }

    private void submit() {
        // Down moves from the card field to the submit button.
        device.press("down");
        device.press("center");
    }

    private boolean shows(Class<? extends Fragment> page) {
        Activity top = device.current();
        // True only when the top activity is SimpleActivity and its container holds a fragment of
        // the given class.
        return top instanceof SimpleActivity && page.isInstance(top.getFragmentManager().findFragmentById(R.id.layContainer));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row; RGBLuminanceSource turns them into
        // grey levels, HybridBinarizer into black and white, and QRCodeReader throws if it finds
        // no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
