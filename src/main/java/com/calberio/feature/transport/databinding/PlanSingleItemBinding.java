/*
 * View binding of plan_single_item: one network plan: its name, format, size and date, the download or open button and the downloading indicator. inflate builds the layout (attached to the parent when
 * asked), bind looks the views up by id and fails with the missing id's name.
 */
package com.calberio.feature.transport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.feature.transport.R;

/**
 * Binds the plan row's root and four children: the name and info texts, the download-or-view image
 * and the downloading progress bar.
 */
public final class PlanSingleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView planSingleItemName;

  @NonNull
  public final TextView planSingleItemInfo;

  @NonNull
  public final ImageView planSingleItemDownloadOrView;

  @NonNull
  public final ProgressBar planSingleItemDownloading;

  private PlanSingleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView planSingleItemName, @NonNull TextView planSingleItemInfo, @NonNull ImageView planSingleItemDownloadOrView, @NonNull ProgressBar planSingleItemDownloading) {
    this.rootView = rootView;
    this.planSingleItemName = planSingleItemName;
    this.planSingleItemInfo = planSingleItemInfo;
    this.planSingleItemDownloadOrView = planSingleItemDownloadOrView;
    this.planSingleItemDownloading = planSingleItemDownloading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false; when attachToParent is true the root is added to parent
    // here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.plan_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, the binding is built from the root itself, not from
    // the parent.
    return bind(root);
  }

  @NonNull
  public static PlanSingleItemBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first missing id, so a layout lacking both the
    // name and the image reports only the name.
    int id;
    id = R.id.plan_single_item_name;
    TextView planSingleItemName = rootView.findViewById(id);
    if (planSingleItemName == null) {
      return missing(rootView, id);
    }
    id = R.id.plan_single_item_info;
    TextView planSingleItemInfo = rootView.findViewById(id);
    if (planSingleItemInfo == null) {
      return missing(rootView, id);
    }
    id = R.id.plan_single_item_download_or_view;
    ImageView planSingleItemDownloadOrView = rootView.findViewById(id);
    if (planSingleItemDownloadOrView == null) {
      return missing(rootView, id);
    }
    // The progress bar is checked last; all four views must be found before any binding exists, so
    // a binding never holds a null view.
    id = R.id.plan_single_item_downloading;
    ProgressBar planSingleItemDownloading = rootView.findViewById(id);
    if (planSingleItemDownloading == null) {
      return missing(rootView, id);
    }
    // Throws ClassCastException when the root is not a LinearLayout, even after every child was
    // found.
    return new PlanSingleItemBinding((LinearLayout) rootView, planSingleItemName, planSingleItemInfo, planSingleItemDownloadOrView, planSingleItemDownloading);
  }

  /**
   * Never returns: it resolves the failing id to its full resource name (package:type/entry) and
   * throws NullPointerException with it.
   */
  private static PlanSingleItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
