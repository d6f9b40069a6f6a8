/*
 * View binding of roadalert_item_location: one road-alert theme: its number and its switch, labelled with the theme. inflate builds the layout (attached to the parent when
 * asked), bind looks the views up by id and fails with the missing id's name.
 */
package com.calberio.feature.transport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.feature.transport.R;

/**
 * Binds one theme row: the root LinearLayout, exposed a second time as container, with the number
 * text and the value switch.
 */
public final class RoadalertItemLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView number;

  @NonNull
  public final SwitchCompat value;

  @NonNull
  public final LinearLayout container;

  /**
   * Parameters run root, container, number, value, not the order the fields are declared in; the
   * only caller, bind, passes them in this order.
   */
  private RoadalertItemLocationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView number, @NonNull SwitchCompat value) {
    this.rootView = rootView;
    this.container = container;
    this.number = number;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadalertItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadalertItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the root is added below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.roadalert_item_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadalertItemLocationBinding bind(@NonNull View rootView) {
    int id;
    // container is the root itself, cast before any lookup, so a root that is not a LinearLayout
    // fails with ClassCastException before any id is checked.
    LinearLayout container = (LinearLayout) rootView;
    id = R.id.number;
    TextView number = rootView.findViewById(id);
    if (number == null) {
      return missing(rootView, id);
    }
    id = R.id.value;
    SwitchCompat value = rootView.findViewById(id);
    if (value == null) {
      return missing(rootView, id);
    }
    // rootView is cast again here, so container and the root field refer to the same view.
    return new RoadalertItemLocationBinding((LinearLayout) rootView, container, number, value);
  }

  /**
   * Always throws, with the missing id's full resource name; returning the binding type lets bind
   * use return missing(...).
   */
  private static RoadalertItemLocationBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
