/*
 * Binds MemberCenterFragment's QR hint text, QR image and login button, and routes login button
 * clicks to the fragment's onClick. unbind nulls the three fields, detaches the click listener and
 * clears target, so a second call throws.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class MemberCenterFragment_ViewBinding<T extends MemberCenterFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View btnMemberLoginView;

  public MemberCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vfmctextViewqrHint = Utils.findRequiredViewAsType(source, R.id.vfmc_textView_qrHint, "field 'vfmctextViewqrHint'", TextView.class);
    target.vfmcmemberqr = Utils.findRequiredViewAsType(source, R.id.vfmc_member_qr, "field 'vfmcmemberqr'", ImageView.class);
    // Looked up as a plain View first so the same reference can both be cast into the field and
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.btnMemberLogin, "field 'btnMemberLogin' and method 'onClick'");
    target.btnMemberLogin = Utils.castView(view, R.id.btnMemberLogin, "field 'btnMemberLogin'", Button.class);
    btnMemberLoginView = view;
    // DebouncingOnClickListener ignores further clicks until a task it posts to the main thread
    // has run, so a quick double press calls onClick once.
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

    target.vfmctextViewqrHint = null;
    target.vfmcmemberqr = null;
    target.btnMemberLogin = null;

    // Removing the listener releases the fragment captured by the anonymous listener.
    btnMemberLoginView.setOnClickListener(null);
    btnMemberLoginView = null;

    this.target = null;
  }
}
