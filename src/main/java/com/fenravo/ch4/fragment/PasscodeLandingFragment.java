/*
 * Shows the lock settings landing screen with two focusable choices: one toggles the lock and one
 * changes the passcode. Either choice first opens PasscodeFragment in mode 1 or 2, so the passcode
 * must be entered before the action happens. Focus changes move the selected state and the scale
 * animation between the two layouts. The label and the switch button's selected state follow the
 * lock flag from Utility.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.tool.Utility;

public class PasscodeLandingFragment extends Fragment implements View.OnFocusChangeListener {
    TextView text1;
    Button btnSwitch;
    Button btnChange;
    LinearLayout laySwitch;
    LinearLayout layChange;
    /**
     * Loaded in onViewCreated; it plays on the layout that becomes current, while beforeAnimation
     * plays on the other one.
     */
    Animation scaleAnimation;
    Animation beforeAnimation;


    public static PasscodeLandingFragment newInstance() {
        return new PasscodeLandingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_fragment_passcoe_landing, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the flag again on every resume, so the label is current after returning from a
        // passcode screen that toggled it.
        if (Utility.getLockPatternIsOn(getActivity())) text1.setText(R.string.lock_open);
        else text1.setText(R.string.lock_close);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utility.getLockPatternIsOn(getActivity())) text1.setText(R.string.lock_open);
        else text1.setText(R.string.lock_close);


        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaleanim);
        beforeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.beforeanim);


        // The switch choice starts out focused and selected, matching the btnSwitch case in
        // onFocusChange.
        laySwitch.requestFocus();
        laySwitch.setSelected(true);
        laySwitch.startAnimation(scaleAnimation);
        layChange.setSelected(false);


        if (Utility.getLockPatternIsOn(getActivity())) btnSwitch.setSelected(true);
        else btnSwitch.setSelected(false);


        // The listener is attached only after both animations are loaded, because onFocusChange
        // plays them.
        btnSwitch.setOnFocusChangeListener(this);
        btnChange.setOnFocusChangeListener(this);


    }


    /**
     * The binding calls this for both buttons; the host must be a SimpleActivity, or the cast
     * throws ClassCastException.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSwitch:
                ((SimpleActivity) getActivity()).switchFragment(PasscodeFragment.newInstance(1));
                break;
            case R.id.btnChange:
                ((SimpleActivity) getActivity()).switchFragment(PasscodeFragment.newInstance(2));
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not read, so a case runs both when its button gains focus and when it loses
        // it.
        switch (v.getId()) {

            case R.id.btnSwitch:
                laySwitch.setSelected(true);
                layChange.setSelected(false);
                laySwitch.startAnimation(scaleAnimation);
                layChange.startAnimation(beforeAnimation);
                break;
            case R.id.btnChange:
                laySwitch.startAnimation(beforeAnimation);
                layChange.startAnimation(scaleAnimation);

                laySwitch.setSelected(false);
                layChange.setSelected(true);
                if (Utility.getLockPatternIsOn(getActivity())) btnSwitch.setSelected(true);
                else btnSwitch.setSelected(false);


                break;
        }
    }
}
