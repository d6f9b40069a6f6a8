/*
 * View binding of subscriptions_item_header: A section header of the transit passes.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the views of subscriptions_item_header, found once in bind so callers reach them as fields
 * instead of looking them up again.
 */
public final class SubscriptionsItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  private SubscriptionsItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionsItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the layout's own root comes back with the
   * parent's layout params; when attachToParent is true it is then added, which needs a non-null
   * parent.
   */
  @NonNull
  public static SubscriptionsItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subscriptions_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.header;
    TextView header = rootView.findViewById(id);
    if (header == null) {
      return missing(rootView, id);
    }
    // The cast needs the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new SubscriptionsItemHeaderBinding((LinearLayout) rootView, header);
  }

  /**
   * Always throws; the message names the absent view by its resource name rather than its number,
   * so a layout lacking it fails at bind time.
   */
  private static SubscriptionsItemHeaderBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
