/*
 * Shows a collapsible disruption banner for one timeline step. The header shows the first
 * disruption's icon, its criticity description for accessibility and its HTML title, and the
 * expandable panel holds a RecyclerView listing every disruption. The expanded flag is stored in
 * TimelineStates under "disruptions_expanded" for each adapter position, so a recycled row gets
 * its panel state back each time populateView runs. A click flips that flag, toggles the panel and
 * then nudges the enclosing GuidingStepCardScrollView. An analytics event is sent only when the
 * panel is opening.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.design.view.StopsExpandableLayout
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import com.calberio.instantbase.model.disruptions.getDrawable
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.StepWithLineDisruption
import com.`is`.android.sharedextensions.displayHtmlText
import com.`is`.android.sharedextensions.findParent
import com.`is`.android.views.guiding.steps.view.GuidingStepCardScrollView
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

class TimelineDisruptionsLayout : LinearLayout {

    private lateinit var stepDisruptionAlertIcon: ImageView
    private lateinit var stepDisruptionAlertLabel: TextView
    private lateinit var stepDisruptionAlertArrow: ImageView
    private lateinit var stepDisruptionExpandable: StopsExpandableLayout

    /**
     * Every constructor calls initLayout, so the lateinit child references are set before
     * populateView can touch them.
     */
    constructor(context: Context) : super(context, null, R.attr.timelineDisruptionsStyle) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs,
        R.attr.timelineDisruptionsStyle
    ) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, R.attr.timelineDisruptionsStyle) {
        initLayout()
    }

    private fun initLayout() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById lookups below search its own subtree.
        View.inflate(context, R.layout.roadmap_v2_timeline_disruptions_layout, this)

        stepDisruptionAlertIcon = findViewById(R.id.step_alert_traffic_header_icon)
        stepDisruptionAlertLabel = findViewById(R.id.step_alert_traffic_header_label)
        stepDisruptionAlertArrow = findViewById(R.id.step_alert_traffic_header_arrow)
        stepDisruptionExpandable = findViewById(R.id.step_disruptions_expandable)
    }

    /**
     * Meant to be called on each bind, because it clears and rebuilds the panel content and
     * reapplies the stored expanded state and click listener every time.
     */
    fun populateView(
        step: Step,
        timelineStates: TimelineStates,
        adapterPos: Int,
        tagManager: SDKTagManager,
        patternViewFactory: DisruptionPatternAndroidViewFactory?,
        activity: ComponentActivity?
    ) {
        // set the arrow view
        stepDisruptionExpandable.setArrowView(stepDisruptionAlertArrow)

        // recreate the layout content
        stepDisruptionExpandable.removeAllViews()
        // Reads the flag stored for this position, which defaults to collapsed, so a view reused
        // for another row does not keep the previous row's open panel.
        if (timelineStates.getStateBoolean(
                adapterPos,
                "disruptions_expanded",
                false
            )
        ) {
            stepDisruptionExpandable.expand(false, false)
        } else {
            stepDisruptionExpandable.collapse(false, false)
        }
        // A step that is not a StepWithLineDisruption yields null for both values, which leads to
        // the GONE branch below.
        val disruptions = (step as? StepWithLineDisruption)?.disruptions
        val line = (step as? StepWithLineDisruption)?.line

        // A line and at least one disruption are both needed to show the banner. The click
        // listener is still set when the view is hidden.
        if (line != null && !disruptions.isNullOrEmpty()) {
            visibility = View.VISIBLE
            // Display the first disruption with its title and criticity.
            disruptions.first().run {
                stepDisruptionAlertIcon.setImageResource(getDrawable())
                val criticityDescription = DisruptionHelper.getCriticityContentDescription(
                    stepDisruptionAlertIcon.context,
                    criticity
                )
                // The content description is set only when the helper returns a non-null value.
                criticityDescription?.let {
                    stepDisruptionAlertIcon.contentDescription = criticityDescription
                }
                stepDisruptionAlertLabel.displayHtmlText(title)
            }

            // add all the sub-views in a recycler view to handle all the disruptions.
            val recyclerView = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = DisruptionsRecyclerViewAdapter(
                    context,
                    disruptions,
                    patternViewFactory,
                    activity,
                    line
                )
            }
            stepDisruptionExpandable.addView(recyclerView)
        } else {
            visibility = View.GONE
        }

        setOnClickListener {
            // The flag is read before the toggle flips it. Tracking therefore fires only on a
            // collapsed-to-expanded click, for example false before the click means one event and
            // the panel opens.
            if (!timelineStates.getStateBoolean(adapterPos, "disruptions_expanded", false)) {
                tagManager.track(Events.ROADMAP_TRAFIC.value) {
                    // One extras block is shared so the Mixpanel and Batch events carry the same
                    // mode and type values.
                    val stepExtras: ExtrasBuilder.() -> Unit = {
                        extra("mode" to step.mode.mode)
                        extra("type" to getStepDisruptionCriticity(step))
                    }

                    mixpanel { extras(stepExtras) }
                    batch { extras(stepExtras) }
                }
            }
            toggleDisruptionsAlertPannel(adapterPos, timelineStates)
        }
    }

    /**
     * Only a PTStep gives a value, which is the criticity of its first disruption. Any other step
     * type, or a null or empty list, gives null.
     */
    private fun getStepDisruptionCriticity(step: Step): String? {
        return when (step) {
            is PTStep -> step.disruptions?.firstOrNull()?.criticity
            else -> null
        }
    }

    private fun toggleDisruptionsAlertPannel(
        adapterPos: Int,
        timelineStates: TimelineStates
    ) {
        // The stored flag is flipped before the animation, so a quick second click reads the new
        // state and the stored value stays in step with the panel.
        timelineStates.storeState(
            adapterPos,
            "disruptions_expanded",
            !timelineStates.getStateBoolean(
                adapterPos,
                "disruptions_expanded",
                false
            )
        )

        stepDisruptionExpandable.toggle(false) {
            // defer the smooth scroll of the parent scroll view to its next frame
            stepDisruptionExpandable.findParent(GuidingStepCardScrollView::class.java).firstOrNull()
                ?.let { guidingStepCardScrollView ->
                    guidingStepCardScrollView.post {
                        // Scrolls the parent down by 10 pixels after the toggle, or does nothing
                        // when no GuidingStepCardScrollView ancestor is found.
                        guidingStepCardScrollView.smoothScrollBy(0, 10)
                    }
                }
        }
    }
}
