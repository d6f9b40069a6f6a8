/*
 * View binding of obstacle_dialog_layout: the obstacle dialog's photo (image) and its description
 * (obstacle). inflate attaches to the parent when asked, bind looks the views up by id.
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

/**
 * Keeps the obstacle dialog's two views found once by bind, so the dialog can set the photo and
 * text directly.
 */
public final class ObstacleDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView obstacle;

  private ObstacleDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView obstacle) {
    this.rootView = rootView;
    this.image = image;
    this.obstacle = obstacle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObstacleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObstacleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; attaching is left to addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.obstacle_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObstacleDialogLayoutBinding bind(@NonNull View rootView) {
    // Checks the photo first, then the description; if both are absent, only the photo's id
    // appears in the error.
    int id = R.id.image;
    ImageView image = rootView.findViewById(id);
    if (image == null) {
      return missing(rootView, id);
    }
    id = R.id.obstacle;
    TextView obstacle = rootView.findViewById(id);
    if (obstacle == null) {
      return missing(rootView, id);
    }
    // The root itself must be a LinearLayout, or this cast throws ClassCastException.
    return new ObstacleDialogLayoutBinding((LinearLayout) rootView, image, obstacle);
  }

  /**
   * Always throws NullPointerException naming the absent id's full resource name; the return type
   * just lets bind use return.
   */
  private static ObstacleDialogLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
