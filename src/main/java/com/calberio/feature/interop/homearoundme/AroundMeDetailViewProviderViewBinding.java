/*
 * View binding of around_me_detail_view_provider_view: the card (cardView, also the root), its
 * inner constraintLayout, the favorite star, the lines' flow layout, the schedules' recycler and the
 * two dividers that the around-me detail providers fill or show. inflate attaches to the parent
 * when asked, bind looks the views up by id.
 */
package com.calberio.feature.interop.homearoundme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calberio.core.R;
import com.google.android.material.card.MaterialCardView;

import org.apmem.tools.layouts.FlowLayout;

public final class AroundMeDetailViewProviderViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView addAsAFavoriteButton;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FlowLayout flowLayoutLines;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final RecyclerView lineDetailRecycler;

  @NonNull
  public final View secondaryButtonsDivider;

  private AroundMeDetailViewProviderViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView addAsAFavoriteButton, @NonNull MaterialCardView cardView,
      @NonNull ConstraintLayout constraintLayout, @NonNull FlowLayout flowLayoutLines,
      @NonNull View headerDivider, @NonNull RecyclerView lineDetailRecycler,
      @NonNull View secondaryButtonsDivider) {
    this.rootView = rootView;
    this.addAsAFavoriteButton = addAsAFavoriteButton;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.flowLayoutLines = flowLayoutLines;
    this.headerDivider = headerDivider;
    this.lineDetailRecycler = lineDetailRecycler;
    this.secondaryButtonsDivider = secondaryButtonsDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeDetailViewProviderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeDetailViewProviderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_detail_view_provider_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AroundMeDetailViewProviderViewBinding bind(@NonNull View rootView) {
    int id = R.id.add_as_a_favorite_button;
    ImageView addAsAFavoriteButton = rootView.findViewById(id);
    if (addAsAFavoriteButton == null) {
      return missing(rootView, id);
    }
    id = R.id.constraint_layout;
    ConstraintLayout constraintLayout = rootView.findViewById(id);
    if (constraintLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.flow_layout_lines;
    FlowLayout flowLayoutLines = rootView.findViewById(id);
    if (flowLayoutLines == null) {
      return missing(rootView, id);
    }
    id = R.id.header_divider;
    View headerDivider = rootView.findViewById(id);
    if (headerDivider == null) {
      return missing(rootView, id);
    }
    id = R.id.line_detail_recycler;
    RecyclerView lineDetailRecycler = rootView.findViewById(id);
    if (lineDetailRecycler == null) {
      return missing(rootView, id);
    }
    id = R.id.secondary_buttons_divider;
    View secondaryButtonsDivider = rootView.findViewById(id);
    if (secondaryButtonsDivider == null) {
      return missing(rootView, id);
    }
    MaterialCardView cardView = (MaterialCardView) rootView;
    return new AroundMeDetailViewProviderViewBinding(cardView, addAsAFavoriteButton, cardView,
        constraintLayout, flowLayoutLines, headerDivider, lineDetailRecycler,
        secondaryButtonsDivider);
  }

  private static AroundMeDetailViewProviderViewBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
