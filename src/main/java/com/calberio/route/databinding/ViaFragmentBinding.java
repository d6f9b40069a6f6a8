/*
 * View binding of via_fragment: The stay at a via: the duration chosen on the bar and the validate button.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

public final class ViaFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final Button validate;

  @NonNull
  public final TextView viaValue;

  private ViaFragmentBinding(@NonNull LinearLayout rootView, @NonNull SeekBar progressBar, @NonNull Button validate, @NonNull TextView viaValue) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.validate = validate;
    this.viaValue = viaValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.via_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViaFragmentBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.progressBar;
    SeekBar progressBar = rootView.findViewById(id);
    if (progressBar == null) {
      return missing(rootView, id);
    }
    id = R.id.validate;
    Button validate = rootView.findViewById(id);
    if (validate == null) {
      return missing(rootView, id);
    }
    id = R.id.viaValue;
    TextView viaValue = rootView.findViewById(id);
    if (viaValue == null) {
      return missing(rootView, id);
    }
    return new ViaFragmentBinding((LinearLayout) rootView, progressBar, validate, viaValue);
  }

  private static ViaFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
