/*
 * Binding contract of loading_layout: a full-size loading view (a centred progress wheel) that a
 * screen includes and shows while it waits. No variables; the including layout sets its
 * visibility.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingLayoutBinding extends ViewDataBinding {

  protected LoadingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.loading_layout, root, attachToRoot);
  }

  @NonNull
  public static LoadingLayoutBinding bind(@NonNull View view) {
    return (LoadingLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.loading_layout);
  }
}
