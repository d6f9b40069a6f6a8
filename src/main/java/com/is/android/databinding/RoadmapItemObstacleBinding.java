/*
 * View binding of roadmap_item_obstacle: one obstacle of a walk path, its row (noteItemRoot, the
 * root), its icon and its description. inflate attaches to the parent when asked, bind looks the
 * views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

public final class RoadmapItemObstacleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noteItemRoot;

  @NonNull
  public final ImageView obstacleIcon;

  @NonNull
  public final TextView obstacleDescription;

  private RoadmapItemObstacleBinding(@NonNull LinearLayout rootView, @NonNull ImageView obstacleIcon, @NonNull TextView obstacleDescription) {
    this.rootView = rootView;
    // The row is the layout's root, so noteItemRoot and rootView are the same LinearLayout and
    // need no lookup.
    this.noteItemRoot = rootView;
    this.obstacleIcon = obstacleIcon;
    this.obstacleDescription = obstacleDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadmapItemObstacleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the obstacle row is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadmapItemObstacleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached, so the parent only supplies layout params. addView runs only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.roadmap_item_obstacle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadmapItemObstacleBinding bind(@NonNull View rootView) {
    // The icon is checked before the description, so a layout lacking both reports the icon's id.
    int id = R.id.obstacleIcon;
    ImageView obstacleIcon = rootView.findViewById(id);
    if (obstacleIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.obstacleDescription;
    TextView obstacleDescription = rootView.findViewById(id);
    if (obstacleDescription == null) {
      return missing(rootView, id);
    }
    // Both views have been found by this point. The root must be a LinearLayout for the cast to
    // hold.
    return new RoadmapItemObstacleBinding((LinearLayout) rootView, obstacleIcon, obstacleDescription);
  }

  /**
   * This always throws a NullPointerException naming the missing resource id. The return type only
   * lets bind write return missing(...).
   */
  private static RoadmapItemObstacleBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
