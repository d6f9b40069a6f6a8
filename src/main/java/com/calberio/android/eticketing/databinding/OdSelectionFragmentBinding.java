/*
 * View binding of od_selection_fragment: the product's description, the departure and arrival
 * buttons, the trip's price and the add button, over the screen's message and loading veil.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;
import com.google.android.material.button.MaterialButton;

/**
 * Plain view binding: it only holds references found once in bind, and it has no variables or
 * rebinds.
 */
public final class OdSelectionFragmentBinding implements ViewBinding {
  /**
   * The inflated layout's root; bind casts it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton origin;

  @NonNull
  public final MaterialButton destination;

  @NonNull
  public final TextView price;

  @NonNull
  public final MaterialButton buttonAdd;

  /**
   * The included message view, wrapped in its own data binding so that a message can be set on it.
   */
  @NonNull
  public final MticketErrorViewBinding error;

  /**
   * The included loading veil, wrapped so that setIsLoading can drive its visibility.
   */
  @NonNull
  public final LoadingStateBinding loading;

  /**
   * Private: instances come only from bind, after every required view has been found.
   */
  private OdSelectionFragmentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mainLayout,
      @NonNull TextView description, @NonNull MaterialButton origin, @NonNull MaterialButton destination,
      @NonNull TextView price, @NonNull MaterialButton buttonAdd, @NonNull MticketErrorViewBinding error,
      @NonNull LoadingStateBinding loading) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.description = description;
    this.origin = origin;
    this.destination = destination;
    this.price = price;
    this.buttonAdd = buttonAdd;
    this.error = error;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent only for its layout params and then added by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.od_selection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdSelectionFragmentBinding bind(@NonNull View rootView) {
    // Views are looked up in this order, and the first missing one ends binding with a
    // NullPointerException naming its resource id.
    int id;
    id = R.id.main_layout;
    LinearLayout mainLayout = rootView.findViewById(id);
    if (mainLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.description;
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.origin;
    MaterialButton origin = rootView.findViewById(id);
    if (origin == null) {
      return missing(rootView, id);
    }
    id = R.id.destination;
    MaterialButton destination = rootView.findViewById(id);
    if (destination == null) {
      return missing(rootView, id);
    }
    id = R.id.price;
    TextView price = rootView.findViewById(id);
    if (price == null) {
      return missing(rootView, id);
    }
    id = R.id.button_add;
    MaterialButton buttonAdd = rootView.findViewById(id);
    if (buttonAdd == null) {
      return missing(rootView, id);
    }
    // The include is looked up by its own id as a plain View and wrapped below.
    id = R.id.error;
    View error = rootView.findViewById(id);
    if (error == null) {
      return missing(rootView, id);
    }
    id = R.id.loading;
    View loading = rootView.findViewById(id);
    if (loading == null) {
      return missing(rootView, id);
    }
    // The root must be a FrameLayout, or the cast throws; the error and loading includes are bound
    // only after every lookup has passed.
    return new OdSelectionFragmentBinding((FrameLayout) rootView, mainLayout, description, origin, destination,
        price, buttonAdd, MticketErrorViewBinding.bind(error), LoadingStateBinding.bind(loading));
  }

  /**
   * Never returns normally; the return type only lets bind write return missing(...) as the end of
   * a branch.
   */
  private static OdSelectionFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
