/*
 * Binding contract of detail_info_block_fullwidth, a text spanning the detail card's width (for
 * example the likelihood of finding a bike). The data variable is the FullWidth info block.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * No generated DataBinderMapper serves this layout: inflate and bind build the implementation
 * directly, which finds its views by id and binds the data variable on the next frame (or at
 * executePendingBindings).
 */
public abstract class DetailInfoBlockFullwidthBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView infoText;

  @Bindable
  protected com.calberio.core.ui.DetailViewInfo.InfoBlock.FullWidth mData;

  protected DetailInfoBlockFullwidthBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoText = infoText;
  }

  public abstract void setData(@Nullable com.calberio.core.ui.DetailViewInfo.InfoBlock.FullWidth data);

  @Nullable
  public com.calberio.core.ui.DetailViewInfo.InfoBlock.FullWidth getData() {
    return mData;
  }

  @NonNull
  public static DetailInfoBlockFullwidthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.detail_info_block_fullwidth, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DetailInfoBlockFullwidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailInfoBlockFullwidthBinding bind(@NonNull View view) {
    return new DetailInfoBlockFullwidthBindingImpl(null, view);
  }
}
