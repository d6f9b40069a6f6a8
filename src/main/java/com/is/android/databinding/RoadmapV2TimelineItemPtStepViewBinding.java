/*
 * Binds the views of the public-transport timeline step layout into one immutable holder, so
 * callers reach each child through a typed final field instead of repeated id lookups. Callers
 * either inflate the layout with one of the two inflate methods, which both end in bind, or call
 * bind directly on a view that is already inflated. bind looks up every required child by id in a
 * fixed order, wraps the included notes layout in its own binding, and passes everything to the
 * private constructor. The first absent view aborts the whole bind with an exception naming that
 * id. The root doubles as layoutTimelineStepRoot, so getRoot and that field return the same
 * RelativeLayout.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.steps.base.stops.TimelineIntermediateStepsLayoutStops;
import com.is.android.views.roadmapv2.timeline.view.steps.publictransport.TimelineDisruptionsLayout;

/**
 * A view binding class for the layout file {@code roadmap_v2_timeline_item_pt_step_view.xml}.
 *
 * <p>This class provides direct access to all views in the layout, including the root view.
 *
 * @see RoadmapV2TimelineItemPtStepViewBinding#inflate(LayoutInflater)
 * @see RoadmapV2TimelineItemPtStepViewBinding#bind(View)
 */
public final class RoadmapV2TimelineItemPtStepViewBinding implements ViewBinding {
    /**
     * The root view of this binding. The root view is always non-null and never reassigned.
     */
    @NonNull
    private final RelativeLayout rootView;
  
    /**
     * The view with ID: {@code R.id.commentTextView}.
     */
    @NonNull
    public final TextView commentTextView;
  
    /**
     * The view with ID: {@code R.id.end_step_header_layout}.
     */
    @NonNull
    public final LinearLayout endStepHeaderLayout;
  
    /**
     * The view with ID: {@code R.id.end_step_header_title}.
     */
    @NonNull
    public final TextView endStepHeaderTitle;
  
    /**
     * The view with ID: {@code R.id.layout_timeline_step_item}.
     */
    @NonNull
    public final FrameLayout layoutTimelineStepItem;
  
    /**
     * The root view of the layout.
     */
    @NonNull
    public final RelativeLayout layoutTimelineStepRoot;
  
    /**
     * The view with ID: {@code R.id.lineIcon}.
     */
    @NonNull
    public final ImageView lineIcon;
  
    /**
     * The view with ID: {@code R.id.linear_layout_step}.
     */
    @NonNull
    public final LinearLayout linearLayoutStep;
  
    /**
     * The view with ID: {@code R.id.modeIcon}.
     */
    @NonNull
    public final ImageView modeIcon;
  
    /**
     * The binding of the included layout with ID: {@code R.id.notes}.
     */
    @NonNull
    public final RoadmapNoteListBinding notes;
  
    /**
     * The view with ID: {@code R.id.positioning_in_train_view}.
     */
    @NonNull
    public final ViewStub positioningInTrainView;
  
    /**
     * The view with ID: {@code R.id.primary_button}.
     */
    @NonNull
    public final MaterialButton primaryButton;
  
    /**
     * The view with ID: {@code R.id.primary_progress}.
     */
    @NonNull
    public final ProgressBar primaryProgress;
  
    /**
     * The view with ID: {@code R.id.step_alert_traffic_layout}.
     */
    @NonNull
    public final TimelineDisruptionsLayout stepAlertTrafficLayout;
  
    /**
     * The view with ID: {@code R.id.step_duration}.
     */
    @NonNull
    public final TextView stepDuration;
  
    /**
     * The view with ID: {@code R.id.step_header_title}.
     */
    @NonNull
    public final TextView stepHeaderTitle;
  
    /**
     * The view with ID: {@code R.id.step_intermediate_steps_layout}.
     */
    @NonNull
    public final TimelineIntermediateStepsLayoutStops stepIntermediateStepsLayout;
  
    /**
     * The view with ID: {@code R.id.step_mobility_facilities}.
     */
    @NonNull
    public final TextView stepMobilityFacilities;
  
    /**
     * The view with ID: {@code R.id.step_mode}.
     */
    @NonNull
    public final TextView stepMode;
  
    /**
     * The view with ID: {@code R.id.step_overflow}.
     */
    @NonNull
    public final ImageView stepOverflow;
  
    /**
     * The view with ID: {@code R.id.step_subtitle}.
     */
    @NonNull
    public final TextView stepSubtitle;
  
    /**
     * The view with ID: {@code R.id.step_title}.
     */
    @NonNull
    public final TextView stepTitle;
  
    /**
     * The view with ID: {@code R.id.timelineStepMissionCodeLayout}.
     */
    @NonNull
    public final LinearLayout timelineStepMissionCodeLayout;
  
    /**
     * The view with ID: {@code R.id.timelineStepNextDepartureLayout}.
     */
    @NonNull
    public final LinearLayout timelineStepNextDepartureLayout;
  
