/*
 * Base screen for the app's other activities. On create, it switches the resource locale from a
 * stored language id. It binds the shared application object while the screen is visible, and the
 * search key opens the search screen. lockScreen opens a passcode page for result when the lock
 * setting is on. onActivityResult then clears the pending flag, or sends the user to the home
 * screen on cancel.
 */
package com.fenravo.ch4.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.fenravo.ch4.AbstractAppPauseApplication;
import com.fenravo.ch4.adapters.ActionWidgetAdapter;
import com.fenravo.ch4.model.Action;
import com.fenravo.ch4.tool.Constants;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.tool.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    private ActionWidgetAdapter mActionWidgetAdapter;
    private AbstractAppPauseApplication mApplication;
    private Action mSelectedAction;
    private String[] menuArray;
    private Integer[] menuIcons;
    /**
     * Set while the passcode screen is pending so repeated lockScreen calls don't stack a second
     * one; onActivityResult clears it.
     */
    private boolean isLockShow = false;
    private final List<Action> mWidgetActionsList = new ArrayList<>();
    private final OnChildViewHolderSelectedListener mRowSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            // Keeps the action at the focused row position so later handling can read the current
            // choice.
            mSelectedAction = mActionWidgetAdapter.getAction(position);
        }
    };

    public BaseActivity() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed here and opens SearchActivity; every other key falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	Intent intent = new Intent(BaseActivity.this, SearchActivity.class);
        	startActivity(intent);
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (AbstractAppPauseApplication) getApplication();
        // Chinese is the fallback: ids 1, 3 and 4 pick Chinese, English and Japanese, and any
        // other id, such as 2, leaves Chinese in place.
        Locale locale = new Locale("zh");
        int sLid = Integer.valueOf(Utility.getSLID(getApplicationContext()));
        switch (sLid) {
            case 1:
                locale = new Locale("zh");
                break;
            case 3:
                locale = new Locale("en");
                break;
            case 4:
                locale = new Locale("ja");
                break;
            default:
                break;
        }
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Writing the locale into the Resources configuration makes later string lookups use that
        // language.
        resources.updateConfiguration(configuration,displayMetrics);
    }

    public void lockScreen(){
        if(!Utility.getLockPatternIsOn(this)){
            return ;
        }

        if(!isLockShow){
            Intent intent = new Intent(BaseActivity.this, SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.INPUT_PASSCODE.getValue());
            // 10001 is the request code onActivityResult checks to recognise the passcode result.
            startActivityForResult(intent,10001);
            isLockShow = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unbind in onStop, so the application is bound only between start and stop of
        // this activity.
        mApplication.bind();
        ConnectionService.getInstance().setErrorMsg(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mApplication.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == 10001){
            if(resultCode == RESULT_OK){
                isLockShow = false;
            }

            // Cancelling the passcode fires the launcher home intent, leaving the app instead of
            // showing the locked content.
            if(resultCode == RESULT_CANCELED){
                isLockShow = false;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

}
