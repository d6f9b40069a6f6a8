/*
 * View binding of roadmap_v2_timeline_item_tod_step_view: an on-demand transport step's row (the
 * header, the line as operator, the info blocks, the service's note, the line's disruptions, the
 * booking actions, the map shortcut and the notes list). inflate attaches to the parent when
 * asked; bind looks every view up by id and names the first one missing.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.steps.publictransport.TimelineDisruptionsLayout;

import org.apmem.tools.layouts.FlowLayout;

public final class RoadmapV2TimelineItemTodStepViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSecondaryAction;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final FlowLayout flowLayoutBlocks;

  @NonNull
  public final ImageView imageOperator;

  @NonNull
  public final ImageView moreInfoButton;

  /**
   * The field is typed as a plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View moreInfoClickZone;

  /**
   * This is a nested binding rather than a view. The note list is bound through
   * RoadmapNoteListBinding, whose root and notes are the same RecyclerView.
   */
  @NonNull
  public final RoadmapNoteListBinding notes;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final ProgressBar primaryProgress;

  @NonNull
  public final ImageView seeMap;

  @NonNull
  public final TextView stepHeaderTitle;

  /**
   * The view found under this id must be a TimelineDisruptionsLayout, or the assignment in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final TimelineDisruptionsLayout stepTodInformationsExpandable;

  @NonNull
  public final TextView textOperator;

  /**
   * Several parameters share a type: three TextViews, three ImageViews and two MaterialButtons. A
   * swapped argument still compiles, so bind must pass them in the field order.
   */
  private RoadmapV2TimelineItemTodStepViewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSecondaryAction, @NonNull TextView commentTextView,
      @NonNull FlowLayout flowLayoutBlocks, @NonNull ImageView imageOperator,
      @NonNull ImageView moreInfoButton, @NonNull View moreInfoClickZone,
      @NonNull RoadmapNoteListBinding notes, @NonNull MaterialButton primaryButton,
      @NonNull ProgressBar primaryProgress, @NonNull ImageView seeMap,
      @NonNull TextView stepHeaderTitle,
      @NonNull TimelineDisruptionsLayout stepTodInformationsExpandable,
      @NonNull TextView textOperator) {
    this.rootView = rootView;
    this.buttonSecondaryAction = buttonSecondaryAction;
    this.commentTextView = commentTextView;
    this.flowLayoutBlocks = flowLayoutBlocks;
    this.imageOperator = imageOperator;
    this.moreInfoButton = moreInfoButton;
    this.moreInfoClickZone = moreInfoClickZone;
    this.notes = notes;
    this.primaryButton = primaryButton;
    this.primaryProgress = primaryProgress;
    this.seeMap = seeMap;
    this.stepHeaderTitle = stepHeaderTitle;
    this.stepTodInformationsExpandable = stepTodInformationsExpandable;
    this.textOperator = textOperator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadmapV2TimelineItemTodStepViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadmapV2TimelineItemTodStepViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached, so the parent only supplies layout params. addView runs only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.roadmap_v2_timeline_item_tod_step_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadmapV2TimelineItemTodStepViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the missing view's resource id. The lookups run
    // in the order listed, so only the first missing view is named.
    missingId: {
      id = R.id.button_secondary_action;
      // findChildViewById searches the root's children, not the root itself.
      MaterialButton buttonSecondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondaryAction == null) break missingId;
      id = R.id.comment_text_view;
      TextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) break missingId;
      id = R.id.flowLayoutBlocks;
      FlowLayout flowLayoutBlocks = ViewBindings.findChildViewById(rootView, id);
      if (flowLayoutBlocks == null) break missingId;
      id = R.id.image_operator;
      ImageView imageOperator = ViewBindings.findChildViewById(rootView, id);
      if (imageOperator == null) break missingId;
      id = R.id.moreInfoButton;
      ImageView moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) break missingId;
      id = R.id.moreInfoClickZone;
      View moreInfoClickZone = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoClickZone == null) break missingId;
      id = R.id.notes;
      View notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) break missingId;
      // The notes view is bound as soon as it is found. RoadmapNoteListBinding.bind casts it to
      // RecyclerView, so the view with that id must be one.
      RoadmapNoteListBinding binding_notes = RoadmapNoteListBinding.bind(notes);
      id = R.id.primary_button;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) break missingId;
      id = R.id.primary_progress;
      ProgressBar primaryProgress = ViewBindings.findChildViewById(rootView, id);
      if (primaryProgress == null) break missingId;
      id = R.id.seeMap;
      ImageView seeMap = ViewBindings.findChildViewById(rootView, id);
      if (seeMap == null) break missingId;
      id = R.id.step_header_title;
      TextView stepHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepHeaderTitle == null) break missingId;
      id = R.id.step_tod_informations_expandable;
      TimelineDisruptionsLayout stepTodInformationsExpandable = ViewBindings.findChildViewById(rootView, id);
      if (stepTodInformationsExpandable == null) break missingId;
      id = R.id.text_operator;
      TextView textOperator = ViewBindings.findChildViewById(rootView, id);
      if (textOperator == null) break missingId;
      // This line is reached only when all thirteen lookups succeeded. The root must be a
      // LinearLayout for the cast to hold.
      return new RoadmapV2TimelineItemTodStepViewBinding((LinearLayout) rootView,
          buttonSecondaryAction, commentTextView, flowLayoutBlocks, imageOperator, moreInfoButton,
          moreInfoClickZone, binding_notes, primaryButton, primaryProgress, seeMap, stepHeaderTitle,
          stepTodInformationsExpandable, textOperator);
    }
    // This point is reached only through a break, so id holds the first missing view's resource
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
