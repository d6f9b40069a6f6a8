/*
 * View binding of the walk info card (roadmap_v2_timeline_item_walk_info.xml) that a walk info
 * step of the timeline inflates: the notes that tell the way, and the plan to download (its row,
 * title and size). bind looks each view up by id and fails naming the first one missing.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

public final class RoadmapV2TimelineItemWalkInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoStepDescription;

  /**
   * This field is typed as a plain View for the plan's row. The title and the size are not
   * searched inside this row; they are looked up from the root.
   */
  @NonNull
  public final View downloadPlan;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView size;

  private RoadmapV2TimelineItemWalkInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView infoStepDescription,
      @NonNull View downloadPlan, @NonNull TextView title, @NonNull TextView size) {
    this.rootView = rootView;
    this.infoStepDescription = infoStepDescription;
    this.downloadPlan = downloadPlan;
    this.title = title;
    this.size = size;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadmapV2TimelineItemWalkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated unattached, so the parent only supplies layout params. addView runs
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.roadmap_v2_timeline_item_walk_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadmapV2TimelineItemWalkInfoBinding bind(@NonNull View rootView) {
    // The lookups run in the order description, plan, title, size, and the first missing view is
    // named. findViewById checks the root itself, then returns the first match among its
    // descendants.
    int id = R.id.infoStepDescription;
    TextView infoStepDescription = rootView.findViewById(id);
    if (infoStepDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.downloadPlan;
    View downloadPlan = rootView.findViewById(id);
    if (downloadPlan == null) {
      return missing(rootView, id);
    }
    // The title and the size are found from the root, so if another view with the same id comes
    // first under the root, that view is bound instead.
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    id = R.id.size;
    TextView size = rootView.findViewById(id);
    if (size == null) {
      return missing(rootView, id);
    }
    // All four views have been found by this point. The root must be a LinearLayout for the cast
    // to hold.
    return new RoadmapV2TimelineItemWalkInfoBinding((LinearLayout) rootView, infoStepDescription, downloadPlan, title, size);
  }

  /**
   * This always throws, naming the missing resource id. Its return type only lets bind write
   * return missing(...).
   */
  private static RoadmapV2TimelineItemWalkInfoBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
