/*
 * Connects SettingPasscodeFragment's view fields and click handlers to the inflated layout, and
 * undoes that in unbind. The constructor looks up each required id in source, casts it to the
 * field's type and stores it on the target. A missing id or wrong view type throws
 * IllegalStateException naming the field from the description string. The submit button calls
 * target.onClick(), and every keypad image calls target.onClick(ImageView), which tells the keys
 * apart by id. The private View fields keep each clickable view so unbind can remove its listener.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class SettingPasscodeFragment_ViewBinding<T extends SettingPasscodeFragment> implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * These views are held only so unbind can detach their click listeners.
   */
  private View btnSubmitView;
  private View soft1View;
  private View soft2View;
  private View soft3View;
  private View soft4View;
  private View soft5View;
  private View soft6View;
  private View soft7View;
  private View soft8View;
  private View soft9View;
  private View soft0View;
  private View softDelView;
  private View softOkView;

  /**
   * target is final so the anonymous listeners below can call back into it.
   */
  public SettingPasscodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The fields are assigned directly, so they must not be private in the fragment; this class
    // shares its package.
    target.inputPass = Utils.findRequiredViewAsType(source, R.id.inputPass, "field 'inputPass'", EditText.class);
    // Required like the others: a layout without this id fails here.
    target.inputNewPass = Utils.findRequiredViewAsType(source, R.id.inputNewPass, "field 'inputNewPass'", EditText.class);
    // The untyped view is kept in btnSubmitView and given the listener, so the lookup and the cast
    // are separate calls here.
    View view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener passes a click to doClick and ignores repeat clicks arriving in
    // quick succession, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // txtHint has no click handler, so findRequiredViewAsType finds and casts it in one call.
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txtHint, "field 'txtHint'", TextView.class);
    // Each keypad key follows the same steps: find the view, cast it to ImageView, remember it,
    // and attach a listener.
    view = Utils.findRequiredView(source, R.id.soft_key_1, "field 'soft_1' and method 'onClick'");
    target.soft_1 = Utils.castView(view, R.id.soft_key_1, "field 'soft_1'", ImageView.class);
    soft1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to the ImageView parameter of onClick; the strings and
        // indexes only feed the error message if that cast fails.
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // Same pattern for key 2; the listener holds no digit, because onClick(ImageView) reads the id
    // of the view it receives.
    view = Utils.findRequiredView(source, R.id.soft_key_2, "field 'soft_2' and method 'onClick'");
    target.soft_2 = Utils.castView(view, R.id.soft_key_2, "field 'soft_2'", ImageView.class);
    soft2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_3, "field 'soft_3' and method 'onClick'");
    target.soft_3 = Utils.castView(view, R.id.soft_key_3, "field 'soft_3'", ImageView.class);
    soft3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_4, "field 'soft_4' and method 'onClick'");
    target.soft_4 = Utils.castView(view, R.id.soft_key_4, "field 'soft_4'", ImageView.class);
    soft4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_5, "field 'soft_5' and method 'onClick'");
    target.soft_5 = Utils.castView(view, R.id.soft_key_5, "field 'soft_5'", ImageView.class);
    soft5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_6, "field 'soft_6' and method 'onClick'");
    target.soft_6 = Utils.castView(view, R.id.soft_key_6, "field 'soft_6'", ImageView.class);
    soft6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_7, "field 'soft_7' and method 'onClick'");
    target.soft_7 = Utils.castView(view, R.id.soft_key_7, "field 'soft_7'", ImageView.class);
    soft7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_8, "field 'soft_8' and method 'onClick'");
    target.soft_8 = Utils.castView(view, R.id.soft_key_8, "field 'soft_8'", ImageView.class);
    soft8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_9, "field 'soft_9' and method 'onClick'");
    target.soft_9 = Utils.castView(view, R.id.soft_key_9, "field 'soft_9'", ImageView.class);
    soft9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_0, "field 'soft_0' and method 'onClick'");
    target.soft_0 = Utils.castView(view, R.id.soft_key_0, "field 'soft_0'", ImageView.class);
    soft0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // The delete key shares the handler; onClick(ImageView) removes the last character for this
    // id.
    view = Utils.findRequiredView(source, R.id.soft_key_del, "field 'soft_del' and method 'onClick'");
    target.soft_del = Utils.castView(view, R.id.soft_key_del, "field 'soft_del'", ImageView.class);
    softDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // The OK key also goes to onClick(ImageView), which runs the first-entry or confirm step.
    view = Utils.findRequiredView(source, R.id.soft_key_ok, "field 'soft_ok' and method 'onClick'");
    target.soft_ok = Utils.castView(view, R.id.soft_key_ok, "field 'soft_ok'", ImageView.class);
    softOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's references lets the old views be released while the fragment object
    // lives on.
    target.inputPass = null;
    target.inputNewPass = null;
    target.btnSubmit = null;
    target.txtHint = null;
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

    // Removing each listener drops the view's hold on the anonymous listener, which refers to the
    // target.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    soft1View.setOnClickListener(null);
    soft1View = null;
    soft2View.setOnClickListener(null);
    soft2View = null;
    soft3View.setOnClickListener(null);
    soft3View = null;
    soft4View.setOnClickListener(null);
    soft4View = null;
    soft5View.setOnClickListener(null);
    soft5View = null;
    soft6View.setOnClickListener(null);
    soft6View = null;
    soft7View.setOnClickListener(null);
    soft7View = null;
    soft8View.setOnClickListener(null);
    soft8View = null;
    soft9View.setOnClickListener(null);
    soft9View = null;
    soft0View.setOnClickListener(null);
    soft0View = null;
    softDelView.setOnClickListener(null);
    softDelView = null;
    softOkView.setOnClickListener(null);
    softOkView = null;

    // Cleared last; this is the marker the null check above reads.
    this.target = null;
  }
}
