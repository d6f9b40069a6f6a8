/*
 * View binding of walk_radius_text: The walking-radius label drawn on the around-me map: a rounded card holding the text.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;

/**
 * Holds the card and its label text view, found once by bind, so the label can be set without
 * further lookups.
 */
public final class WalkRadiusTextBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final TextView walkText;

  private WalkRadiusTextBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView container, @NonNull TextView walkText) {
    this.rootView = rootView;
    this.container = container;
    this.walkText = walkText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkRadiusTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkRadiusTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.walk_radius_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkRadiusTextBinding bind(@NonNull View rootView) {
    int id;
    // container is looked up by id even though the root is also a card; findViewById also matches
    // rootView itself, so the two fields may be the same view.
    id = R.id.container;
    MaterialCardView container = rootView.findViewById(id);
    if (container == null) {
      // missing always throws, so this return never completes; its binding return type only lets
      // it be used in a return statement.
      return missing(rootView, id);
    }
    id = R.id.walkText;
    TextView walkText = rootView.findViewById(id);
    if (walkText == null) {
      return missing(rootView, id);
    }
    // The root must be a MaterialCardView, or this cast throws ClassCastException.
    return new WalkRadiusTextBinding((MaterialCardView) rootView, container, walkText);
  }

  private static WalkRadiusTextBinding missing(View rootView, int id) {
    // Names the absent view by its resource name, such as the walkText entry when only the text
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
