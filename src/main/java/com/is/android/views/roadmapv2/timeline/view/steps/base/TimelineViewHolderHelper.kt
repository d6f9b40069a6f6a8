/*
 * Stateless helpers shared by the timeline step view holders, in two groups. The text builders
 * turn an hour, a place name and a locality into a bold "hour - place" followed by a grey ",
 * locality". The arrival and interface overloads all funnel into the four-argument
 * getDepartureInfos, and a second line of wheelchair and elevator icons for a stop can be added.
 * The geometry helpers turn header and intermediate-stop views into y coordinates by adding
 * itemView.top to each view's offset inside the item. They return Int.MIN_VALUE or null when views
 * are missing or not laid out.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calberio.core.util.date.CoreFormatTools
import com.calberio.instantbase.model.WheelChairBoarding
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineStepInterface
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.isNotEmpty
import com.calberio.sdk.tools.StringTools

object TimelineViewHolderHelper {
    @JvmStatic
    fun formatDuration(duration: Int, res: Resources): String {
        return CoreFormatTools.formatDurationToDisplay(duration.toLong(), res)
            .toString()
    }

    @JvmStatic
    fun formatSubtitle(timelineSubtitle: CharSequence?, context: Context): CharSequence? {
        return if (TextUtils.isEmpty(timelineSubtitle)) {
            null
        } else {
            val spannableString = SpannableStringBuilder()
            val lightGrey = context.getCompatColor(R.color.grey_roadmap)
            val colorSpanOne = ForegroundColorSpan(lightGrey)

            val start = spannableString.length

            spannableString.append(context.getString(com.calberio.core.R.string.roadmap_to_label))
            // The span is set before the subtitle is appended and is exclusive at both ends, so
            // only the label turns grey.
            spannableString.setSpan(colorSpanOne, start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString
                .append(" ")
                .append(timelineSubtitle)
        }
    }

    @JvmStatic
    fun getArrivalInfos(
        step: Step,
        context: Context,
        withoutLocality: Boolean = false
    ): CharSequence? {
        return getDepartureInfos(
            step.arrivalHour,
            step.toStop.name,
            if (withoutLocality) null else step.toStop.city,
            context
        )
    }

    @JvmStatic
    fun getDepartureInfos(
        timelineStepInterface: TimelineStepInterface,
        context: Context,
        withoutLocality: Boolean = false
    ): CharSequence? {
        return getDepartureInfos(
            timelineStepInterface.timelineDepartureHour,
            timelineStepInterface.timelineDepartureLocation,
            if (withoutLocality) null else timelineStepInterface.timelineDepartureLocality,
            context
        )
    }

    @JvmStatic
    fun getDepartureInfos(
        departureHour: String?,
        departureLocation: String?,
        departureLocality: String?,
        context: Context
    ): CharSequence? {
        val leftTitleStringBuilder = StringBuilder()
        if (departureHour.isNotEmpty()) {
            leftTitleStringBuilder.append(departureHour)
        }
        if (departureLocation.isNotEmpty()) {
            leftTitleStringBuilder
                .append(" - ")
                .append(departureLocation)
        }

        // A locality alone is not enough: without an hour or a location there is no title at all.
        if (leftTitleStringBuilder.isEmpty()) {
            return null
        }

        val resources = context.resources

        val spannableStringBuilder = SpannableStringBuilder()

        val boldSpan = StyleSpan(Typeface.BOLD)
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(leftTitleStringBuilder.toString())
        spannableStringBuilder.setSpan(boldSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lightGrey = resources.getColor(R.color.grey_roadmap)
        val colorSpanOne = ForegroundColorSpan(lightGrey)

        val nextStart = spannableStringBuilder.length
        if (departureLocality.isNotEmpty()) {
            spannableStringBuilder
                .append(", ")
                .append(departureLocality)
        }
        spannableStringBuilder.setSpan(colorSpanOne, nextStart, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * @return y of the vertical center of the header title in the given step view, or [Int.MIN_VALUE] when a view is missing.
     */
    @JvmStatic
    fun getDeparturePointY(itemView: View?, stepHeaderTitle: View?): Int {
        // Centres on the title's height minus its vertical padding: itemView.top 200, title top
        // 16, height 40 and padding 4 and 4 give 200 + 16 + (40 - 8) / 2 = 232, with integer
        // division rounding down.
        return if (itemView != null && stepHeaderTitle != null) {
            itemView.top +
                    stepHeaderTitle.top +
                    ((stepHeaderTitle.height) - (stepHeaderTitle.paddingTop + stepHeaderTitle.paddingBottom)) / 2
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * Unlike getDeparturePointY, this is the title's top edge with no centring, and it gives the
     * same Int.MIN_VALUE when a view is null.
     */
    fun getEndStepPoint(itemView: View?, stepHeaderTitle: View?): Int {
        return if (itemView != null && stepHeaderTitle != null) {
            itemView.top +
                    stepHeaderTitle.top
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * @return array of views point of each intermediate step in the given step view.
     */
    @JvmStatic
    fun getIntermediatesPointsY(itemView: View?, stepIntermediateStepsLayout: ViewGroup?): IntArray? {
        // Returns null when the layout is gone, empty or not yet measured. A child with zero
        // height keeps the array default of 0, so indices still match child positions.
        return if (itemView != null && stepIntermediateStepsLayout != null && stepIntermediateStepsLayout.visibility != View.GONE && stepIntermediateStepsLayout.childCount != 0 && stepIntermediateStepsLayout.height != 0) {
            val childCount = stepIntermediateStepsLayout.childCount
            val result = IntArray(childCount)
            for (i in 0 until childCount) {
                val childAt = stepIntermediateStepsLayout.getChildAt(i)
                if (childAt != null && childAt.height != 0) {
                    // Each point is the child's padded-out half height plus its offset inside the
                    // item, found by walking up the parent chain with getRelativeTop.
                    result[i] = ((itemView.top
                        + ((childAt.height) - (childAt.paddingTop + childAt.paddingBottom)) / 2
                        ) + getRelativeTop(childAt, itemView))
                }
            }
            result
        } else {
            null
        }
    }

    @JvmStatic
    fun getIntermediatesPointsYVisibility(itemView: View?, stepIntermediateStepsLayout: ViewGroup?): FloatArray? {
        // Runs the same guards as getIntermediatesPointsY, so the two arrays have equal length;
        // each slot holds the child's alpha, or 0 for an unmeasured child.
        return if (itemView != null && stepIntermediateStepsLayout != null && stepIntermediateStepsLayout.visibility != View.GONE && stepIntermediateStepsLayout.childCount != 0 && stepIntermediateStepsLayout.height != 0) {
            val childCount = stepIntermediateStepsLayout.childCount
            val result = FloatArray(childCount)
            for (i in 0 until childCount) {
                val childAt = stepIntermediateStepsLayout.getChildAt(i)
                if (childAt != null && childAt.height != 0) {
                    result[i] = childAt.alpha
                }
            }
            result
        } else {
            null
        }
    }

    @JvmStatic
    fun getRelativeTop(myView: View, parentView: View): Int {
        // Adds each view's top while climbing to parentView: a child at top 10 in a layout at top
        // 50 within the item gives 60. parentView must be an ancestor, since each parent is cast
        // to View on the way up.
        return if (myView.parent === parentView) {
            myView.top
        } else {
            myView.top + getRelativeTop(myView.parent as View, parentView)
        }
    }

    @JvmStatic
    fun getAccessibilitiesIconsAsString(stop: Stop?, context: Context): CharSequence? {
        var result: CharSequence? = null
        if (stop != null) {
            // At most one wheelchair icon is chosen from the boarding value; other values add
            // none.
            if (stop.wheelchairboarding != null) {
                when (stop.wheelchairboarding) {
                    WheelChairBoarding.YES -> result =
                        StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair, context)

                    WheelChairBoarding.WITH_ASSISTANCE -> result =
                        StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist, context)

                    WheelChairBoarding.WITH_RESERVATION -> result =
                        StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist_resa, context)

                    else -> {}
                }
            }
            // The elevator icon follows the wheelchair icon after a space, or stands alone. A null
            // stop, or one with neither icon, gives null.
            if (stop.hasElevatorRealTimeOnStop()) {
                val elevatorSpanString =
                    StringTools.getIconAsSpannableString(R.drawable.ic_route_equip, context)
                result = if (result == null) {
                    elevatorSpanString
                } else {
                    TextUtils.concat(result, " ", elevatorSpanString)
                }
            }
        }
        return result
    }

    @JvmStatic
    fun formatEndTitle(step: Step, showPMRIcons: Boolean, context: Context, withoutLocality: Boolean = false): CharSequence? {
        // Icons, when requested and present, go on a second line under the arrival text; otherwise
        // the arrival text is returned unchanged, possibly null.
        val currentTitle = getArrivalInfos(step, context, withoutLocality)
        val accessItemTitle: CharSequence? = if (showPMRIcons) getAccessibilitiesIconsAsString(step.toStop, context) else null
        return if (TextUtils.isEmpty(accessItemTitle)) currentTitle else TextUtils.concat(currentTitle, "\n", accessItemTitle)
    }

    @JvmStatic
    fun formatHeaderTitle(step: Step, showPMRIcons: Boolean, context: Context, withoutLocality: Boolean = false): CharSequence? {
        // A null departure text becomes an empty string, so a stop with icons yields just a
        // newline and the icons.
        return pmrIconInTitle(step.from, showPMRIcons, getDepartureInfos(step, context, withoutLocality) ?: "", context)
    }

    fun formatArrivalTitle(step: Step, showPMRIcons: Boolean, context: Context, withoutLocality: Boolean = false): CharSequence? {
        return pmrIconInTitle(step.to, showPMRIcons, getArrivalInfos(step, context, withoutLocality) ?: "", context)
    }

    fun pmrIconInTitle(stop: Stop?, showPMRIcons: Boolean, current: CharSequence, context: Context): CharSequence? {
        // The icon line is appended after a newline only when showPMRIcons is set and the stop
        // produces icons.
        val accessItemTitle: CharSequence? = if (showPMRIcons) getAccessibilitiesIconsAsString(stop, context) else null
        return if (TextUtils.isEmpty(accessItemTitle)) current else TextUtils.concat(current, "\n", accessItemTitle)
    }

    @JvmStatic
    fun hideTextViewIfEmpty(textView: TextView) {
        val text: CharSequence = textView.text
        // Uses GONE rather than INVISIBLE, so an empty view takes no space in the layout.
        textView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
