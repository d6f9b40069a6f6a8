/*
 * View binding of roadmap_item_note: one note of a roadmap step, its card (noteItemRoot, the root)
 * and its text (noteDescription). inflate attaches to the parent when asked, bind looks the views
 * up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

public final class RoadmapItemNoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout noteItemRoot;

  @NonNull
  public final TextView noteDescription;

  private RoadmapItemNoteBinding(@NonNull FrameLayout rootView, @NonNull TextView noteDescription) {
    this.rootView = rootView;
    // The card is the layout's root, so noteItemRoot and rootView are the same FrameLayout and
    // need no lookup.
    this.noteItemRoot = rootView;
    this.noteDescription = noteDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadmapItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the note is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadmapItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The note is inflated unattached, so the parent only supplies layout params. addView runs
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.roadmap_item_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadmapItemNoteBinding bind(@NonNull View rootView) {
    int id = R.id.noteDescription;
    // The description is the only view looked up. findViewById also checks the root itself before
    // its children.
    TextView noteDescription = rootView.findViewById(id);
    if (noteDescription == null) {
      return missing(rootView, id);
    }
    // The root must be a FrameLayout, or this cast fails.
    return new RoadmapItemNoteBinding((FrameLayout) rootView, noteDescription);
  }

  /**
   * This always throws, naming the missing resource id. Its return type lets bind write return
   * missing(...), so every path of bind ends.
   */
  private static RoadmapItemNoteBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
