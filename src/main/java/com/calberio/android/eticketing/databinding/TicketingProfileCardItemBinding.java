/*
 * View binding of ticketing_profile_card_item: a ticketing profile row with its radio button,
 * holder name, support number and edit button.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;

/**
 * The layout has no variables; the binding only finds the four child views once, so callers can
 * reach them without further lookups.
 */
public final class TicketingProfileCardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * No click handling is set here; the code holding the binding attaches it.
   */
  @NonNull
  public final Button edit;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView profileId;

  /**
   * Its checked state is never set by the binding.
   */
  @NonNull
  public final RadioButton radio;

  private TicketingProfileCardItemBinding(@NonNull LinearLayout rootView, @NonNull Button edit,
      @NonNull TextView name, @NonNull TextView profileId, @NonNull RadioButton radio) {
    this.rootView = rootView;
    this.edit = edit;
    this.name = name;
    this.profileId = profileId;
    this.radio = radio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketingProfileCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters; the view is added
    // afterwards only when attachToParent is true, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.ticketing_profile_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketingProfileCardItemBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so missing can name the view that was not found.
    int id;
    id = R.id.edit;
    // The views are looked up in the order edit, name, profile_id, radio, and the first one absent
    // stops the bind.
    Button edit = rootView.findViewById(id);
    if (edit == null) {
      return missing(rootView, id);
    }
    id = R.id.name;
    TextView name = rootView.findViewById(id);
    if (name == null) {
      return missing(rootView, id);
    }
    id = R.id.profile_id;
    TextView profileId = rootView.findViewById(id);
    if (profileId == null) {
      return missing(rootView, id);
    }
    id = R.id.radio;
    RadioButton radio = rootView.findViewById(id);
    if (radio == null) {
      return missing(rootView, id);
    }
    // The root is cast to LinearLayout, so a root of another type throws ClassCastException even
    // when all four children exist.
    return new TicketingProfileCardItemBinding((LinearLayout) rootView, edit, name, profileId, radio);
  }

  /**
   * Never returns normally: it always throws NullPointerException carrying the full resource name
   * of the absent id, and the return type only lets bind write return missing(...).
   */
  private static TicketingProfileCardItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
