/*
 * Provides typed access to the layout security_total_symbol_keyboard: inflating or binding that
 * layout through DataBindingUtil yields a concrete subclass whose four public fields hold the
 * layout's 123, ABC, delete and sure buttons. Each overload without a DataBindingComponent passes
 * the default component on.
 */
package com.selroza.generalKeyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.R;

public abstract class SecurityTotalSymbolKeyboardBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSymbol123;

  @NonNull
  public final Button btnSymbolABC;

  @NonNull
  public final ImageButton btnSymbolDel;

  @NonNull
  public final Button btnSymbolSure;

  /**
   * Only stores the view references; _localFieldCount goes to ViewDataBinding, which uses it to
   * track observable fields.
   */
  protected SecurityTotalSymbolKeyboardBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnSymbol123, Button btnSymbolABC, ImageButton btnSymbolDel,
      Button btnSymbolSure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSymbol123 = btnSymbol123;
    this.btnSymbolABC = btnSymbolABC;
    this.btnSymbolDel = btnSymbolDel;
    this.btnSymbolSure = btnSymbolSure;
  }

  @NonNull
  public static SecurityTotalSymbolKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was set through DataBindingUtil.setDefaultComponent, or null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SecurityTotalSymbolKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // As with LayoutInflater, attachToRoot true adds the inflated view to root, while false uses
    // root only for layout parameters.
    return DataBindingUtil.<SecurityTotalSymbolKeyboardBinding>inflate(inflater, R.layout.security_total_symbol_keyboard, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static SecurityTotalSymbolKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SecurityTotalSymbolKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the root view detached, so the caller must add
    // it to a container.
    return DataBindingUtil.<SecurityTotalSymbolKeyboardBinding>inflate(inflater, R.layout.security_total_symbol_keyboard, null, false, bindingComponent);
  }

  public static SecurityTotalSymbolKeyboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SecurityTotalSymbolKeyboardBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because the binding created for this layout id is a subclass of this type.
    return (SecurityTotalSymbolKeyboardBinding)bind(bindingComponent, view, R.layout.security_total_symbol_keyboard);
  }
}