    /**
     * The view with ID: {@code R.id.timelineStepStopsAndDurationLayout}.
     */
    @NonNull
    public final LinearLayout timelineStepStopsAndDurationLayout;
  
    /**
     * Only reachable from bind, which has already found every argument in the hierarchy. Each
     * parameter is stored unchanged in the field of the same name, and rootView and
     * layoutTimelineStepRoot receive the same object.
     */
    private RoadmapV2TimelineItemPtStepViewBinding(
        @NonNull RelativeLayout rootView,
        @NonNull TextView commentTextView,
        @NonNull LinearLayout endStepHeaderLayout,
        @NonNull TextView endStepHeaderTitle,
        @NonNull FrameLayout layoutTimelineStepItem,
        @NonNull RelativeLayout layoutTimelineStepRoot,
        @NonNull ImageView lineIcon,
        @NonNull LinearLayout linearLayoutStep,
        @NonNull ImageView modeIcon,
        @NonNull RoadmapNoteListBinding notes,
        @NonNull ViewStub positioningInTrainView,
        @NonNull MaterialButton primaryButton,
        @NonNull ProgressBar primaryProgress,
        @NonNull TimelineDisruptionsLayout stepAlertTrafficLayout,
        @NonNull TextView stepDuration,
        @NonNull TextView stepHeaderTitle,
        @NonNull TimelineIntermediateStepsLayoutStops stepIntermediateStepsLayout,
        @NonNull TextView stepMobilityFacilities,
        @NonNull TextView stepMode,
        @NonNull ImageView stepOverflow,
        @NonNull TextView stepSubtitle,
        @NonNull TextView stepTitle,
        @NonNull LinearLayout timelineStepMissionCodeLayout,
        @NonNull LinearLayout timelineStepNextDepartureLayout,
        @NonNull LinearLayout timelineStepStopsAndDurationLayout
    ) {
        this.rootView = rootView;
        this.commentTextView = commentTextView;
        this.endStepHeaderLayout = endStepHeaderLayout;
        this.endStepHeaderTitle = endStepHeaderTitle;
        this.layoutTimelineStepItem = layoutTimelineStepItem;
        this.layoutTimelineStepRoot = layoutTimelineStepRoot;
        this.lineIcon = lineIcon;
        this.linearLayoutStep = linearLayoutStep;
        this.modeIcon = modeIcon;
        this.notes = notes;
        this.positioningInTrainView = positioningInTrainView;
        this.primaryButton = primaryButton;
        this.primaryProgress = primaryProgress;
        this.stepAlertTrafficLayout = stepAlertTrafficLayout;
        this.stepDuration = stepDuration;
        this.stepHeaderTitle = stepHeaderTitle;
        this.stepIntermediateStepsLayout = stepIntermediateStepsLayout;
        this.stepMobilityFacilities = stepMobilityFacilities;
        this.stepMode = stepMode;
        this.stepOverflow = stepOverflow;
        this.stepSubtitle = stepSubtitle;
        this.stepTitle = stepTitle;
        this.timelineStepMissionCodeLayout = timelineStepMissionCodeLayout;
        this.timelineStepNextDepartureLayout = timelineStepNextDepartureLayout;
        this.timelineStepStopsAndDurationLayout = timelineStepStopsAndDurationLayout;
    }

    /**
     * Satisfies ViewBinding by returning the RelativeLayout that bind was given, which is also
     * layoutTimelineStepRoot.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. Without a parent the inflater has no container to
     * build layout params from, so the root's layout attributes from the XML are dropped until the
     * caller adds the view somewhere with its own params.
     */
    @NonNull
    public static RoadmapV2TimelineItemPtStepViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoadmapV2TimelineItemPtStepViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root from it.
        // attachToRoot stays false so that inflate returns the inflated view itself; passing true
        // would return the parent instead, which bind could not use as the root.
        View root = inflater.inflate(R.layout.roadmap_v2_timeline_item_pt_step_view, parent, false);
        // Attaching is done by hand after inflation, so when attachToParent is true the parent
        // must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built the same way whether or not the view was attached, and bind throws
        // if any required child is missing.
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id and then breaks out of the labelled block on a null
     * result, so the code after the block always knows which id failed. For example, if step_mode
     * is absent, id holds R.id.step_mode when the break happens, every later lookup is skipped,
     * and the exception names that resource. Every child is required, and no partial binding is
     * ever returned.
     */
    @NonNull
    public static RoadmapV2TimelineItemPtStepViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.commentTextView;
            // ViewBindings.findChildViewById searches below rootView and returns null rather than
            // throwing when no view has the id.
            TextView commentTextView = ViewBindings.findChildViewById(rootView, id);
            if (commentTextView == null) {
                break missingId;
            }

            id = R.id.end_step_header_layout;
            LinearLayout endStepHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (endStepHeaderLayout == null) {
                break missingId;
            }

            id = R.id.end_step_header_title;
            TextView endStepHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (endStepHeaderTitle == null) {
                break missingId;
            }

