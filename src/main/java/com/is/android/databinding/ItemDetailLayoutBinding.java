/*
 * View binding of item_detail_layout: one card of a brand item's detail, with the operator's icon,
 * the info button, the name, the description, the detailed description under its heading, the list
 * of info lines and the container of the card's own fragment. bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Every field is final and set once, so a new view tree needs a new bind. getRoot returns the
 * ConstraintLayout that bind was given.
 */
public final class ItemDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This FrameLayout only gets checked to exist. Whatever goes inside it is added by other code.
   */
  @NonNull
  public final FrameLayout detailFragmentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView detailedDescription;

  @NonNull
  public final TextView detailedDescriptionTitle;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView operatorIcon;

  /**
   * The list of info lines. The binding only finds it; its adapter and layout manager are set
   * elsewhere.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so instances come only from bind, after all eight views have been
   * found. The arguments follow the alphabetical order of the view ids.
   */
  private ItemDetailLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout detailFragmentContainer, @NonNull TextView description, @NonNull TextView detailedDescription, @NonNull TextView detailedDescriptionTitle, @NonNull ImageView infoIcon, @NonNull ImageView operatorIcon, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.detailFragmentContainer = detailFragmentContainer;
    this.description = description;
    this.detailedDescription = detailedDescription;
    this.detailedDescriptionTitle = detailedDescriptionTitle;
    this.infoIcon = infoIcon;
    this.operatorIcon = operatorIcon;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than parent, and bind casts
    // that root. Parent still supplies the layout params.
    View root = inflater.inflate(R.layout.item_detail_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailLayoutBinding bind(@NonNull View rootView) {
    // One id variable is reused so that each failure passes the id that was just tried to missing.
    int id;
    // The eight lookups run in alphabetical id order and stop at the first view not found. For
    // example, if both infoIcon and title are absent, only infoIcon is reported.
    id = R.id.detailFragmentContainer;
    FrameLayout detailFragmentContainer = rootView.findViewById(id);
    if (detailFragmentContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.description;
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.detailedDescription;
    TextView detailedDescription = rootView.findViewById(id);
    if (detailedDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.detailedDescriptionTitle;
    TextView detailedDescriptionTitle = rootView.findViewById(id);
    if (detailedDescriptionTitle == null) {
      return missing(rootView, id);
    }
    id = R.id.infoIcon;
    ImageView infoIcon = rootView.findViewById(id);
    if (infoIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.operatorIcon;
    ImageView operatorIcon = rootView.findViewById(id);
    if (operatorIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.recyclerView;
    RecyclerView recyclerView = rootView.findViewById(id);
    if (recyclerView == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The cast assumes the layout root is a ConstraintLayout; any other root throws
    // ClassCastException.
    return new ItemDetailLayoutBinding((ConstraintLayout) rootView, detailFragmentContainer, description, detailedDescription, detailedDescriptionTitle, infoIcon, operatorIcon, recyclerView, title);
  }

  /**
   * This method always throws, naming the id in package:type/name form. Its return type only lets
   * bind write return missing(...).
   */
  private static ItemDetailLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
