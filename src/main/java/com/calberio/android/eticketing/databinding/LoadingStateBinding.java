/*
 * Data binding of loading_state: a veil with a spinner over the screen while it loads.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract holder for the progress view and the isLoading flag; the subclass applies the flag to
 * the root's visibility.
 */
public abstract class LoadingStateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar loadingProgress;

  /**
   * Stays null until setIsLoading is called; while null, the layout's own visibility is left
   * alone.
   */
  @Bindable
  protected java.lang.Boolean mIsLoading;

  protected LoadingStateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ProgressBar loadingProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
  }

  /**
   * The subclass stores the value, marks the binding dirty and schedules a rebind.
   */
  public abstract void setIsLoading(@Nullable java.lang.Boolean isLoading);

  @Nullable
  public java.lang.Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates loading_state through DataBindingUtil, which picks the concrete binding for the
    // layout.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.loading_state, root, attachToRoot);
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View view) {
    // Binds an already inflated loading_state root, as an including layout does for its include.
    return (LoadingStateBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.loading_state);
  }
}
