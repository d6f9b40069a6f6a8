/*
 * View binding of plan_group_item: a group of network plans: its name and how many plans it holds. inflate builds the layout (attached to the parent when
 * asked), bind looks the views up by id and fails with the missing id's name.
 */
package com.calberio.feature.transport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.feature.transport.R;

/**
 * Holds the root row and its two text views, each looked up once by bind, so callers reach them
 * without further searches.
 */
public final class PlanGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView planGroupItemName;

  @NonNull
  public final TextView planGroupItemInfo;

  private PlanGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView planGroupItemName, @NonNull TextView planGroupItemInfo) {
    this.rootView = rootView;
    this.planGroupItemName = planGroupItemName;
    this.planGroupItemInfo = planGroupItemInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and the inflater has no parent to build
    // its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; attaching is done by hand
    // below, and asking to attach needs a non-null parent.
    View root = inflater.inflate(R.layout.plan_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanGroupItemBinding bind(@NonNull View rootView) {
    // One id variable is reused so that, when a lookup fails, missing reports exactly the id that
    // was not found.
    int id;
    id = R.id.plan_group_item_name;
    TextView planGroupItemName = rootView.findViewById(id);
    if (planGroupItemName == null) {
      return missing(rootView, id);
    }
    id = R.id.plan_group_item_info;
    TextView planGroupItemInfo = rootView.findViewById(id);
    if (planGroupItemInfo == null) {
      return missing(rootView, id);
    }
    // The root must itself be a LinearLayout, or this cast throws ClassCastException.
    return new PlanGroupItemBinding((LinearLayout) rootView, planGroupItemName, planGroupItemInfo);
  }

  /**
   * Declared to return the binding only so bind can write return missing(...); it always throws,
   * naming the id in package:type/entry form.
   */
  private static PlanGroupItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
