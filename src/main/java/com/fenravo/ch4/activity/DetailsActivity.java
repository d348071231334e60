/*
 * Details screen that loads its layout and reports a "details" screen view through a Google
 * Analytics tracker, created once and held in a static field shared by all instances.
 */
package com.fenravo.ch4.activity;

import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravo.ch4.R;

public class DetailsActivity extends BaseActivity {
    public static final String SHARED_ELEMENT_NAME = "hero";
    public static final String MOVIE = "Movie";

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    synchronized public Tracker getDefaultTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        if (sTracker == null) {
            sTracker = analytics.newTracker("UA-XXXXXXXX-X");

        }
        return sTracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Called for its side effect: it makes sure sTracker is set before the static field is
        // used directly below.
        getDefaultTracker();
        sTracker.setScreenName("details");
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
