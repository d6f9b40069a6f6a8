/*
 * View binding of route_fragment: The route screen: the tabs, the avoided items, the results pager, the error view, the sticky date actions and the flextime sheet.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.calberio.route.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds route_fragment, whose root is a FrameLayout. It holds thirteen views found in bind: the
 * tab row, the avoid list, the ViewPager2, the error group and button, the sticky actions
 * container and the flextime views. routeRootView is a separate LinearLayout found by id, not the
 * root returned by getRoot.
 */
public final class RouteFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout avoidGroup;

  @NonNull
  public final RecyclerView avoidRecycler;

  @NonNull
  public final Button errorButton;

  @NonNull
  public final LinearLayout errorGroupView;

  /**
   * An ImageView found by the id flextimeCloseClickZone. This class sets no click listener on it.
   */
  @NonNull
  public final ImageView flextimeCloseClickZone;

  /**
   * flextimeContainer is a ConstraintLayout. It is distinct from flextimeContainerRoot, the
   * CoordinatorLayout found by its own id.
   */
  @NonNull
  public final ConstraintLayout flextimeContainer;

  @NonNull
  public final CoordinatorLayout flextimeContainerRoot;

  @NonNull
  public final TextView flextimeContent;

  /**
   * A LinearLayout looked up by id under the root. getRoot returns the FrameLayout, so code that
   * needs this layout must use this field.
   */
  @NonNull
  public final LinearLayout routeRootView;

  /**
   * A FrameLayout found by the id stickyActionsContainer. This binding adds no children to it.
   */
  @NonNull
  public final FrameLayout stickyActionsContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout tabLayoutGroup;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The fourteen parameters must be passed in this order. Several share a type (four
   * LinearLayouts, two FrameLayouts), so a swapped argument would compile but bind the wrong view.
   */
  private RouteFragmentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout avoidGroup, @NonNull RecyclerView avoidRecycler, @NonNull Button errorButton, @NonNull LinearLayout errorGroupView, @NonNull ImageView flextimeCloseClickZone, @NonNull ConstraintLayout flextimeContainer, @NonNull CoordinatorLayout flextimeContainerRoot, @NonNull TextView flextimeContent, @NonNull LinearLayout routeRootView, @NonNull FrameLayout stickyActionsContainer, @NonNull TabLayout tabLayout, @NonNull LinearLayout tabLayoutGroup, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.avoidGroup = avoidGroup;
    this.avoidRecycler = avoidRecycler;
    this.errorButton = errorButton;
    this.errorGroupView = errorGroupView;
    this.flextimeCloseClickZone = flextimeCloseClickZone;
    this.flextimeContainer = flextimeContainer;
    this.flextimeContainerRoot = flextimeContainerRoot;
    this.flextimeContent = flextimeContent;
    this.routeRootView = routeRootView;
    this.stickyActionsContainer = stickyActionsContainer;
    this.tabLayout = tabLayout;
    this.tabLayoutGroup = tabLayoutGroup;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no layout params come from the root's layout_ attributes, and the caller
   * must attach the view.
   */
  @NonNull
  public static RouteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself. addView does it only when attachToParent is true,
   * so parent must be non-null in that case.
   */
  @NonNull
  public static RouteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Thirteen lookups run in alphabetical order of id and stop at the first absent one. A layout
    // lacking both errorButton and viewPager reports errorButton only.
    id = R.id.avoidGroup;
    LinearLayout avoidGroup = rootView.findViewById(id);
    if (avoidGroup == null) {
      return missing(rootView, id);
    }
    id = R.id.avoidRecycler;
    // Each generic findViewById result is cast on assignment. A view with a matching id but
    // another class throws ClassCastException rather than reaching missing.
    RecyclerView avoidRecycler = rootView.findViewById(id);
    if (avoidRecycler == null) {
      return missing(rootView, id);
    }
    id = R.id.errorButton;
    Button errorButton = rootView.findViewById(id);
    if (errorButton == null) {
      return missing(rootView, id);
    }
    id = R.id.errorGroupView;
    LinearLayout errorGroupView = rootView.findViewById(id);
    if (errorGroupView == null) {
      return missing(rootView, id);
    }
    id = R.id.flextimeCloseClickZone;
    ImageView flextimeCloseClickZone = rootView.findViewById(id);
    if (flextimeCloseClickZone == null) {
      return missing(rootView, id);
    }
    id = R.id.flextimeContainer;
    ConstraintLayout flextimeContainer = rootView.findViewById(id);
    if (flextimeContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.flextimeContainerRoot;
    CoordinatorLayout flextimeContainerRoot = rootView.findViewById(id);
    if (flextimeContainerRoot == null) {
      return missing(rootView, id);
    }
    id = R.id.flextimeContent;
    TextView flextimeContent = rootView.findViewById(id);
    if (flextimeContent == null) {
      return missing(rootView, id);
    }
    id = R.id.routeRootView;
    // Found by its id among the root's descendants. If the root itself carried this id,
    // findViewById would return the root, and the LinearLayout cast would fail.
    LinearLayout routeRootView = rootView.findViewById(id);
    if (routeRootView == null) {
      return missing(rootView, id);
    }
    id = R.id.stickyActionsContainer;
    FrameLayout stickyActionsContainer = rootView.findViewById(id);
    if (stickyActionsContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.tabLayout;
    TabLayout tabLayout = rootView.findViewById(id);
    if (tabLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.tabLayoutGroup;
    LinearLayout tabLayoutGroup = rootView.findViewById(id);
    if (tabLayoutGroup == null) {
      return missing(rootView, id);
    }
    id = R.id.viewPager;
    ViewPager2 viewPager = rootView.findViewById(id);
    if (viewPager == null) {
      return missing(rootView, id);
    }
    // Casting the root to FrameLayout throws ClassCastException for any other root class.
    return new RouteFragmentBinding((FrameLayout) rootView, avoidGroup, avoidRecycler, errorButton, errorGroupView, flextimeCloseClickZone, flextimeContainer, flextimeContainerRoot, flextimeContent, routeRootView, stickyActionsContainer, tabLayout, tabLayoutGroup, viewPager);
  }

  /**
   * Always throws NullPointerException naming the resource of id, such as <package>:id/viewPager.
   */
  private static RouteFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
