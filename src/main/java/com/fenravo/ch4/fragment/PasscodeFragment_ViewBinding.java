/*
 * Connects PasscodeFragment to its inflated layout. The constructor finds each required view in
 * the source root, casts it and stores it in the matching fragment field. Each clickable view also
 * gets a debouncing click listener: the submit button calls onClick(), and all twelve keypad
 * images call onClick(ImageView) with the clicked view. A private field keeps each clickable view
 * so that unbind() can later clear the fragment fields and detach every listener. The constructor
 * must finish before the fragment's handlers run, because they read these fields.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class PasscodeFragment_ViewBinding<T extends PasscodeFragment> implements Unbinder {
    /**
     * The fragment being bound; unbind() sets it to null, which is how a second unbind() is
     * detected.
     */
    protected T target;
    /**
     * Each *ViewRef field holds a clickable view as found in the layout, so unbind() can remove
     * its listener without going through the fragment.
     */
    private View submitViewRef;
    private View key1ViewRef;
    private View key2ViewRef;
    private View key3ViewRef;
    private View key4ViewRef;
    private View key5ViewRef;
    private View key6ViewRef;
    private View key7ViewRef;
    private View key8ViewRef;
    private View key9ViewRef;
    private View key0ViewRef;
    private View keyDelViewRef;
    private View keyOkViewRef;

    public PasscodeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming this description when the id is
        // missing from the layout, so a layout without the button fails at bind time rather than
        // at the first click.
        View view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
        // castView also checks the type, so a view with this id that is not a Button throws at
        // bind time.
        target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        submitViewRef = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap runs the passcode check once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // inputPass has no click handler, so it is found and cast in one call and needs no stored
        // reference.
        target.inputPass = Utils.findRequiredViewAsType(source, R.id.inputPass, "field 'inputPass'", EditText.class);
        // The local view is reused for each key, so its value is copied into that key's own field
        // before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.soft_key_1, "field 'soft_1' and method 'onClick'");
        target.soft_1 = Utils.castView(view, R.id.soft_key_1, "field 'soft_1'", ImageView.class);
        key1ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // castParam casts the clicked view to the ImageView that onClick expects and fails
                // with these method names if the cast is invalid; the fragment then tells the keys
                // apart by view id.
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        // Keys 2 to 9 and 0 repeat the same four steps as key 1: find, cast into the field,
        // remember, attach the listener.
        view = Utils.findRequiredView(source, R.id.soft_key_2, "field 'soft_2' and method 'onClick'");
        target.soft_2 = Utils.castView(view, R.id.soft_key_2, "field 'soft_2'", ImageView.class);
        key2ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_3, "field 'soft_3' and method 'onClick'");
        target.soft_3 = Utils.castView(view, R.id.soft_key_3, "field 'soft_3'", ImageView.class);
        key3ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_4, "field 'soft_4' and method 'onClick'");
        target.soft_4 = Utils.castView(view, R.id.soft_key_4, "field 'soft_4'", ImageView.class);
        key4ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_5, "field 'soft_5' and method 'onClick'");
        target.soft_5 = Utils.castView(view, R.id.soft_key_5, "field 'soft_5'", ImageView.class);
        key5ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_6, "field 'soft_6' and method 'onClick'");
        target.soft_6 = Utils.castView(view, R.id.soft_key_6, "field 'soft_6'", ImageView.class);
        key6ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_7, "field 'soft_7' and method 'onClick'");
        target.soft_7 = Utils.castView(view, R.id.soft_key_7, "field 'soft_7'", ImageView.class);
        key7ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_8, "field 'soft_8' and method 'onClick'");
        target.soft_8 = Utils.castView(view, R.id.soft_key_8, "field 'soft_8'", ImageView.class);
        key8ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_9, "field 'soft_9' and method 'onClick'");
        target.soft_9 = Utils.castView(view, R.id.soft_key_9, "field 'soft_9'", ImageView.class);
        key9ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_key_0, "field 'soft_0' and method 'onClick'");
        target.soft_0 = Utils.castView(view, R.id.soft_key_0, "field 'soft_0'", ImageView.class);
        key0ViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        // The delete and ok keys share the digits' handler, and onClick(ImageView) branches on
        // their ids.
        view = Utils.findRequiredView(source, R.id.soft_key_del, "field 'soft_del' and method 'onClick'");
        target.soft_del = Utils.castView(view, R.id.soft_key_del, "field 'soft_del'", ImageView.class);
        keyDelViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
        // The ok key triggers the passcode check inside onClick(ImageView), the same check the
        // submit button runs.
        view = Utils.findRequiredView(source, R.id.soft_key_ok, "field 'soft_ok' and method 'onClick'");
        target.soft_ok = Utils.castView(view, R.id.soft_key_ok, "field 'soft_ok'", ImageView.class);
        keyOkViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
            }
        });
    }

    /**
     * Calling this twice throws IllegalStateException, because the first call sets target to null.
     */
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views that belong to the
        // discarded layout.
        target.btnSubmit = null;
        target.inputPass = null;
        target.soft_1 = null;
        target.soft_2 = null;
        target.soft_3 = null;
        target.soft_4 = null;
        target.soft_5 = null;
        target.soft_6 = null;
        target.soft_7 = null;
        target.soft_8 = null;
        target.soft_9 = null;
        target.soft_0 = null;
        target.soft_del = null;
        target.soft_ok = null;

        // Each listener is removed because its anonymous class captures target, and leaving it in
        // place would keep the fragment reachable from the view.
        submitViewRef.setOnClickListener(null);
        submitViewRef = null;
        key1ViewRef.setOnClickListener(null);
        key1ViewRef = null;
        key2ViewRef.setOnClickListener(null);
        key2ViewRef = null;
        key3ViewRef.setOnClickListener(null);
        key3ViewRef = null;
        key4ViewRef.setOnClickListener(null);
        key4ViewRef = null;
        key5ViewRef.setOnClickListener(null);
        key5ViewRef = null;
        key6ViewRef.setOnClickListener(null);
        key6ViewRef = null;
        key7ViewRef.setOnClickListener(null);
        key7ViewRef = null;
        key8ViewRef.setOnClickListener(null);
        key8ViewRef = null;
        key9ViewRef.setOnClickListener(null);
        key9ViewRef = null;
        key0ViewRef.setOnClickListener(null);
        key0ViewRef = null;
        keyDelViewRef.setOnClickListener(null);
        keyDelViewRef = null;
        keyOkViewRef.setOnClickListener(null);
        keyOkViewRef = null;
    }
}
