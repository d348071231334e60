package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.Utility;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10, 11: the passcode lock, the language and subtitle settings, the official download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class SettingsJobTest {
    private final Device device = new Device().start();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theLockGoesOffAndOnWithTheCodeAndAChangedCodeUnlocksWhenTheAppComesBack() throws Exception {
        mainScreen();
        topAction("Passcode lock");
        assertTrue(device.texts().contains("Passcode lock: on"));
        device.press("center"); // on/off asks the code first
        device.text("00");
        device.press("enter");
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        System.out.println(device.screen());
        device.text("00"); // now 0000
        device.press("enter");
        assertTrue(device.texts().contains("Passcode lock: off"));
        leaveAndComeBack();
        assertTrue(device.texts().contains("Passcode lock: off")); // no lock screen while the lock is off
        device.press("center");
        device.text("0000");
        device.press("enter");
        assertTrue(device.texts().contains("Passcode lock: on"));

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

        leaveAndComeBack();
        Activity landing = device.current();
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
        assertTrue(device.waitFor(() -> device.texts().contains("Passcode lock"), 5000)); // the code field's hint
        device.press("back");
        assertTrue(device.current() instanceof MainActivity);
        Intent home = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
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
        Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        system.callActivityOnPause(top);
        system.callActivityOnStop(top);
        system.callActivityOnRestart(top);
        system.callActivityOnStart(top);
        system.callActivityOnResume(top);
        device.settle();
    }

    /** Moves along the main screen's top bar to the action with this label and opens it. */
    private void topAction(String label) throws Exception {
        for (int i = 0; i < 8 && !device.screen().contains("focus: (LinearLayout) [" + label + "]"); i++) {
            device.press("right");
        }
        device.press("center");
    }
}
