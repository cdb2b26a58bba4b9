/*
 * Binds the UserAddressActivity views for the title, the back icon, the empty-address panel and
 * the address list onto the activity's fields. Clicks on the back icon and on the add-address row
 * go to its btnOnClick with the tapped view. Lookups happen once in the constructor; unbind
 * reverses them and may run only once.
 */
package com.brivira.pro.business.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivira.pro.R;

public class UserAddressActivity_ViewBinding implements Unbinder {
  private UserAddressActivity target;

  /**
   * Both clickable views are kept so unbind can detach their listeners; the add row has no
   * activity field.
   */
  private View viewCommonHeadBack;

  private View viewRlToUserAdd;

  public UserAddressActivity_ViewBinding(UserAddressActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public UserAddressActivity_ViewBinding(final UserAddressActivity target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.common_title_name_txt, "field 'tvCommonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_head_back, "field 'ivCommonBack' and method 'btnOnClick'");
    target.ivCommonBack = Utils.castView(view, R.id.common_head_back, "field 'ivCommonBack'", ImageView.class);
    viewCommonHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClick(p0);
      }
    });
    // A missing id throws at bind time, so the layout must contain both the empty-state panel and
    // the list, even if only one of them is visible.
    target.llNullAddress = Utils.findRequiredViewAsType(source, R.id.ll_null_address, "field 'llNullAddress'", LinearLayout.class);
    target.lvAddress = Utils.findRequiredViewAsType(source, R.id.lv_user_address, "field 'lvAddress'", ListView.class);
    view = Utils.findRequiredView(source, R.id.rl_to_user_add, "method 'btnOnClick'");
    viewRlToUserAdd = view;
    // Uses the same handler as the back icon, so btnOnClick has to branch on the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserAddressActivity target = this.target;
    // Throws if the bindings were already cleared, so repeat calls are rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.ivCommonBack = null;
    target.llNullAddress = null;
    target.lvAddress = null;

    viewCommonHeadBack.setOnClickListener(null);
    viewCommonHeadBack = null;
    viewRlToUserAdd.setOnClickListener(null);
    viewRlToUserAdd = null;
  }
}
