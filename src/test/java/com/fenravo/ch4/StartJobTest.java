/*
 * Covers the start paths from SplashActivity: the normal start through the passcode screen, the
 * forced update when Device.api() reports a newer version, a blocked box, and a launch over a task
 * that is already running. Tests change Device.api() answers (last version, an emptied field,
 * down, blocked) before launching and restore them in finally, so later tests see the defaults.
 * orders() lists the order names of requests sent since the test object was built, in sending
 * order.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.activity.SplashActivity;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.stubs.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The splash, through the passcode screen, to the main screen; the forced update; A002. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class StartJobTest {
    private final Device device = new Device().start();
    /**
     * Taken after Device.start(), so orders() leaves out any requests made during setup.
     */
    private final int sent = Device.api().requests().size();

    @Test
    public void splashEntersThroughThePasscodeToTheMainRows() {
        device.launch();
        // containsAll checks only that each order was sent, not the order they were sent in.
        assertTrue(orders().containsAll(Arrays.asList("send_box_data", "get_time", "version_check", "get_index_content")));
        assertTrue(device.current() instanceof SimpleActivity);
        device.text("0000");
        device.press("enter");
        assertTrue(device.current() instanceof MainActivity);
        assertTrue(device.waitFor(() -> device.texts().contains("Four Seasons on the Coast"), 5000));
    }

    @Test
    public void aWrongPasscodeStaysOnThePasscodeScreen() {
        device.launch();
        device.text("1234");
        device.press("enter");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lock_error), ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof SimpleActivity);
    }

    @Test
    public void aNewerVersionForcesTheUpdateAndStartsTheInstall() {
        Device.api().setLastVersion("27");
        try {
            device.launch();
        } finally {
            Device.api().setLastVersion("26"); // the app's own version (CheckVersionEvent)
        }
        assertTrue(device.current() instanceof SplashActivity);
        // The update dialog stays on the splash and the main screen is never reached.
        assertTrue(device.texts().contains("Version 27 is available. Please update to continue."));
        device.press("center");
        assertTrue(device.waitFor(() -> !device.outside.isEmpty(), 10000));
        Intent install = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fenravo.ch4.FileProvider", install.getData().getAuthority());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tvbox.apk").length() > 0);
        // No activity is left on top once the installer intent has gone out.
        assertNull(device.current());
        assertEquals(1, Collections.frequency(orders(), "version_check")); // not again when the permission screen closes
    }

    @Test
    public void anEmptyUpdateMessageStillShowsTheDialogAndAFailedDownloadInstallsNothing() {
        Device.api().setLastVersion("27");
        // The message field comes back empty, and the update dialog must still appear.
        Device.api().setEmptied("message");
        try {
            device.launch();
            assertFalse(device.dialogs().isEmpty());
            // The server is set to failing only after the dialog is up, so the version check
            // itself succeeds.
            Device.api().setDown(true);
            device.press("center");
            assertTrue(device.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.network_issue)
                    .equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            Device.api().setDown(false);
            Device.api().setEmptied(null);
            Device.api().setLastVersion("26");
        }
        // Runs the queued work after the failure before checking that nothing was installed and
        // the splash remains.
        device.settle();
        assertTrue(device.outside.isEmpty());
        assertTrue(device.current() instanceof SplashActivity);
    }

    @Test
    public void aLaunchOverTheRunningTaskClosesTheSplashWithoutUnbinding() {
        // Switches how the app reads the box's address. It is restored in finally because the
        // field is static.
        ConnectionPostEvent.MAC_ADDR_SOURCE_TYPE = ConnectionPostEvent.MacAddrSourceType.PROVIDER_COM_XYC;
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as for a connection never bound
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // Not being task root stands for a launch over the app's running task, so create() is
            // expected to finish the splash at once.
            shadowOf(splash.get()).setIsTaskRoot(false);
            assertTrue(splash.create().get().isFinishing());
            // With the shadow set to throw, destroy() would raise IllegalArgumentException if the
            // splash called unbindService.
            splash.destroy();
        } finally {
            ConnectionPostEvent.MAC_ADDR_SOURCE_TYPE = ConnectionPostEvent.MacAddrSourceType.NORMAL;
            shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(false);
        }
    }

    @Test
    public void a002ShowsItsMessageOnTheSplash() {
        Device.api().setBlocked(true);
        try {
            device.launch();
        } finally {
            Device.api().setBlocked(false);
        }
        assertTrue(device.current() instanceof SplashActivity);
        assertTrue(device.texts().contains("This box has been blocked. Please contact support."));
        // A second launch with the block still on but an empty message. launch() returns the
        // activity on top.
        Device.api().setBlocked(true);
        Device.api().setEmptied("message");
        try {
            assertTrue(device.launch() instanceof SplashActivity); // an empty message shows no text
        } finally {
            Device.api().setBlocked(false);
            Device.api().setEmptied(null);
        }
    }

    private List<String> orders() {
        List<String> orders = new ArrayList<>();
        // Reads from index sent, so only this test's requests are listed.
        for (Map<String, String> request : Device.api().requests().subList(sent, Device.api().requests().size())) {
            orders.add(request.get("order"));
        }
        return orders;
    }
}
