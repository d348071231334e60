/*
 * Hosts one fragment, chosen by the fragment_page int extra, which onCreate converts to a
 * FragmentPage and maps to a fragment placed in layContainer. A missing extra falls back to
 * DETAIL, which has no case, so the container stays empty. Back on the passcode-entry page returns
 * RESULT_CANCELED to the caller instead of running normal back handling.
 */
package com.fenravo.ch4.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.fenravo.ch4.R;
import com.fenravo.ch4.fragment.DownloadFragment;
import com.fenravo.ch4.fragment.InputCodeFragment;
import com.fenravo.ch4.fragment.LanguageSettingFragment;
import com.fenravo.ch4.fragment.MemberAccountFragment;
import com.fenravo.ch4.fragment.MemberCenterFragment;
import com.fenravo.ch4.fragment.MemberLoginFragment;
import com.fenravo.ch4.fragment.PasscodeFragment;
import com.fenravo.ch4.fragment.PasscodeLandingFragment;
import com.fenravo.ch4.fragment.PayChooseFragment;
import com.fenravo.ch4.fragment.VIPFragment;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.tool.Constants;

public class SimpleActivity extends BaseActivity {


    private Constants.FragmentPage mPage;

    /**
     * Read from the tag_content serializable extra; it is null when the extra is absent.
     */
    private TagContentObject mTagContent;

    String title = "Member Center";
    @Override
    public void onBackPressed() {
        // On INPUT_PASSCODE the activity finishes with RESULT_CANCELED and an empty Intent, so a
        // caller waiting for a result receives a cancel.
        if (mPage == Constants.FragmentPage.INPUT_PASSCODE) {
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);

        // valueOf(int) is FragmentPage's own lookup by numeric value, not Enum.valueOf(String).
        mPage = Constants.FragmentPage.valueOf(getIntent().getIntExtra(
                "fragment_page", Constants.FragmentPage.DETAIL.getValue()));
        mTagContent = (TagContentObject)getIntent().getSerializableExtra(
                "tag_content");

        // Pages with no case, including the DETAIL default, add no fragment.
        switch (mPage) {

            case VIP:
                switchFragment(VIPFragment.newInstance());
                break;
            case INPUT_PASSCODE:
                switchFragment(PasscodeFragment.newInstance());
                break;
            case SETTING_PASSCODE:
                switchFragment(PasscodeLandingFragment.newInstance());
                break;

            case BUY_VIP:
                switchFragment(InputCodeFragment.newInstance());
                break;

            case ONLINE_PAY:
                switchFragment(PayChooseFragment.newInstance());
                break;

            case LANGUAGE_SETTTING:

                switchFragment(LanguageSettingFragment.newInstance());
                break;

            case MEMBER_CENTER:
                switchFragment(MemberCenterFragment.newInstance());
                break;

            case MY_ACCOUNT:
                switchFragment(MemberAccountFragment.newInstance());
                break;

            case DOWNLOAD_IBIZA:
                switchFragment(DownloadFragment.newInstance());
                break;
            case MEMBER_LOGIN:
                switchFragment(MemberLoginFragment.newInstance());
                break;
            default:
                break;
        }

    }

    /**
     * Replaces any fragment already in layContainer. commitAllowingStateLoss lets the commit run
     * even after the activity state has been saved, but the change may then be lost when the
     * activity is restored.
     */
    public void switchFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void setFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.layContainer, fragment).commitAllowingStateLoss();

    }
}
