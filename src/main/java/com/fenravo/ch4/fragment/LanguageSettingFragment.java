/*
 * Lets the user change the interface language, turn subtitles on or off and pick a subtitle
 * language, each shown as a focusable row whose value changes with D-pad left and right.
 * onCreateView reads the stored settings through Utility, turns language codes into positions 0 to
 * 2 of LANGUANG_SETTING_ARRAY and shows them. onKey moves those positions and onFocusChange
 * recolours the rows. The subtitle switch is saved on every toggle, while both language choices
 * are saved only in onDestroy, which also applies a new locale and starts MainActivity when the
 * interface language changed.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.tool.Utility;

import java.util.Locale;

public class LanguageSettingFragment extends Fragment implements View.OnFocusChangeListener, View.OnKeyListener {

    @BindView(R.id.setting_1_button)
    RelativeLayout LanguageButton;
    @BindView(R.id.setting_1_title)
    TextView LanguageTitle;
    @BindView(R.id.setting_1_content)
    TextView LanguageContent;
    @BindView(R.id.setting_1_back)
    ImageView LanguageBackImageView;
    @BindView(R.id.setting_1_next)
    ImageView LanguageNextImageView;

    @BindView(R.id.setting_2_button)
    RelativeLayout SubTitleButton;
    @BindView(R.id.setting_2_title)
    TextView SubTitleTitle;
    @BindView(R.id.setting_2_content)
    TextView SubTitleContent;
    @BindView(R.id.setting_2_back)
    ImageView SubTitleBackImageView;
    @BindView(R.id.setting_2_next)
    ImageView SubTitleNextImageView;

    @BindView(R.id.setting_3_button)
    RelativeLayout SubTitleLanguangButton;
    @BindView(R.id.setting_3_title)
    TextView SubTitleLanguangTitle;
    @BindView(R.id.setting_3_content)
    TextView SubTitleLanguangContent;
    @BindView(R.id.setting_3_back)
    ImageView SubTitleLanguangBackImageView;
    @BindView(R.id.setting_3_next)
    ImageView SubTitleLanguangNextImageView;

    /**
     * Positions into LANGUANG_SETTING_ARRAY and LANGUANG_SETTING_CODE_ARRAY; onKey keeps them
     * between 0 and 2.
     */
    int mLanguageSettingPos = 0;
    boolean mSubTitleSettingPos = true;
    int mSubTitleLanguageSettingPos = 0;
    /**
     * Interface language code as stored when the view was created; onDestroy compares against it
     * to decide whether the locale must change.
     */
    int tempSLID = -1;

    public LanguageSettingFragment() {

    }

    public static LanguageSettingFragment newInstance() {
        return new LanguageSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_fragment_setting_language, container, false);
        ButterKnife.bind(this, rootView);

        // This one fragment handles focus and keys for all three rows and tells them apart by view
        // id.
        LanguageButton.setOnFocusChangeListener(this);
        SubTitleButton.setOnFocusChangeListener(this);
        SubTitleLanguangButton.setOnFocusChangeListener(this);

        LanguageButton.setOnKeyListener(this);
        SubTitleButton.setOnKeyListener(this);
        SubTitleLanguangButton.setOnKeyListener(this);

        tempSLID = Integer.valueOf(Utility.getSLID(getActivity()));
        // Example: a stored code of 3 gives position 1, so the second entry of
        // LANGUANG_SETTING_ARRAY is shown.
        mLanguageSettingPos = convertToSelectPos(Integer.valueOf(Utility.getSLID(getActivity())));

        mSubTitleSettingPos = Utility.getSubTitleIsOn(getActivity());

        mSubTitleLanguageSettingPos = convertToSelectPos(Utility.getSubTitleLanguageSetting(getActivity()));

        LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
        SubTitleContent.setText(mSubTitleSettingPos ? R.string.on : R.string.off);
        SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);
        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.setting_1_button:
                setButtonColor(R.id.setting_1_button, true);
                setButtonColor(R.id.setting_2_button, false);
                setButtonColor(R.id.setting_3_button, false);
                break;
            case R.id.setting_2_button:
                setButtonColor(R.id.setting_1_button, false);
                setButtonColor(R.id.setting_2_button, true);
                setButtonColor(R.id.setting_3_button, false);
                break;
            case R.id.setting_3_button:
                setButtonColor(R.id.setting_1_button, false);
                setButtonColor(R.id.setting_2_button, false);
                setButtonColor(R.id.setting_3_button, true);
                break;
        }
    }

    /**
     * A focused row gets a white background with bg_vip text and pink arrows; an unfocused one
     * gets the buttonsplash drawable with white text and white arrows.
     */
    private void setButtonColor(int id, boolean setFocus) {
        switch (id) {
            case R.id.setting_1_button:
                if (setFocus)
                    LanguageButton.setBackgroundColor(Color.WHITE);
                else
                    LanguageButton.setBackgroundResource(R.drawable.buttonsplash);

                LanguageTitle.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                LanguageContent.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);

                LanguageBackImageView.setImageResource(setFocus ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                LanguageNextImageView.setImageResource(setFocus ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
            case R.id.setting_2_button:
                if (setFocus)
                    SubTitleButton.setBackgroundColor(Color.WHITE);
                else
                    SubTitleButton.setBackgroundResource(R.drawable.buttonsplash);
                SubTitleTitle.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleContent.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleBackImageView.setImageResource(setFocus ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                SubTitleNextImageView.setImageResource(setFocus ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
            case R.id.setting_3_button:
                if (setFocus)
                    SubTitleLanguangButton.setBackgroundColor(Color.WHITE);
                else
                    SubTitleLanguangButton.setBackgroundResource(R.drawable.buttonsplash);
                SubTitleLanguangTitle.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleLanguangContent.setTextColor(setFocus ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleLanguangBackImageView.setImageResource(setFocus ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                SubTitleLanguangNextImageView.setImageResource(setFocus ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (view.getId()) {
            case R.id.setting_1_button:
                // Left steps back with wrap-around, so position 0 goes to 2. Returning true
                // consumes the key, so focus does not move sideways off the row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    --mLanguageSettingPos;
                    if (mLanguageSettingPos < 0)
                        mLanguageSettingPos = 2;
                    LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    ++mLanguageSettingPos;
                    if (mLanguageSettingPos > 2)
                        mLanguageSettingPos = 0;
                    LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
                    return true;
                }
                break;
            case R.id.setting_2_button:
                // Either direction flips subtitles, and the new state is saved at once instead of
                // waiting for onDestroy.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    mSubTitleSettingPos = !mSubTitleSettingPos;
                    SubTitleContent.setText(mSubTitleSettingPos ? R.string.on : R.string.off);
                    Utility.setSubTitleIsOn(getActivity(), mSubTitleSettingPos);
                    return true;

                }
                break;
            case R.id.setting_3_button:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    --mSubTitleLanguageSettingPos;
                    if (mSubTitleLanguageSettingPos < 0)
                        mSubTitleLanguageSettingPos = 2;

                    SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right wraps from position 2 back to 0.
                    mSubTitleLanguageSettingPos++;
                    if (mSubTitleLanguageSettingPos > 2)
                        mSubTitleLanguageSettingPos = 0;
                    SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);
                    return true;
                }
                break;

        }
        // Up, down and key-up events are not consumed, so focus can still move between rows.
        return false;
    }


    @Override
    public void onDestroy() {
        // The interface language is saved and the locale switched only when the chosen code
        // differs from the one read at start, so leaving the screen without a change does not
        // start MainActivity.
        if (tempSLID != Utility.LANGUANG_SETTING_CODE_ARRAY[mLanguageSettingPos]) {
            Utility.setLanguageSetting(getActivity(), Utility.LANGUANG_SETTING_CODE_ARRAY[mLanguageSettingPos]);
            // Positions 0, 1 and 2 map to the language tags zh, en and ja.
            switch (mLanguageSettingPos) {
                case 0: {
                    setLocale("zh");
                    break;
                }
                case 1: {
                    setLocale("en");
                    break;
                }
                case 2: {
                    setLocale("ja");
                    break;
                }
            }
        }
        // Subtitle settings are always written here, before super.onDestroy.
        Utility.setSubTitleLanguageSetting(getActivity(), Utility.LANGUANG_SETTING_CODE_ARRAY[mSubTitleLanguageSettingPos]);
        Utility.setSubTitleIsOn(getActivity(), mSubTitleSettingPos);
        super.onDestroy();
    }

    /**
     * Puts the new locale into the configuration of the application resources, then starts
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so that if MainActivity is already in the task
     * the activities above it are closed.
     */
    public void setLocale(String lang) {
        Locale myLocale;
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(getActivity(), MainActivity.class);
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(refresh);
    }

    /**
     * Maps a stored language code to a row position: 1 to 0, 3 to 1 and 4 to 2. Any other code
     * yields -1, which is not a valid index for the array lookups in onCreateView.
     */
    private int convertToSelectPos(int i) {
        switch (i) {
            case 1:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
        }
        return -1;
    }
}
