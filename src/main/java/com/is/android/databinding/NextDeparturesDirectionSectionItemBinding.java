/*
 * View binding of next_departures_direction_section_item: a direction header (line badge, where the direction goes).
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.calberio.core.ui.LineIconViewV2;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Holds a direction header's line badge and text; the header layout is also exposed under a second
 * name, which is the root view itself.
 */
public final class NextDeparturesDirectionSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineIconViewV2 nextDepartureDirectionSectionLineIcon;

  @NonNull
  public final TextView nextDepartureDirectionSectionText;

  /**
   * Not looked up by bind: the constructor assigns it rootView, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout nextDepartureDirectionSection;

  /**
   * Takes only two child views because the third field is derived from the root rather than passed
   * in.
   */
  private NextDeparturesDirectionSectionItemBinding(@NonNull LinearLayout rootView, @NonNull LineIconViewV2 nextDepartureDirectionSectionLineIcon, @NonNull TextView nextDepartureDirectionSectionText) {
    this.rootView = rootView;
    this.nextDepartureDirectionSectionLineIcon = nextDepartureDirectionSectionLineIcon;
    this.nextDepartureDirectionSectionText = nextDepartureDirectionSectionText;
    this.nextDepartureDirectionSection = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextDeparturesDirectionSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextDeparturesDirectionSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.next_departures_direction_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextDeparturesDirectionSectionItemBinding bind(@NonNull View rootView) {
    // Views are checked in order, badge then text; the first one absent ends bind with an
    // exception naming it, so a layout lacking both reports only the badge.
    int id;
    id = R.id.nextDepartureDirectionSectionLineIcon;
    LineIconViewV2 nextDepartureDirectionSectionLineIcon = rootView.findViewById(id);
    if (nextDepartureDirectionSectionLineIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.nextDepartureDirectionSectionText;
    TextView nextDepartureDirectionSectionText = rootView.findViewById(id);
    if (nextDepartureDirectionSectionText == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout, since it is cast here and also stored as the header section
    // field.
    return new NextDeparturesDirectionSectionItemBinding((LinearLayout) rootView, nextDepartureDirectionSectionLineIcon, nextDepartureDirectionSectionText);
  }

  /**
   * Always throws NullPointerException carrying the missing id's resource name; the return type
   * exists only so bind can write return missing(...).
   */
  private static NextDeparturesDirectionSectionItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
