/*
 * Binding contract of detail_info_images_block_layout: a label over a row of images (for example
 * the sockets of a charging station). The inflater adds the images to the images row; the data
 * variable is the Images info block.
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
public abstract class DetailInfoImagesBlockLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout images;

  @NonNull
  public final android.widget.TextView infoTitle;

  @Bindable
  protected com.calberio.core.ui.DetailViewInfo.InfoBlock.Images mData;

  protected DetailInfoImagesBlockLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout images, android.widget.TextView infoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.images = images;
    this.infoTitle = infoTitle;
  }

  public abstract void setData(@Nullable com.calberio.core.ui.DetailViewInfo.InfoBlock.Images data);

  @Nullable
  public com.calberio.core.ui.DetailViewInfo.InfoBlock.Images getData() {
    return mData;
  }

  @NonNull
  public static DetailInfoImagesBlockLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.detail_info_images_block_layout, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DetailInfoImagesBlockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailInfoImagesBlockLayoutBinding bind(@NonNull View view) {
    return new DetailInfoImagesBlockLayoutBindingImpl(null, view);
  }
}
