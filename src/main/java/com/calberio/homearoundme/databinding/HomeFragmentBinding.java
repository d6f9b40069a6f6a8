/*
 * View binding of home_fragment: the home screen's root (rootView, the layout whose constraints the
 * search bar delegates set), the map's container, the status bar's background, the search bar's
 * root, the banners, the list of home cards, the around-me list, the detail's container and the
 * home's buttons (an included layout, its own binding). inflate
 * builds the layout (attached to the parent when asked), bind finds the views in it.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;

/**
 * Holds the home_fragment views and, for the included button layout, a nested HomeButtonsBinding;
 * it is built only by bind after every lookup has succeeded.
 */
public final class HomeFragmentBinding implements ViewBinding {
  /**
   * Private copy of the root returned by getRoot; it carries a trailing underscore because the
   * public field below already uses the name rootView.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * Refers to the same ConstraintLayout as rootView_, so it can be reached through a field as well
   * as through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout homeMap;

  @NonNull
  public final View statusBarBackground;

  @NonNull
  public final FrameLayout searchRootView;

  @NonNull
  public final LinearLayout homeBanners;

  @NonNull
  public final ComposeView homeCards;

  @NonNull
  public final RecyclerView aroundMeList;

  @NonNull
  public final FrameLayout aroundMeDetail;

  /**
   * Not a view itself but the binding of the included layout, which gives direct access to its
   * buttons.
   */
  @NonNull
  public final HomeButtonsBinding homeButtons;

  /**
   * Receives the already-bound HomeButtonsBinding rather than the raw included view.
   */
  private HomeFragmentBinding(@NonNull ConstraintLayout rootView_,
      @NonNull FrameLayout homeMap,
      @NonNull View statusBarBackground,
      @NonNull FrameLayout searchRootView,
      @NonNull LinearLayout homeBanners,
      @NonNull ComposeView homeCards,
      @NonNull RecyclerView aroundMeList,
      @NonNull FrameLayout aroundMeDetail,
      @NonNull HomeButtonsBinding homeButtons) {
    this.rootView_ = rootView_;
    // Both root fields point to one object, so changing one changes what the other shows.
    this.rootView = rootView_;
    this.homeMap = homeMap;
    this.statusBarBackground = statusBarBackground;
    this.searchRootView = searchRootView;
    this.homeBanners = homeBanners;
    this.homeCards = homeCards;
    this.aroundMeList = aroundMeList;
    this.aroundMeDetail = aroundMeDetail;
    this.homeButtons = homeButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the private field, which is the same object as the public rootView.
    return rootView_;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root rather than the parent; a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    // Needs a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each view in order, from homeMap through homeButtons, and throws at the first id not
   * found under rootView, so later ids are not checked.
   */
  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and all its descendants, and returns null when there is no
    // match.
    FrameLayout homeMap = rootView.findViewById(R.id.homeMap);
    if (homeMap == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.homeMap)));
    }
    // Typed as a plain View, so any kind of view with this id is accepted.
    View statusBarBackground = rootView.findViewById(R.id.statusBarBackground);
    if (statusBarBackground == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.statusBarBackground)));
    }
    // The id resource is search_root_view, while the field is named searchRootView; the error
    // message uses the resource name.
    FrameLayout searchRootView = rootView.findViewById(R.id.search_root_view);
    if (searchRootView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.search_root_view)));
    }
    LinearLayout homeBanners = rootView.findViewById(R.id.homeBanners);
    if (homeBanners == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.homeBanners)));
    }
    ComposeView homeCards = rootView.findViewById(R.id.homeCards);
    if (homeCards == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.homeCards)));
    }
    RecyclerView aroundMeList = rootView.findViewById(R.id.aroundMeList);
    if (aroundMeList == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.aroundMeList)));
    }
    FrameLayout aroundMeDetail = rootView.findViewById(R.id.aroundMeDetail);
    if (aroundMeDetail == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.aroundMeDetail)));
    }
    // Here the check only requires some view with id homeButtons; its own children are checked by
    // the nested bind below.
    View homeButtons = rootView.findViewById(R.id.homeButtons);
    if (homeButtons == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.homeButtons)));
    }
    // HomeButtonsBinding.bind casts this view to LinearLayout and looks up both buttons, so a
    // broken include fails there with the name of the missing button.
    HomeButtonsBinding homeButtonsBinding = HomeButtonsBinding.bind(homeButtons);
    // Reached only after every lookup succeeded; a root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new HomeFragmentBinding((ConstraintLayout) rootView, homeMap, statusBarBackground, searchRootView, homeBanners, homeCards, aroundMeList, aroundMeDetail, homeButtonsBinding);
  }
}
