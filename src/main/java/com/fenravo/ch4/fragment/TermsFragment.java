/*
 * Shows plain text in a dialog, using a ScrollView built in code with no layout resource.
 */
package com.fenravo.ch4.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog showing the terms text given to newInstance, scrollable.
 */
public class TermsFragment extends DialogFragment {

    private static final String KEY_CONTENT = "content";

    /**
     * The text travels in the arguments Bundle, which the fragment keeps when it is recreated, so
     * onCreateView finds it again.
     */
    public static TermsFragment newInstance(String content) {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        TextView textView = new TextView(getActivity());
        // Padding is in pixels, 32 on each side.
        textView.setPadding(32, 32, 32, 32);
        // Needs the arguments set by newInstance; a fragment created another way has none.
        textView.setText(getArguments().getString(KEY_CONTENT));
        scrollView.addView(textView);
        return scrollView;
    }
}
