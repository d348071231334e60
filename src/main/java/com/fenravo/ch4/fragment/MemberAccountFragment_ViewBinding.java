/*
 * Binds the four views MemberAccountFragment uses: the username and subNO TextViews, the
 * subscription GridView and the logout Button. The constructor looks each one up in the source
 * view by id and throws an IllegalStateException naming the field if one is missing. unbind nulls
 * the four fields and clears target, so only the first unbind succeeds.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class MemberAccountFragment_ViewBinding<T extends MemberAccountFragment> implements Unbinder {
  protected T target;

  public MemberAccountFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.subNO = Utils.findRequiredViewAsType(source, R.id.subNO, "field 'subNO'", TextView.class);
    target.buttonlogout = Utils.findRequiredViewAsType(source, R.id.buttonlogout, "field 'buttonlogout'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.gridview = null;
    target.subNO = null;
    target.buttonlogout = null;

    this.target = null;
  }
}
