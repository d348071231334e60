/*
 * Two-step passcode setup: the first entry in inputPass is kept in mTmpKey, the field is cleared,
 * and a second matching entry is passed to Utility.setLockPatternData before the activity switches
 * to PasscodeLandingFragment. Digits come from the on-screen keypad or a keyboard. Confirmation
 * comes from the keypad OK key, the submit button or Enter, and all three paths apply the same
 * rules, so a change to one must be made to the others.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.tool.Utility;

public class SettingPasscodeFragment extends Fragment {
    /**
     * Empty while the first entry is awaited, then holds it. It is never reset here, so after a
     * mismatch the user must type the first value again.
     */
    private String mTmpKey = "";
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

    EditText inputPass;
    EditText inputNewPass;
    Button btnSubmit;
    TextView txtHint;

    public static SettingPasscodeFragment newInstance() {
        return new SettingPasscodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.view_fragment_setting_passcode, container, false);
        // Fills the view fields the rest of the class reads, so it must run before onViewCreated.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus lets keyboard events reach the key listener below.
        inputPass.requestFocus();

        inputPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter or D-pad centre press acts once and not
                // again on ACTION_UP.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example: 1234 the first time is stored and the field cleared; 1234 again is
                    // saved and the screen left; 1243 instead changes nothing and stays in the
                    // field.
                    if(inputPass.getText().length() != 0) {
                        if(mTmpKey.isEmpty()) {
                            mTmpKey = inputPass.getText().toString();
                            inputPass.setText("");
                            txtHint.setText(getString(R.string.lock_hint_2));
                        } else if(mTmpKey.equals(inputPass.getText().toString())) {
                            Utility.setLockPatternData(getActivity(), inputPass.getText().toString());
                            ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                            Toast.makeText(getActivity(), R.string.set_lock, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // key itself.
                return false;
            }
        });

        inputPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field forces the soft keyboard open; 100 ms later the field takes
                // focus again and the keyboard is requested once more.
                final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
                inputPass.postDelayed(new Runnable() {
                    public void run(){
                        inputPass.requestFocus();
                        imm.showSoftInput(inputPass, 0);
                    }
                },100);
            }
        });
    }

    /**
     * Keys are told apart by id: digits append to the end of the text, delete drops the last
     * character, and OK runs the entry step.
     */
    public void onClick(ImageView view) {
        switch (view.getId()) {
            case R.id.soft_key_0:
                inputPass.setText(inputPass.getText().toString()+"0");
                break;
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
            case R.id.soft_key_del:
                if(inputPass.getText().length() != 0) {
                    // For example "123" becomes "12"; the length check keeps substring from
                    // getting an end index of -1 on an empty field.
                    inputPass.setText(inputPass.getText().toString().substring(0, inputPass.getText().length() - 1));
                }
                break;
            case R.id.soft_key_ok:
                // An empty field is ignored, so an empty passcode is never taken as either entry.
                if(inputPass.getText().length() == 0)
                    break;

                if(mTmpKey.isEmpty()) {
                    mTmpKey = inputPass.getText().toString();
                    inputPass.setText("");
                    txtHint.setText(getString(R.string.lock_hint_2));
                } else if(mTmpKey.equals(inputPass.getText().toString())) {
                    Utility.setLockPatternData(getActivity(), inputPass.getText().toString());
                    ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                    Toast.makeText(getActivity(), R.string.set_lock, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // Moves the cursor to the end after each key so keyboard input keeps appending.
        inputPass.setSelection(inputPass.getText().toString().length());
    }

    /**
     * Submit button handler; it runs the same steps as the OK key, without moving the cursor.
     */
    public void onClick() {
        if(inputPass.getText().length() != 0) {
            if(mTmpKey.isEmpty()) {
                mTmpKey = inputPass.getText().toString();
                inputPass.setText("");
                txtHint.setText(getString(R.string.lock_hint_2));
            } else if(mTmpKey.equals(inputPass.getText().toString())) {
                Utility.setLockPatternData(getActivity(), inputPass.getText().toString());
                ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                Toast.makeText(getActivity(), R.string.set_lock, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
