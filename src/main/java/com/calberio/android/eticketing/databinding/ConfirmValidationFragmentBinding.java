/*
 * View binding of confirm_validation_fragment: the title, the recap of the tickets to validate,
 * the message under it and the confirm button.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;

/**
 * Holds the four views of the layout as fields, each looked up once by id, so callers read them
 * directly instead of calling findViewById. The constructor is private, so instances come only
 * from the static inflate and bind methods.
 */
public final class ConfirmValidationFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView recapInfo;

  @NonNull
  public final TextView title;

  private ConfirmValidationFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView message, @NonNull TextView recapInfo, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.message = message;
    this.recapInfo = recapInfo;
    this.title = title;
  }

  /**
   * The root is the layout's top LinearLayout. bind casts to it, so a layout whose root has
   * another type fails there with a ClassCastException.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmValidationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmValidationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. The parent still
    // supplies layout parameters, and addView below does the attaching, so passing true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.confirm_validation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views in the order button, message, recap_info, title. The first one not
   * found stops binding through missing.
   */
  @NonNull
  public static ConfirmValidationFragmentBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.button;
    Button button = rootView.findViewById(id);
    if (button == null) {
      return missing(rootView, id);
    }
    id = R.id.message;
    TextView message = rootView.findViewById(id);
    if (message == null) {
      return missing(rootView, id);
    }
    id = R.id.recap_info;
    TextView recapInfo = rootView.findViewById(id);
    if (recapInfo == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    return new ConfirmValidationFragmentBinding((LinearLayout) rootView, button, message, recapInfo, title);
  }

  /**
   * Always throws, naming the resource of the missing id. The binding return type only lets
   * callers write return missing(...).
   */
  private static ConfirmValidationFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
