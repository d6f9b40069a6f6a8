/*
 * View binding of ongoing_tickets_fragment: the tickets in use (pager and its tabs, time left,
 * proof, connection and help buttons) over the bottom sheet of their validations, with the
 * loading veil.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.calberio.android.eticketing.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Plain view binding of the ongoing tickets screen: every view is found once in bind, and there
 * are no variables or rebinds.
 */
public final class OngoingTicketsFragmentBinding implements ViewBinding {
  /**
   * The inflated layout's root; bind casts it to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Held as a plain View, so any view type under the fade id is accepted.
   */
  @NonNull
  public final View fade;

  @NonNull
  public final ImageView hourglass;

  /**
   * The included loading veil, wrapped in LoadingStateBinding so that its visibility can be driven
   * by setIsLoading.
   */
  @NonNull
  public final LoadingStateBinding include;

  @NonNull
  public final MaterialButton infoCorrespondence;

  @NonNull
  public final LinearLayout ongoingTicketsContainer;

  /**
   * The pager of ticket pages; tabLayout sits beside it.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView remainingValidations;

  @NonNull
  public final Button showQrcode;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Button validateButton;

  @NonNull
  public final LinearLayout validationsContainer;

  /**
   * The list of validations in the bottom sheet; validationsContainer holds it.
   */
  @NonNull
  public final RecyclerView validationsList;

  /**
   * Private: instances come only from bind, once all thirteen views have been found.
   */
  private OngoingTicketsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View fade,
      @NonNull ImageView hourglass,
      @NonNull LoadingStateBinding include,
      @NonNull MaterialButton infoCorrespondence,
      @NonNull LinearLayout ongoingTicketsContainer,
      @NonNull ViewPager2 pager,
      @NonNull TextView remainingValidations,
      @NonNull Button showQrcode,
      @NonNull TabLayout tabLayout,
      @NonNull Button validateButton,
      @NonNull LinearLayout validationsContainer,
      @NonNull RecyclerView validationsList) {
    this.rootView = rootView;
    this.fade = fade;
    this.hourglass = hourglass;
    this.include = include;
    this.infoCorrespondence = infoCorrespondence;
    this.ongoingTicketsContainer = ongoingTicketsContainer;
    this.pager = pager;
    this.remainingValidations = remainingValidations;
    this.showQrcode = showQrcode;
    this.tabLayout = tabLayout;
    this.validateButton = validateButton;
    this.validationsContainer = validationsContainer;
    this.validationsList = validationsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OngoingTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OngoingTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent only for its layout params and added by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ongoing_tickets_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OngoingTicketsFragmentBinding bind(@NonNull View rootView) {
    // Views are looked up in this fixed order; the first one missing stops binding with a
    // NullPointerException naming its resource.
    int id;
    id = R.id.fade;
    View fade = rootView.findViewById(id);
    if (fade == null) {
      return missing(rootView, id);
    }
    id = R.id.hourglass;
    ImageView hourglass = rootView.findViewById(id);
    if (hourglass == null) {
      return missing(rootView, id);
    }
    id = R.id.include;
    // The include is found by its own id as a plain View, because its root type is set by the
    // included layout.
    View includeView = rootView.findViewById(id);
    if (includeView == null) {
      return missing(rootView, id);
    }
    // Unlike the other screen's includes, this one is wrapped as soon as it is found, before the
    // remaining lookups.
    LoadingStateBinding include = LoadingStateBinding.bind(includeView);
    id = R.id.info_correspondence;
    MaterialButton infoCorrespondence = rootView.findViewById(id);
    if (infoCorrespondence == null) {
      return missing(rootView, id);
    }
    id = R.id.ongoing_tickets_container;
    LinearLayout ongoingTicketsContainer = rootView.findViewById(id);
    if (ongoingTicketsContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.pager;
    ViewPager2 pager = rootView.findViewById(id);
    if (pager == null) {
      return missing(rootView, id);
    }
    id = R.id.remaining_validations;
    TextView remainingValidations = rootView.findViewById(id);
    if (remainingValidations == null) {
      return missing(rootView, id);
    }
    id = R.id.show_qrcode;
    Button showQrcode = rootView.findViewById(id);
    if (showQrcode == null) {
      return missing(rootView, id);
    }
    id = R.id.tab_layout;
    TabLayout tabLayout = rootView.findViewById(id);
    if (tabLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.validate_button;
    Button validateButton = rootView.findViewById(id);
    if (validateButton == null) {
      return missing(rootView, id);
    }
    id = R.id.validations_container;
    LinearLayout validationsContainer = rootView.findViewById(id);
    if (validationsContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.validations_list;
    RecyclerView validationsList = rootView.findViewById(id);
    if (validationsList == null) {
      return missing(rootView, id);
    }
    // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
    return new OngoingTicketsFragmentBinding((CoordinatorLayout) rootView, fade, hourglass, include, infoCorrespondence, ongoingTicketsContainer, pager, remainingValidations, showQrcode, tabLayout, validateButton, validationsContainer, validationsList);
  }

  /**
   * Never returns normally: it builds the message from the id's resource name and throws, and its
   * return type only lets bind end a branch with it.
   */
  private static OngoingTicketsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
