/*
 * Binding contract of detail_info_block_layout, a label-and-value block of a detail card stacked
 * vertically: the label, then the value with its optional icon. The root is exposed as rootLayout
 * so the inflater can set its padding. The data variable is the Default info block.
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
public abstract class DetailInfoBlockLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView infoIcon;

  @NonNull
  public final android.widget.TextView infoTitle;

  @NonNull
  public final android.widget.TextView infoValue;

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @Bindable
  protected com.calberio.core.ui.DetailViewInfo.InfoBlock.Default mData;

  protected DetailInfoBlockLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView infoIcon, android.widget.TextView infoTitle, android.widget.TextView infoValue, android.widget.LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoIcon = infoIcon;
    this.infoTitle = infoTitle;
    this.infoValue = infoValue;
    this.rootLayout = rootLayout;
  }

  public abstract void setData(@Nullable com.calberio.core.ui.DetailViewInfo.InfoBlock.Default data);

  @Nullable
  public com.calberio.core.ui.DetailViewInfo.InfoBlock.Default getData() {
    return mData;
  }

  @NonNull
  public static DetailInfoBlockLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.detail_info_block_layout, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DetailInfoBlockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailInfoBlockLayoutBinding bind(@NonNull View view) {
    return new DetailInfoBlockLayoutBindingImpl(null, view);
  }
}
