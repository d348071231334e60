package com.fenravo.ch4.tool;

import android.app.Activity;
import android.transition.Fade;

public class Helpers {

    /**
     * Makes the activity's window fade in over fadeDuration ms when it enters.
     */
    public static void handleActivityEnterFadeTransition(Activity activity, int fadeDuration) {
        Fade fade = new Fade();
        fade.setDuration(fadeDuration);
        // Android uses this transition only when the window has content transitions enabled.
        activity.getWindow().setEnterTransition(fade);
    }
}
