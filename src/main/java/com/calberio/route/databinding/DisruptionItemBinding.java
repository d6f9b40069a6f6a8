/*
 * View binding of disruption_item: One disruption of a blocked route: its icon, the line badge, its title and message.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the four views of one inflated disruption_item row, looked up once when it is bound.
 */
public final class DisruptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView disruptionIcon;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final TextView stepDisruptionText;

  @NonNull
  public final TextView stepDisruptionTitle;

  /**
   * Private: only bind creates instances, and only once all four views exist.
   */
  private DisruptionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView disruptionIcon, @NonNull ImageView lineIcon, @NonNull TextView stepDisruptionText, @NonNull TextView stepDisruptionTitle) {
    this.rootView = rootView;
    this.disruptionIcon = disruptionIcon;
    this.lineIcon = lineIcon;
    this.stepDisruptionText = stepDisruptionText;
    this.stepDisruptionTitle = stepDisruptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisruptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent's layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisruptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind gets the layout's root
    // rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.disruption_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisruptionItemBinding bind(@NonNull View rootView) {
    // The views are looked up in a fixed order: icon, line badge, text, title. The first one
    // absent throws through missing, so later ones are never searched.
    int id;
    id = R.id.disruptionIcon;
    ImageView disruptionIcon = rootView.findViewById(id);
    if (disruptionIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.lineIcon;
    ImageView lineIcon = rootView.findViewById(id);
    if (lineIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.stepDisruptionText;
    TextView stepDisruptionText = rootView.findViewById(id);
    if (stepDisruptionText == null) {
      return missing(rootView, id);
    }
    id = R.id.stepDisruptionTitle;
    TextView stepDisruptionTitle = rootView.findViewById(id);
    if (stepDisruptionTitle == null) {
      return missing(rootView, id);
    }
    // The root is cast to LinearLayout; a layout with another root type throws ClassCastException
    // here.
    return new DisruptionItemBinding((LinearLayout) rootView, disruptionIcon, lineIcon, stepDisruptionText, stepDisruptionTitle);
  }

  /**
   * Always throws NullPointerException naming the absent id's resource; the return type only lets
   * bind return its call.
   */
  private static DisruptionItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
