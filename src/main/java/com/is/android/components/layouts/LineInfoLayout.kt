/*
 * Renders a transit line badge with an optional disruption warning icon and an optional
 * school-line marker, after inflating its three child views once at construction. The Line-based
 * and Disruption-based entry points reduce their inputs to plain fields and pass them to the
 * ten-argument build, which does all view updates. Each call sets the warning and school
 * visibilities again, except when it returns early, which leaves the previous state on screen.
 */
package com.`is`.android.components.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.preference.PreferenceManager

import com.calberio.core.data.view.DisruptionHelper
import com.calberio.core.ui.LineIconViewV2
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.calberio.sdk.tools.StringTools

open class LineInfoLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    protected var lineIconView: LineIconViewV2
    protected var lineWarningView: ImageView
    protected var schoolLineView: ImageView

    init {
        View.inflate(context, R.layout.line_info_view, this)
        lineIconView = findViewById(R.id.line_icon_view)
        lineWarningView = findViewById(R.id.warning_line)
        schoolLineView = findViewById(R.id.school_line)
    }

    fun build(line: Line, focusable: Boolean = false) {
        // A line counts as a school line only when scholar equals 1; any other value leaves the
        // school marker hidden.
        build(line, line.disruptions?.category, line.disruptions?.criticity, line.scholar == 1, focusable)
    }

    fun build(line: Line, disruption: Disruption?) {
        // The given disruption replaces line.disruptions as the warning source, and focusable is
        // always false on this path.
        build(line, disruption?.category, disruption?.criticity, line.scholar == 1, false)
    }

    private fun build(line: Line, disruptionCategory: String?, disruptionCriticity: String?, isSchoolLine: Boolean, focusable: Boolean = false) {
        build(
            line.id,
            line.getLineColor(),
            line.getTextLineColor(),
            line.sname,
            line.imageTimestamp,
            line.imageName,
            disruptionCategory,
            disruptionCriticity,
            isSchoolLine,
            focusable
        )
    }

    /**
     * Returns before touching any view when the id, short name, color or text color is null; the
     * image timestamp and name may be null and are passed through.
     */
    fun build(lineId: String?, lineColor: Int?, lineTextColor: Int?, lineSname: String?, imageTimestamp: String?, imageName : String?, disruptionCategory: String?, disruptionCriticity: String?, isSchoolLine: Boolean, focusable: Boolean = false) {
        if (lineId == null) {
            return
        }
        if (lineSname == null) {
            return
        }
        if (lineColor == null) {
            return
        }
        if (lineTextColor == null) {
            return
        }

        lineIconView.build(
            lineId,
            lineColor,
            lineTextColor,
            lineSname,
            imageTimestamp,
            imageName,
            focusable
        )

        // Warning
        val showWarningView = StringTools.isNotEmpty(disruptionCriticity)
        // Open hook: subclasses can change how the warning visibility is applied before the icon
        // itself is chosen.
        showWarningView(showWarningView)
        if (showWarningView) {
            val drawableRes = DisruptionHelper.getDrawableRes(disruptionCategory, disruptionCriticity)
            with(lineWarningView) {
                // The icon is shown only for a positive resource id other than ic_valid; otherwise
                // it is hidden again, even though showWarningView(true) has just made it visible.
                if (drawableRes > 0 && drawableRes != com.calberio.design.R.drawable.ic_valid) {
                    setImageResource(drawableRes)
                    visibility = View.VISIBLE
                    // The let yields a null description when the criticity is null.
                    contentDescription = disruptionCriticity?.let {
                        DisruptionHelper.getCriticityContentDescription(context, disruptionCriticity)
                    }
                } else {
                    visibility = View.GONE
                }
            }
        }

        // The marker shows only for school lines whose "pref_school_lines_general" preference is
        // true; when that preference is unset, the boolean resource supplies the default.
        schoolLineView.visibility = if (isSchoolLine) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val defaultValue = resources.getBoolean(com.calberio.core.R.bool.pref_school_lines_general_value)
            if (sharedPreferences.getBoolean(
                    "pref_school_lines_general", defaultValue)
            ) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }
    }

    protected open fun showWarningView(show: Boolean) {
        lineWarningView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Only delegates to RelativeLayout's click handling.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }

}
