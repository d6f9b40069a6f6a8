/*
 * View binding of ticketing_profile_card_loading_item: the placeholder row shown while the
 * ticketing profiles load.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;

/**
 * The layout has no child views to reference; the binding holds only its FrameLayout root.
 */
public final class TicketingProfileCardLoadingItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TicketingProfileCardLoadingItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketingProfileCardLoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view to parent only when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.ticketing_profile_card_loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketingProfileCardLoadingItemBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the view is a FrameLayout; nothing else is checked, so any
    // FrameLayout is accepted.
    return new TicketingProfileCardLoadingItemBinding((FrameLayout) rootView);
  }
}
