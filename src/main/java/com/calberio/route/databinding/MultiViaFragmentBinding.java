/*
 * View binding of multi_via_fragment: The multi-via editor: the list of vias with the row adding one.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Same shape as the other single-list bindings: a FrameLayout root and one required RecyclerView,
 * viaList, found by bind.
 */
public final class MultiViaFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView viaList;

  private MultiViaFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView viaList) {
    this.rootView = rootView;
    this.viaList = viaList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiViaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiViaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent, when given, only supplies layout params. Attaching happens in the next step, so
    // the returned root is the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.multi_via_fragment, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiViaFragmentBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.viaList;
    // findViewById searches rootView and all its descendants, so viaList may sit at any depth.
    // Null here means the layout lacks that ID.
    RecyclerView viaList = rootView.findViewById(id);
    if (viaList == null) {
      return missing(rootView, id);
    }
    return new MultiViaFragmentBinding((FrameLayout) rootView, viaList);
  }

  /**
   * Throws rather than returning: the message is the fixed prefix followed by the ID's resource
   * name. getResourceName itself throws Resources.NotFoundException if the ID is unknown to the
   * resources.
   */
  private static MultiViaFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
