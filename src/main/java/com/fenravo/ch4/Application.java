/*
 * Tracks a current activity through activity lifecycle callbacks that it registers for in
 * onCreate. When the bind count leaves zero, it asks that activity to lock its screen, but only if
 * the activity is a BaseActivity.
 */
package com.fenravo.ch4;

import android.app.Activity;
import android.os.Bundle;

import com.fenravo.ch4.activity.BaseActivity;
import com.fenravo.ch4.tool.YoliBLog;

public class Application extends AbstractAppPauseApplication implements android.app.Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        if (activity != currentActivity) {
            currentActivity = activity;
        }
    }

    public Application() {
        super();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YoliBLog.d("onActivityCreated : " + activity);
        // A newly created activity becomes current only when none is set; onActivityResumed
        // replaces it later anyway.
        if (null == currentActivity) {
            setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only if the destroyed activity is still the current one, so an
        // activity that has already resumed stays current.
        if (activity == currentActivity) {
            setCurrentActivity(null);
        }
    }

    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
    }


    @Override
    protected void onAppResume() {
        // The instanceof check also covers a null current activity, which is the state after the
        // current activity is destroyed.
        if (getCurrentActivity() instanceof BaseActivity) {
            ((BaseActivity) getCurrentActivity()).lockScreen();
        }
    }

    @Override
    protected void onAppPause() {
    }
}
