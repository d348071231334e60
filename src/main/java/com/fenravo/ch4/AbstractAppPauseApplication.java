/*
 * Counts bind and unbind calls, firing onAppResume when the count leaves zero and onAppPause when
 * it returns to zero.
 */
package com.fenravo.ch4;

import androidx.multidex.MultiDexApplication;

public abstract class AbstractAppPauseApplication extends MultiDexApplication{

    private int mBoundCount = 0;

    public void bind() {
        if (0 == mBoundCount) {
            onAppResume();
        }
        ++mBoundCount;
    }

    public void unbind() {
        --mBoundCount;
        if (0 == mBoundCount) {
            onAppPause();
        }
    }

    protected abstract void onAppPause();

    protected abstract void onAppResume();

}
