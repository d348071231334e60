/*
 * Connects NotifyFragment to its inflated layout: the constructor finds the message text and the
 * confirm button in the given root view, stores them in the fragment's fields and sends confirm
 * clicks to onClick(); unbind() undoes all of this.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class NotifyFragment_ViewBinding<T extends NotifyFragment> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind() can detach the click listener, whose anonymous class holds the target.
     */
    private View btnCofirmView;

    public NotifyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btnCofirm, "field 'btnCofirm' and method 'onClick'");
        target.btnCofirm = Utils.castView(view, R.id.btnCofirm, "field 'btnCofirm'", Button.class);
        btnCofirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A second unbind() fails here, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtMessage = null;
        target.btnCofirm = null;

        btnCofirmView.setOnClickListener(null);
        btnCofirmView = null;
    }
}
