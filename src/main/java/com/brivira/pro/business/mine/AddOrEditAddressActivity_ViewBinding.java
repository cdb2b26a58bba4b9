/*
 * Binds the views of an AddOrEditAddressActivity layout onto the activity's fields. It routes
 * clicks on the back icon, the address text and the save button to the single btnOnClick handler,
 * passing it the tapped view. The constructor looks up every view once under a given root. unbind
 * later nulls those fields and detaches the three listeners, which is why the clickable views are
 * also kept here. Each binding instance supports exactly one unbind call.
 */
package com.brivira.pro.business.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;
import com.brivira.pro.view.flowlayout.FlowLayout;

public class AddOrEditAddressActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared.
   */
  private AddOrEditAddressActivity target;

  /**
   * The three views given click listeners are retained so unbind can detach them.
   */
  private View viewCommonHeadBack;

  private View viewTvAddress;

  private View viewTvSave;

  public AddOrEditAddressActivity_ViewBinding(AddOrEditAddressActivity target) {
    // Searches the whole window decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AddOrEditAddressActivity_ViewBinding(final AddOrEditAddressActivity target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.common_title_name_txt, "field 'tvCommonTitle'", TextView.class);
    // findRequiredView throws with this description if the id is missing rather than returning
    // null; the same view then serves as both the field and the click target.
    view = Utils.findRequiredView(source, R.id.common_head_back, "field 'ivCommonBack' and method 'btnOnClick'");
    target.ivCommonBack = Utils.castView(view, R.id.common_head_back, "field 'ivCommonBack'", ImageView.class);
    viewCommonHeadBack = view;
    // The debouncing listener filters rapid repeat clicks before they reach btnOnClick, which
    // receives the tapped view and has to tell the three sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClick(p0);
      }
    });
    target.flAddressTag = Utils.findRequiredViewAsType(source, R.id.fl_address_tag, "field 'flAddressTag'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'btnOnClick'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    viewTvAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClick(p0);
      }
    });
    target.cbDefAddress = Utils.findRequiredViewAsType(source, R.id.cb_def_address, "field 'cbDefAddress'", CheckBox.class);
    target.tvAddOrEditAddress = Utils.findRequiredViewAsType(source, R.id.tv_add_address, "field 'tvAddOrEditAddress'", TextView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
    target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", EditText.class);
    // The save button is bound only for its click, so no activity field holds it and viewTvSave is
    // the only reference.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'btnOnClick'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddOrEditAddressActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.ivCommonBack = null;
    target.flAddressTag = null;
    target.tvAddress = null;
    target.cbDefAddress = null;
    target.tvAddOrEditAddress = null;
    target.etUserName = null;
    target.etUserPhone = null;
    target.etAddressDetail = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the activity.
    viewCommonHeadBack.setOnClickListener(null);
    viewCommonHeadBack = null;
    viewTvAddress.setOnClickListener(null);
    viewTvAddress = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
