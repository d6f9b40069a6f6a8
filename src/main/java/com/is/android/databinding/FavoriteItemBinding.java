/*
 * View binding of favorite_item: one favourite place row, its card, icon, name, address line and menu.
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
 * cardView is the root itself, not a child view: bind passes the root for both fields.
 */
public final class FavoriteItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as getRoot(), so changes to this card apply to the whole row.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageFav;

  @NonNull
  public final TextView nameFav;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView menu;

  private FavoriteItemBinding(@NonNull CardView rootView, @NonNull CardView cardView, @NonNull ImageView imageFav, @NonNull TextView nameFav, @NonNull TextView subtitleText, @NonNull ImageView menu) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageFav = imageFav;
    this.nameFav = nameFav;
    this.subtitleText = subtitleText;
    this.menu = menu;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row has no container layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so a given parent only supplies layout params, then adds the root
    // itself. A RecyclerView adapter would pass false here; true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.favorite_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteItemBinding bind(@NonNull View rootView) {
    // Four lookups run in order: imageFav, nameFav, subtitleText, menu. The card needs no lookup,
    // and the first absent id ends bind through missing.
    int id;
    id = R.id.imageFav;
    ImageView imageFav = rootView.findViewById(id);
    if (imageFav == null) {
      return missing(rootView, id);
    }
    id = R.id.nameFav;
    TextView nameFav = rootView.findViewById(id);
    if (nameFav == null) {
      return missing(rootView, id);
    }
    id = R.id.subtitleText;
    TextView subtitleText = rootView.findViewById(id);
    if (subtitleText == null) {
      return missing(rootView, id);
    }
    id = R.id.menu;
    ImageView menu = rootView.findViewById(id);
    if (menu == null) {
      return missing(rootView, id);
    }
    // The root fills both the root and cardView slots; if it is not a CardView this cast throws
    // ClassCastException.
    return new FavoriteItemBinding((CardView) rootView, (CardView) rootView, imageFav, nameFav, subtitleText, menu);
  }

  /**
   * Always throws a NullPointerException with the missing id's resource name; it never returns a
   * binding.
   */
  private static FavoriteItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
