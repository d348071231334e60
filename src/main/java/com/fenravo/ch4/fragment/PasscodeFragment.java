/*
 * Shows a passcode screen with an EditText and a ten-digit on-screen keypad, and compares the
 * typed text with the stored passcode from Utility.getLockPatternData. The same check runs from
 * three places: the ENTER or DPAD_CENTER key in the field, the submit button and the keypad's ok
 * key. On a match, the mode passed to newInstance(int) picks the outcome: finish the activity with
 * RESULT_OK, toggle the lock flag and return to the landing screen, or open the passcode setting
 * screen. ButterKnife wires the views and click handlers through PasscodeFragment_ViewBinding when
 * onCreateView calls bind.
 */
package com.fenravo.ch4.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.tool.Utility;

public class PasscodeFragment extends Fragment {
    /**
     * Bundle key for the mode; newInstance(int) writes it and onViewCreated reads it.
     */
    private static final String KEY_TYPE = "TYPE";
    /**
     * Mode 0 unlocks and finishes, 1 toggles the lock flag and 2 opens the passcode setting
     * screen; any other value does nothing on a match. It stays 0 when the fragment was created
     * without arguments.
     */
    private int mType = 0;
    /**
     * Filled by the binding class during ButterKnife.bind, not in this class, and null until then.
     */
    Button btnSubmit;
    EditText inputPass;
    ImageView soft_1;
    ImageView soft_2;
    ImageView soft_3;
    ImageView soft_4;
    ImageView soft_5;
    ImageView soft_6;
    ImageView soft_7;
    ImageView soft_8;
    ImageView soft_9;
    ImageView soft_0;
    ImageView soft_del;
    ImageView soft_ok;

    /**
     * No arguments are set, so mType stays 0 and a correct passcode finishes the activity with
     * RESULT_OK.
     */
    public static PasscodeFragment newInstance() {
        return new PasscodeFragment();
    }

    public static PasscodeFragment newInstance(int type) {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_fragment_lock, container, false);
        // Must run before onViewCreated uses inputPass and before any click arrives, because it
        // fills every view field and attaches the click listeners.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once each time the view is created; all three check paths use this value.
        if (getArguments() != null) mType = getArguments().getInt(KEY_TYPE);

        // Focus goes to the field so that a hardware ENTER or DPAD_CENTER press reaches the key
        // listener below.
        inputPass.requestFocus();

        inputPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key down of ENTER/DPAD_CENTER runs the check, so one press runs it once.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A wrong entry only shows the lock_error toast, and the typed text stays in
                    // the field.
                    if (Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())) {
                        switch (mType) {
                            case 0:
                                Intent result = new Intent();
                                // The empty Intent carries no data, so the caller learns of
                                // success only through RESULT_OK.
                                getActivity().setResult(Activity.RESULT_OK, result);
                                getActivity().finish();
                                break;
                            case 1:
                                boolean b = Utility.getLockPatternIsOn(getActivity());
                                // Flips the stored flag, so on becomes off; the toast below reads
                                // the flag again and therefore reports the new state.
                                Utility.setLockPatternIsOn(getActivity(), !b);
                                ((SimpleActivity) getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                                if (Utility.getLockPatternIsOn(getActivity()))
                                    Toast.makeText(getActivity(), R.string.on_lock, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getActivity(), R.string.off_lock, Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                ((SimpleActivity) getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                                break;
                            default:
                                break;
                        }
                    } else
                        Toast.makeText(getActivity(), getString(R.string.lock_error), Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the event unconsumed, so default handling still runs for
                // every key, ENTER included.
                return false;
            }
        });
    }


    /**
     * The binding calls this for the submit button; it applies the same check and mode handling as
     * the key listener.
     */
    public void onClick() {
        if (Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())) {
            switch (mType) {
                case 0:
                    Intent result = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                    break;
                case 1:
                    boolean b = Utility.getLockPatternIsOn(getActivity());
                    Utility.setLockPatternIsOn(getActivity(), !b);
                    ((SimpleActivity) getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                    if (Utility.getLockPatternIsOn(getActivity()))
                        Toast.makeText(getActivity(), R.string.on_lock, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), R.string.off_lock, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    ((SimpleActivity) getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                    break;
                default:
                    break;
            }
        } else
            Toast.makeText(getActivity(), getString(R.string.lock_error), Toast.LENGTH_SHORT).show();
    }

    // On-screen keypad: digits append, del removes the last digit, ok checks the passcode
    public void onClick(ImageView view) {


        // Keys are told apart by view id, and each digit key appends its digit to the current
        // text, so "12" plus key 3 gives "123".
        switch (view.getId()) {
            case R.id.soft_key_1:
                inputPass.setText(inputPass.getText().toString()+"1");
                break;
            case R.id.soft_key_2:
                inputPass.setText(inputPass.getText().toString()+"2");
                break;
            case R.id.soft_key_3:
                inputPass.setText(inputPass.getText().toString()+"3");
                break;
            case R.id.soft_key_4:
                inputPass.setText(inputPass.getText().toString()+"4");
                break;
            case R.id.soft_key_5:
                inputPass.setText(inputPass.getText().toString()+"5");
                break;
            case R.id.soft_key_6:
                inputPass.setText(inputPass.getText().toString()+"6");
                break;
            case R.id.soft_key_7:
                inputPass.setText(inputPass.getText().toString()+"7");
                break;
            case R.id.soft_key_8:
                inputPass.setText(inputPass.getText().toString()+"8");
                break;
            case R.id.soft_key_9:
                inputPass.setText(inputPass.getText().toString()+"9");
                break;
            case R.id.soft_key_0:
                inputPass.setText(inputPass.getText().toString()+"0");
                break;
            case R.id.soft_key_del:
                // Guards the empty case, where substring(0, -1) would throw
                // StringIndexOutOfBoundsException.
                if(inputPass.getText().length()==0) break;
                // Drops the last character, so "123" becomes "12".
                inputPass.setText(inputPass.getText().toString().substring(0, inputPass.getText().length() - 1));
                break;
            case R.id.soft_key_ok:
                // Uses the same check and mode handling as onClick() and the ENTER key listener.
                if (Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())) {
                    switch (mType) {
                        case 0:
                            Intent result = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, result);
                            getActivity().finish();
                            break;
                        case 1:
                            boolean b = Utility.getLockPatternIsOn(getActivity());
                            Utility.setLockPatternIsOn(getActivity(), !b);
                            ((SimpleActivity) getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                            if (Utility.getLockPatternIsOn(getActivity()))
                                Toast.makeText(getActivity(), R.string.on_lock, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), R.string.off_lock, Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            ((SimpleActivity) getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                            break;
                        default:
                            break;
                    }
                } else
                    Toast.makeText(getActivity(), getString(R.string.lock_error), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Runs after every key and moves the caret to the end of the new text, so for "123" it
        // lands at position 3, after the last digit.
        inputPass.setSelection(inputPass.getText().toString().length());
    }

}
