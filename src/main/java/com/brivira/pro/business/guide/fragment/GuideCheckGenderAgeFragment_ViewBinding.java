/*
 * Links GuideCheckGenderAgeFragment's four view fields to views in the inflated layout and clears
 * them again on unbind. The constructor looks each view up by id and casts it to its field's type,
 * and unbind nulls the same fields.
 */
package com.brivira.pro.business.guide.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivira.pro.R;

public class GuideCheckGenderAgeFragment_ViewBinding implements Unbinder {
  private GuideCheckGenderAgeFragment target;

  public GuideCheckGenderAgeFragment_ViewBinding(GuideCheckGenderAgeFragment target, View source) {
    this.target = target;

    // Throws if a view is missing or of another type; the quoted field name goes into that error
    // message.
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.btn_gender, "field 'genderGroup'", RadioGroup.class);
    target.femaleButton = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'femaleButton'", RadioButton.class);
    target.maleButton = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'maleButton'", RadioButton.class);
    target.gv_age = Utils.findRequiredViewAsType(source, R.id.gv_age, "field 'gv_age'", GridView.class);
  }

  @Override
  public void unbind() {
    GuideCheckGenderAgeFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genderGroup = null;
    target.femaleButton = null;
    target.maleButton = null;
    target.gv_age = null;
  }
}
