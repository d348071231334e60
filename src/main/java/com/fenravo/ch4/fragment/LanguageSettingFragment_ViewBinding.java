/*
 * Binds the fifteen views of a LanguageSettingFragment: three settings rows with ids setting_1 to
 * setting_3, each made of a RelativeLayout button, a title and a content TextView, and back and
 * next ImageViews. The constructor fills the fragment's fields from the given root view. unbind
 * sets every field back to null and drops the fragment, so a second unbind throws.
 */
package com.fenravo.ch4.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class LanguageSettingFragment_ViewBinding<T extends LanguageSettingFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how unbind detects a repeated
   * call.
   */
  protected T target;

  /**
   * The source view must contain every id below with a view of the stated type. ButterKnife's
   * findRequiredViewAsType throws an IllegalStateException naming the quoted field when an id is
   * missing, so one absent view stops the whole binding.
   */
  public LanguageSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Rows map in order: setting_1 to the Language fields, setting_2 to the SubTitle fields and
    // setting_3 to the SubTitleLanguang fields.
    target.LanguageButton = Utils.findRequiredViewAsType(source, R.id.setting_1_button, "field 'LanguageButton'", RelativeLayout.class);
    target.LanguageTitle = Utils.findRequiredViewAsType(source, R.id.setting_1_title, "field 'LanguageTitle'", TextView.class);
    target.LanguageContent = Utils.findRequiredViewAsType(source, R.id.setting_1_content, "field 'LanguageContent'", TextView.class);
    target.LanguageBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_1_back, "field 'LanguageBackImageView'", ImageView.class);
    target.LanguageNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_1_next, "field 'LanguageNextImageView'", ImageView.class);
    target.SubTitleButton = Utils.findRequiredViewAsType(source, R.id.setting_2_button, "field 'SubTitleButton'", RelativeLayout.class);
    target.SubTitleTitle = Utils.findRequiredViewAsType(source, R.id.setting_2_title, "field 'SubTitleTitle'", TextView.class);
    target.SubTitleContent = Utils.findRequiredViewAsType(source, R.id.setting_2_content, "field 'SubTitleContent'", TextView.class);
    target.SubTitleBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_2_back, "field 'SubTitleBackImageView'", ImageView.class);
    target.SubTitleNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_2_next, "field 'SubTitleNextImageView'", ImageView.class);
    target.SubTitleLanguangButton = Utils.findRequiredViewAsType(source, R.id.setting_3_button, "field 'SubTitleLanguangButton'", RelativeLayout.class);
    target.SubTitleLanguangTitle = Utils.findRequiredViewAsType(source, R.id.setting_3_title, "field 'SubTitleLanguangTitle'", TextView.class);
    target.SubTitleLanguangContent = Utils.findRequiredViewAsType(source, R.id.setting_3_content, "field 'SubTitleLanguangContent'", TextView.class);
    target.SubTitleLanguangBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_3_back, "field 'SubTitleLanguangBackImageView'", ImageView.class);
    target.SubTitleLanguangNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_3_next, "field 'SubTitleLanguangNextImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so any later call fails here before touching the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding on to views of a hierarchy that is being
    // torn down.
    target.LanguageButton = null;
    target.LanguageTitle = null;
    target.LanguageContent = null;
    target.LanguageBackImageView = null;
    target.LanguageNextImageView = null;
    target.SubTitleButton = null;
    target.SubTitleTitle = null;
    target.SubTitleContent = null;
    target.SubTitleBackImageView = null;
    target.SubTitleNextImageView = null;
    target.SubTitleLanguangButton = null;
    target.SubTitleLanguangTitle = null;
    target.SubTitleLanguangContent = null;
    target.SubTitleLanguangBackImageView = null;
    target.SubTitleLanguangNextImageView = null;

    this.target = null;
  }
}
