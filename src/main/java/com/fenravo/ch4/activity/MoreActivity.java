/*
 * Shows the activity_more layout; TYPE is the intent extra key that MainActivity uses to pass a
 * page type here.
 */
package com.fenravo.ch4.activity;

import android.os.Bundle;

import com.fenravo.ch4.R;

public class MoreActivity extends BaseActivity {
    public static final String TYPE = "Type";
    public static final String MOVIE = "Movie";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

    }
}
