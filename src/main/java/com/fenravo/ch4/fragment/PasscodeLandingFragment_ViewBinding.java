/*
 * Connects PasscodeLandingFragment to its inflated layout: it finds the label, both buttons and
 * both layouts, stores them in the fragment's fields, and sends clicks on either button to
 * onViewClicked with the clicked view. unbind() clears those fields and detaches both click
 * listeners.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class PasscodeLandingFragment_ViewBinding<T extends PasscodeLandingFragment> implements Unbinder {
    protected T target;
    private View btnSwitchView;
    private View btnChangeView;

    public PasscodeLandingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);

        // Throws IllegalStateException with this description if the layout has no btnSwitch, and
        // every other required lookup here behaves the same way.
        View view = Utils.findRequiredView(source, R.id.btnSwitch,
                "field 'btnSwitch' and method 'onViewClicked'");
        target.btnSwitch = Utils.castView(view, R.id.btnSwitch, "field 'btnSwitch'", Button.class);
        btnSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // The clicked view is passed on, so onViewClicked picks mode 1 or 2 by its id.
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnChange,
                "field 'btnChange' and method 'onViewClicked'");
        target.btnChange = Utils.castView(view, R.id.btnChange, "field 'btnChange'", Button.class);
        btnChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The layouts only get selection and animation from the fragment, so they need no listener
        // and no stored reference.
        target.laySwitch = Utils.findRequiredViewAsType(source, R.id.laySwitch, "field 'laySwitch'", LinearLayout.class);
        target.layChange = Utils.findRequiredViewAsType(source, R.id.layChange, "field 'layChange'", LinearLayout.class);
    }

    public void unbind() {
        T target = this.target;
        // A second call throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text1 = null;
        target.btnSwitch = null;
        target.btnChange = null;
        target.laySwitch = null;
        target.layChange = null;

        btnSwitchView.setOnClickListener(null);
        btnSwitchView = null;

        btnChangeView.setOnClickListener(null);
        btnChangeView = null;
    }
}
