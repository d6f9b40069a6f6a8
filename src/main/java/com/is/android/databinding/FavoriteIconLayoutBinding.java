/*
 * View binding of favorite_icon_layout: a favourite type button, its bordered card, inner card, icon and title.
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.is.android.R;

/**
 * strokeCardView and rootView are the same object, because bind passes the root CardView for both;
 * the bordered card is the layout's root.
 */
public final class FavoriteIconLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same reference as getRoot(), so styling this card also styles the root.
   */
  @NonNull
  public final CardView strokeCardView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private FavoriteIconLayoutBinding(@NonNull CardView rootView, @NonNull CardView strokeCardView, @NonNull CardView cardView, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.strokeCardView = strokeCardView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteIconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params come from a container; the caller adds getRoot() where it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so a given parent only supplies layout params, then adds the root
    // itself; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.favorite_icon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteIconLayoutBinding bind(@NonNull View rootView) {
    // Only three ids are looked up, in the order cardView, icon, title. The stroke card needs no
    // lookup because it is the root, and the first missing id ends bind.
    int id;
    id = R.id.cardView;
    CardView cardView = rootView.findViewById(id);
    if (cardView == null) {
      return missing(rootView, id);
    }
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The root is cast to CardView twice, once as the root and once as strokeCardView; a root of
    // any other class throws ClassCastException.
    return new FavoriteIconLayoutBinding((CardView) rootView, (CardView) rootView, cardView, icon, title);
  }

  /**
   * Always throws, naming the resource of the first id from the three lookups that was not found.
   */
  private static FavoriteIconLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
