/*
 * Checks the passcode lock, the language and subtitle settings and the official app download, all
 * reached from the main screen's top bar. Tests unlock into the main screen, use topAction() to
 * step to a labelled action, and then check texts, toasts, the top activity and the intents
 * recorded in device.outside. leaveAndComeBack() replays the lifecycle calls of a trip to the home
 * screen on the top activity, which is what brings the lock screen back. Download tests switch
 * Device.api() to failing and reset it in finally.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.Utility;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The passcode lock, the language and subtitle settings, the official download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class SettingsJobTest {
    private final Device device = new Device().start();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theLockGoesOffAndOnOnlyWithTheRightCode() {
        mainScreen();
        topAction("Passcode lock");
        assertTrue(device.texts().contains("Passcode lock: on"));
        device.press("center"); // on/off asks the code first
        // Only two digits, which is short of the four-digit code.
        device.text("00");
        // The toast count is taken just before enter so the next assertion can tell whether one
        // press checked the code once or more than once.
        int toasts = ShadowToast.shownToastCount();
        device.press("enter");
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one press checks the code once
        device.press("up"); // Enter moved the focus on to the keypad
        device.text("00"); // now 0000
        device.press("enter");
        assertTrue(device.texts().contains("Passcode lock: off"));
        leaveAndComeBack();
        assertTrue(device.texts().contains("Passcode lock: off")); // no lock screen while the lock is off
        // Turning the lock back on also asks for the code first.
        device.press("center");
        device.text("0000");
        device.press("enter");
        assertTrue(device.texts().contains("Passcode lock: on"));
    }

    @Test
    public void aChangedCodeUnlocksTheLockShownWhenTheAppComesBack() {
        mainScreen();
        topAction("Passcode lock");
        // Right moves from the on/off action to the change-code action.
        device.press("right"); // change the code: the current one, then the new one twice
        device.press("center");
        device.text("0000");
        device.press("enter");
        device.text("1234");
        device.press("enter");
        assertTrue(device.texts().contains("Enter the new passcode again"));
        device.text("1234");
        device.press("enter");
        assertEquals("Passcode saved", ShadowToast.getTextOfLatestToast());

        // The landing instance is kept to prove that unlocking returns to the same activity rather
        // than a new one.
        Activity landing = device.current();
        leaveAndComeBack();
        // The top changes once the lock screen starts over the landing activity.
        assertTrue(device.waitFor(() -> device.current() != landing, 5000)); // the lock screen
        device.text("1234");
        device.press("enter");
        assertEquals(landing, device.current());
        assertTrue(device.texts().contains("Passcode lock: on"));
    }

    @Test
    public void backOnTheLockScreenLeavesToTheHomeScreen() {
        mainScreen();
        leaveAndComeBack();
        assertTrue(device.waitFor(() -> device.current() instanceof SimpleActivity, 5000)); // the lock screen
        // Back on the lock screen leaves MainActivity underneath and sends a HOME intent, which is
        // recorded last in device.outside.
        device.press("back");
        assertTrue(device.current() instanceof MainActivity);
        Intent home = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void englishChosenRestartsTheMainScreenInEnglishAndSubtitlesOffIsSaved() {
        Utility.setLanguageSetting(app, 1); // the box was set to Chinese
        mainScreen();
        Activity main = device.current();
        topAction("語言設定");
        assertEquals("繁體中文", text(R.id.setting_1_content));
        // Right steps the language choice. Down then moves to the second setting and left switches
        // it, as the "關" label shows.
        device.press("right");
        assertEquals("English", text(R.id.setting_1_content));
        device.press("down");
        device.press("left");
        assertEquals("關", text(R.id.setting_2_content));
        // The snapshot is local so that only requests sent after leaving the settings are checked.
        // Each of them must carry sl_id "3".
        int sent = Device.api().requests().size();
        device.press("back"); // saved on leaving; the main screen starts again in English
        // A different MainActivity instance shows the screen was restarted, not just refreshed.
        assertTrue(device.current() instanceof MainActivity && device.current() != main);
        assertTrue(device.texts().containsAll(Arrays.asList("Passcode lock", "Language")));
        assertTrue(device.texts().contains("Welcome! New documentaries and animation were added this month."));
        for (Map<String, String> request : Device.api().requests().subList(sent, Device.api().requests().size())) {
            assertEquals("3", request.get("sl_id"));
        }
        assertFalse(Utility.getSubTitleIsOn(app));
    }

    @Test
    public void anOfficialDownloadIsSavedAndHandedToTheInstaller() {
        mainScreen();
        topAction("Official downloads");
        assertTrue(device.texts().containsAll(Arrays.asList("Video Service", "Karaoke", "Weather")));
        // Downloads fail while down is set. It is cleared in finally so later steps and tests
        // reach the server.
        Device.api().setDown(true);
        try {
            device.press("center"); // asks for storage, which the user allows, then the download fails
            assertTrue(device.waitFor(() -> app.getString(R.string.network_issue).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            Device.api().setDown(false);
        }
        device.settle();
        // The failed download started no installer and left the download page open.
        assertTrue(device.outside.isEmpty());
        assertTrue(device.current() instanceof SimpleActivity);
        device.press("center"); // downloads again
        assertTrue(device.waitFor(() -> !device.outside.isEmpty(), 10000));
        Intent install = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a FileProvider content URI for files/tvbox.apk rather than as
        // a file path.
        assertEquals("content://com.fenravo.ch4.FileProvider/files/tvbox.apk", install.getData().toString());
        assertTrue(new File(app.getFilesDir(), "tvbox.apk").length() > 0);
        // The latest dialog is the download progress dialog.
        assertEquals("Downloading update", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheDownloadPage() {
        mainScreen();
        topAction("Official downloads");
        device.interruptPermissions = true; // the request answers with empty arrays
        device.press("center");
        // The download page closes back to the main screen and nothing is launched outside the
        // app.
        assertTrue(device.current() instanceof MainActivity);
        assertTrue(device.outside.isEmpty());
    }

    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    /** Launches the app, unlocks it with the default code and closes the announcement. */
    private void mainScreen() {
        device.launch();
        device.text("0000");
        device.press("enter");
        device.press("back");
    }

    /** The home key, then the app again from the recent apps: its top activity stops, then starts again. */
    private void leaveAndComeBack() {
        Activity top = device.current();
        // Robolectric's Instrumentation drives the real lifecycle callbacks. The calls follow the
        // system's order: pause, stop, restart, start, resume.
        Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        system.callActivityOnPause(top);
        system.callActivityOnStop(top);
        system.callActivityOnRestart(top);
        system.callActivityOnStart(top);
        system.callActivityOnResume(top);
        // Runs the work the callbacks queued, such as starting the lock screen.
        device.settle();
    }

    /** Moves along the main screen's top bar to the action with this label and opens it. */
    private void topAction(String label) {
        // At most seven presses to the right, stopping as soon as look() shows the labelled
        // LinearLayout. The assertion after the loop fails if it was not reached.
        for (int i = 0; i < 7 && !device.look().contains("(LinearLayout) [" + label + "]"); i++) {
            device.press("right");
        }
        assertTrue(device.look().contains("(LinearLayout) [" + label + "]"));
        device.press("center");
    }
}