            id = R.id.layout_timeline_step_item;
            FrameLayout layoutTimelineStepItem = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimelineStepItem == null) {
                break missingId;
            }

            // The root itself is the layoutTimelineStepRoot view, so it is cast instead of
            // searched for. A root that is not a RelativeLayout fails here with ClassCastException
            // rather than with the missing-view exception.
            RelativeLayout layoutTimelineStepRoot = (RelativeLayout) rootView;

            id = R.id.lineIcon;
            ImageView lineIcon = ViewBindings.findChildViewById(rootView, id);
            if (lineIcon == null) {
                break missingId;
            }

            id = R.id.linear_layout_step;
            LinearLayout linearLayoutStep = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutStep == null) {
                break missingId;
            }

            id = R.id.modeIcon;
            ImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
            if (modeIcon == null) {
                break missingId;
            }

            // The notes id marks an included layout. It is looked up as a plain View and then
            // handed to RoadmapNoteListBinding.bind, so the field holds a nested binding rather
            // than the view.
            id = R.id.notes;
            View notes = ViewBindings.findChildViewById(rootView, id);
            if (notes == null) {
                break missingId;
            }
            RoadmapNoteListBinding binding_notes = RoadmapNoteListBinding.bind(notes);

            // This view is a ViewStub, and the field keeps the stub object. Once the stub is
            // inflated it is removed from the hierarchy and replaced by its layout, so later code
            // must use the view returned by inflate instead of expecting this field to change.
            id = R.id.positioning_in_train_view;
            ViewStub positioningInTrainView = ViewBindings.findChildViewById(rootView, id);
            if (positioningInTrainView == null) {
                break missingId;
            }

            id = R.id.primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.primary_progress;
            ProgressBar primaryProgress = ViewBindings.findChildViewById(rootView, id);
            if (primaryProgress == null) {
                break missingId;
            }

            id = R.id.step_alert_traffic_layout;
            TimelineDisruptionsLayout stepAlertTrafficLayout = ViewBindings.findChildViewById(rootView, id);
            if (stepAlertTrafficLayout == null) {
                break missingId;
            }

            id = R.id.step_duration;
            TextView stepDuration = ViewBindings.findChildViewById(rootView, id);
            if (stepDuration == null) {
                break missingId;
            }

            id = R.id.step_header_title;
            TextView stepHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (stepHeaderTitle == null) {
                break missingId;
            }

            id = R.id.step_intermediate_steps_layout;
            TimelineIntermediateStepsLayoutStops stepIntermediateStepsLayout = ViewBindings.findChildViewById(rootView, id);
            if (stepIntermediateStepsLayout == null) {
                break missingId;
            }

            id = R.id.step_mobility_facilities;
            TextView stepMobilityFacilities = ViewBindings.findChildViewById(rootView, id);
            if (stepMobilityFacilities == null) {
                break missingId;
            }

            id = R.id.step_mode;
            TextView stepMode = ViewBindings.findChildViewById(rootView, id);
            if (stepMode == null) {
                break missingId;
            }

            id = R.id.step_overflow;
            ImageView stepOverflow = ViewBindings.findChildViewById(rootView, id);
            if (stepOverflow == null) {
                break missingId;
            }

            id = R.id.step_subtitle;
            TextView stepSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (stepSubtitle == null) {
                break missingId;
            }

            id = R.id.step_title;
            TextView stepTitle = ViewBindings.findChildViewById(rootView, id);
            if (stepTitle == null) {
                break missingId;
            }

            id = R.id.timelineStepMissionCodeLayout;
            LinearLayout timelineStepMissionCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (timelineStepMissionCodeLayout == null) {
                break missingId;
            }

            id = R.id.timelineStepNextDepartureLayout;
            LinearLayout timelineStepNextDepartureLayout = ViewBindings.findChildViewById(rootView, id);
            if (timelineStepNextDepartureLayout == null) {
                break missingId;
            }

            id = R.id.timelineStepStopsAndDurationLayout;
            LinearLayout timelineStepStopsAndDurationLayout = ViewBindings.findChildViewById(rootView, id);
            if (timelineStepStopsAndDurationLayout == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast again for the rootView
            // parameter, so both RelativeLayout arguments are the same instance.
            return new RoadmapV2TimelineItemPtStepViewBinding((RelativeLayout) rootView, commentTextView,
                    endStepHeaderLayout, endStepHeaderTitle, layoutTimelineStepItem,
                    layoutTimelineStepRoot, lineIcon, linearLayoutStep, modeIcon, binding_notes,
                    positioningInTrainView, primaryButton, primaryProgress, stepAlertTrafficLayout,
                    stepDuration, stepHeaderTitle, stepIntermediateStepsLayout,
                    stepMobilityFacilities, stepMode, stepOverflow, stepSubtitle, stepTitle,
                    timelineStepMissionCodeLayout, timelineStepNextDepartureLayout,
                    timelineStepStopsAndDurationLayout);
        }
        // Only reached after a break, with id still naming the failed lookup. getResourceName
        // turns it into the full package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, so callers of bind and
        // inflate never receive a half-filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
