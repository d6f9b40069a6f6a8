/*
 * Data binding of via_fragment: the stay at a via, chosen on the bar (its label tells the
 * duration) and confirmed with the validate button. The bar and the label follow the view
 * model's progress, and moving the bar writes it back (ViaFragmentBindingImpl).
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.calberio.route.R;
import com.calberio.route.ui.via.ViaViewModel;

public abstract class ViaFragmentBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final Button validate;

  @NonNull
  public final TextView viaValue;

  @Bindable
  protected ViaViewModel mViewModel;

  protected ViaFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, SeekBar progressBar,
      Button validate, TextView viaValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.validate = validate;
    this.viaValue = viaValue;
  }

  public abstract void setViewModel(@Nullable ViaViewModel viewModel);

  @Nullable
  public ViaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViaFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.via_fragment, parent, attachToParent);
  }

  @NonNull
  public static ViaFragmentBinding bind(@NonNull View view) {
    return (ViaFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.via_fragment);
  }
}
