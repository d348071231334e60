/*
 * Binds VIPFragment's status text and submit button to the layout and routes button clicks through
 * a debouncing listener to onClick(). unbind clears both fields and the listener, and throws if
 * called twice.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class VIPFragment_ViewBinding<T extends VIPFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener.
   */
  private View btnSubmitView;

  public VIPFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws IllegalStateException naming the field.
    target.txtVipStatus = Utils.findRequiredViewAsType(source, R.id.txtVipStatus, "field 'txtVipStatus'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtVipStatus = null;
    target.btnSubmit = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
