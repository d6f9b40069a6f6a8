/*
 * View binding of journey_operator_mode_settings_fragment: A mode's settings: the switch turning the mode on, its header and its operators' rows.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Gives callers typed, final fields for the views of the inflated layout so they never search by
 * ID themselves. The constructor is private, so every instance comes from bind, either directly or
 * through an inflate overload.
 */
public final class JourneyOperatorModeSettingsFragmentBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts it to LinearLayout, so a layout whose
   * root is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout, not the toggle itself. The SwitchCompat is the separate switchValue field.
   */
  @NonNull
  public final LinearLayout mainSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat switchValue;

  @NonNull
  public final TextView title;

  private JourneyOperatorModeSettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainSwitch, @NonNull RecyclerView recyclerView, @NonNull SwitchCompat switchValue, @NonNull TextView title) {
    this.rootView = rootView;
    this.mainSwitch = mainSwitch;
    this.recyclerView = recyclerView;
    this.switchValue = switchValue;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyOperatorModeSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JourneyOperatorModeSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root as the inflated layout
    // even when attaching, because inflating with attach true would hand back parent instead.
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.journey_operator_mode_settings_fragment, parent, false);
    // Asking to attach with a null parent throws NullPointerException at addView, so a parent is
    // required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyOperatorModeSettingsFragmentBinding bind(@NonNull View rootView) {
    // The shared id always holds the ID being looked up, so a miss reports that exact ID. Views
    // are checked in field order, and the first absent one ends the binding.
    int id;
    id = R.id.mainSwitch;
    LinearLayout mainSwitch = rootView.findViewById(id);
    if (mainSwitch == null) {
      return missing(rootView, id);
    }
    id = R.id.recyclerView;
    RecyclerView recyclerView = rootView.findViewById(id);
    if (recyclerView == null) {
      return missing(rootView, id);
    }
    id = R.id.switchValue;
    SwitchCompat switchValue = rootView.findViewById(id);
    if (switchValue == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    return new JourneyOperatorModeSettingsFragmentBinding((LinearLayout) rootView, mainSwitch, recyclerView, switchValue, title);
  }

  /**
   * Never returns. It turns the ID into its resource name, of the form package:type/entry, and
   * throws a NullPointerException naming it. The return type only lets bind write return
   * missing(...).
   */
  private static JourneyOperatorModeSettingsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
