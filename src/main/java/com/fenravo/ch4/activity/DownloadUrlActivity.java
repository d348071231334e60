/*
 * Download screen that shows its layout and inherits BaseActivity's locale, lock and binding
 * behaviour.
 */
package com.fenravo.ch4.activity;

import android.os.Bundle;

import com.fenravo.ch4.R;

public class DownloadUrlActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
    }

}
