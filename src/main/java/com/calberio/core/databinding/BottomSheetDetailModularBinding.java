/*
 * Binding contract of bottom_sheet_detail_modular, the detail card of a place of the map (stop,
 * station, park, zone ...): its icon, mode, name, distance, address, description, information
 * blocks, lines and action buttons. The data variable is the card's DetailViewInfo; the screens
 * fill the icon, the blocks, the lines and the buttons themselves.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * No generated DataBinderMapper serves this layout: inflate and bind build the implementation
 * directly, which finds its views by id and binds the data variable on the next frame (or at
 * executePendingBindings).
 */
public abstract class BottomSheetDetailModularBinding extends ViewDataBinding {
  /**
   * The public view fields below are assigned once by the constructor from the views found by id,
   * so each holds the same view for the life of the binding.
   */
  @NonNull
  public final android.widget.ImageView addAsFavoriteButton;

  @NonNull
  public final android.widget.TextView address;

  @NonNull
  public final com.google.android.material.card.MaterialCardView cardView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.ImageView copyAddress;

  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final org.apmem.tools.layouts.FlowLayout flowLayoutBlocks;

  @NonNull
  public final org.apmem.tools.layouts.FlowLayout flowLayoutLines;

  @NonNull
  public final android.view.View headerDivider;

  /**
   * The implementation's executeBindings never touches this view, the two flow layouts, the
   * recycler, the progress bar, or the favourite and more-info buttons.
   */
  @NonNull
  public final com.calberio.core.data.transport.ModeView icon;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView lineDetailRecycler;

  @NonNull
  public final android.widget.ImageView moreInfoButton;

  @NonNull
  public final android.view.View moreInfoClickZone;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final android.view.View secondaryButtonsDivider;

  @NonNull
  public final android.widget.LinearLayout secondaryButtonsLayout;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final android.widget.TextView type;

  /**
   * Holds the last value passed to setData. The implementation reads it once per bind pass, and it
   * stays null until a caller sets it.
   */
  @Bindable
  protected com.calberio.core.ui.DetailViewInfoDefault mData;

  /**
   * Receives the views in the order the implementation casts them from its slot array.
   * _localFieldCount is the number of observed fields, and it is 0 here because the implementation
   * observes nothing.
   */
  protected BottomSheetDetailModularBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView addAsFavoriteButton, android.widget.TextView address, com.google.android.material.card.MaterialCardView cardView, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, android.widget.ImageView copyAddress, android.widget.TextView description, android.widget.TextView distance, org.apmem.tools.layouts.FlowLayout flowLayoutBlocks, org.apmem.tools.layouts.FlowLayout flowLayoutLines, android.view.View headerDivider, com.calberio.core.data.transport.ModeView icon, androidx.recyclerview.widget.RecyclerView lineDetailRecycler, android.widget.ImageView moreInfoButton, android.view.View moreInfoClickZone, android.widget.ProgressBar progress, android.view.View secondaryButtonsDivider, android.widget.LinearLayout secondaryButtonsLayout, android.widget.TextView title, android.widget.TextView type) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAsFavoriteButton = addAsFavoriteButton;
    this.address = address;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.copyAddress = copyAddress;
    this.description = description;
    this.distance = distance;
    this.flowLayoutBlocks = flowLayoutBlocks;
    this.flowLayoutLines = flowLayoutLines;
    this.headerDivider = headerDivider;
    this.icon = icon;
    this.lineDetailRecycler = lineDetailRecycler;
    this.moreInfoButton = moreInfoButton;
    this.moreInfoClickZone = moreInfoClickZone;
    this.progress = progress;
    this.secondaryButtonsDivider = secondaryButtonsDivider;
    this.secondaryButtonsLayout = secondaryButtonsLayout;
    this.title = title;
    this.type = type;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind, so the views
   * change on the next pass and not during this call.
   */
  public abstract void setData(@Nullable com.calberio.core.ui.DetailViewInfoDefault data);

  /**
   * Returns what was last set, or null before any setData; it never reads anything back from the
   * views.
   */
  @Nullable
  public com.calberio.core.ui.DetailViewInfoDefault getData() {
    return mData;
  }

  /**
   * Inflates with attach false even when asked to attach, so the parent only supplies layout
   * params; the view is then added by hand, so bind always receives the card's own root. With
   * attachToRoot true, a null root fails at addView.
   */
  @NonNull
  public static BottomSheetDetailModularBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.bottom_sheet_detail_modular, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  /**
   * No parent is given, so the root's layout_ attributes from the XML have nothing to resolve
   * against and are dropped.
   */
  @NonNull
  public static BottomSheetDetailModularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Each call builds a new implementation, whose constructor already schedules the first bind. The
   * view must be this layout's root card, since slot 0 is cast to MaterialCardView.
   */
  @NonNull
  public static BottomSheetDetailModularBinding bind(@NonNull View view) {
    return new BottomSheetDetailModularBindingImpl(null, view);
  }
}
