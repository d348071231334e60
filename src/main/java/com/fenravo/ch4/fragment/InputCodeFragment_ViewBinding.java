/*
 * Connects InputCodeFragment's inputCode and btnSubmit fields to views found by id under the given
 * root, and routes button clicks to onViewClicked through a debouncing listener. unbind clears the
 * fields and the click listener and may run only once; a second call throws IllegalStateException.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class InputCodeFragment_ViewBinding<T extends InputCodeFragment> implements Unbinder {
  protected T target;

  private View btnSubmitView;

  public InputCodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the layout, naming the field in the
    // message.
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputCode = null;
    target.btnSubmit = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
