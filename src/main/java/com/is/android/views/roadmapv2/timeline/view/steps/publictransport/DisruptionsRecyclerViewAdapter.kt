/*
 * Fills a RecyclerView with disruption rows: each row shows an HTML title with clickable links, a
 * criticity icon, an HTML message and an optional block of pattern views. Rows are bound straight
 * from the fixed `data` list by position. Pattern views come from the injected factory, which
 * needs the activity and a copy of `line` converted to the transport `Line` model, so patterns are
 * drawn only when `activity` is non-null. Every bind resets the row's visibility and removes old
 * pattern views, because recycled holders keep whatever the previous row left.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.disruptions.colorRes
import com.calberio.instantbase.model.disruptions.drawable
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.DisruptionLinkId
import com.calberio.model.core.data.transport.DisruptionRecap
import com.calberio.model.core.data.transport.LineMobilityFacility
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.XLineInfos
import com.`is`.android.R
import com.`is`.android.helper.CoilImageGetterHelper
import com.`is`.android.sharedextensions.displayHtmlText
import com.`is`.android.sharedextensions.linkifyHtml

internal class DisruptionsRecyclerViewAdapter(
    val context: Context,
    val data: List<Disruption>,
    val patternViewFactory: DisruptionPatternAndroidViewFactory?,
    val activity: ComponentActivity?,
    val line: Line
) : RecyclerView.Adapter<DisruptionsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.roadmap_v2_timeline_item_step_disruption_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val disruption = data[position]

        // The image getter is tied to the message TextView so images embedded in the message HTML
        // load into that view; a new one is made on every bind.
        val imageGetter = CoilImageGetterHelper(context, holder.disruptionText)
        // LinkMovementMethod makes the link spans in both texts respond to taps.
        holder.disruptionTitle.movementMethod = LinkMovementMethod.getInstance()
        holder.disruptionText.movementMethod = LinkMovementMethod.getInstance()

        holder.disruptionTitle.displayHtmlText(disruption.title)

        holder.disruptionIcon.apply {
            isVisible = true
            setImageResource(disruption.drawable)
            // The content description is assigned only when the helper returns a non-null value
            // for this criticity.
            val descriptionRes =
                DisruptionHelper.getCriticityContentDescription(context, disruption.criticity)
            if (descriptionRes != null) {
                contentDescription = descriptionRes
            }
        }

        holder.disruptionText.text =
            disruption.message?.linkifyHtml(outputMode = 1, coilImageGetter = imageGetter)
        // A null message leaves the text null, and TextUtils.isEmpty counts null as empty, so the
        // message view is hidden both for a null message and for one that renders to nothing.
        holder.disruptionText.isVisible = !TextUtils.isEmpty(holder.disruptionText.text)

        // The decoration block stays hidden but still gets its colour and icon; a disruption with
        // no colorRes falls back to black.
        holder.decorationContainer.isVisible = false
        holder.decoration.setBackgroundResource(disruption.colorRes ?: com.calberio.design.R.color.black)
        holder.decorationDisruptionIcon.apply {
            isVisible = false
            setImageResource(disruption.drawable)
        }

        holder.disruptionPatterns.isVisible = disruption.patterns.isNotEmpty()
        // Old pattern views must be cleared because the holder may be recycled; without this,
        // patterns from an earlier row would stay in the container.
        holder.disruptionPatterns.removeAllViews()

        // The factory call needs an activity; when `patternViewFactory` is null the safe call does
        // nothing.
        if (activity != null) {
            // Any failure while rendering the patterns is ignored
            runCatching {
                // If any step fails, including a `mode` string that is not a `Modes` constant
                // (valueOf throws), runCatching swallows the error and the container keeps only
                // what was drawn before the failure.
                patternViewFactory?.applyTo(
                    activity = activity,
                    container = holder.disruptionPatterns,
                    disruptionPatterns = disruption.patterns,
                    line = com.calberio.model.core.data.transport.Line(
                        operatorId = line.operatorid.orEmpty(),
                        id = line.id,
                        sName = line.sname,
                        lName = line.lname,
                        imageTimestamp = line.imageTimestamp,
                        imageName = line.imageName,
                        mode = Modes.valueOf(line.mode),
                        color = line.coloururl,
                        textColor = line.textcoloururl,
                        scheduleSearchModes = line.scheduleSearchModes.orEmpty(),
                        favoriteModes = line.favoriteModes.orEmpty(),
                        codes = emptyList(),
                        hasTwitter = line.hasTwitter,
                        xLineInfos = runCatching {
                            // Both fields are forced with !!, so a line missing either xUrl or
                            // xAccount throws here, and the inner runCatching turns that into a
                            // null xlineinfos.
                            XLineInfos(
                                xUrl = line.xUrl!!,
                                xAccount = line.xAccount!!
                            )
                        }.getOrNull(),
                        hasVehicleMonitoring = line.hasVehicleMonitoring,
                        disruptions = line.disruptions?.let {
                            // Only the ids of current and future disruptions are copied, and
                            // groups is always empty.
                            DisruptionRecap(
                                category = it.category,
                                criticity = it.criticity,
                                currents = it.currents.map { DisruptionLinkId(id = it.id) },
                                futures = it.futures.map { DisruptionLinkId(id = it.id) },
                                groups = emptyList()
                            )
                        },
                        mobilityFacility = LineMobilityFacility(
                            audioInformation = line.mobilityfacility?.audioinformation,
                            visualInformation = line.mobilityfacility?.visualinformation,
                            suitableForWheelChairs = line.mobilityfacility?.suitableforwheelchairs,
                            bikeOnBoard = line.mobilityfacility?.bikeOnBoard
                        ),
                        scholar = line.scholar
                    )
                )
            }
        }
    }

    /**
     * Every item in `data` becomes a row, with no filtering.
     */
    override fun getItemCount() = data.size

    /**
     * Looks up the row's views once when the holder is created, so binding only reassigns their
     * content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var disruptionText: TextView = itemView.findViewById(R.id.step_disruption_text)
        var disruptionTitle: TextView = itemView.findViewById(R.id.step_disruption_title)
        var disruptionIcon: ImageView = itemView.findViewById(R.id.step_disruption_icon)

        var decorationContainer: View = itemView.findViewById(R.id.step_disruption_decoration_container)
        var decoration: View = itemView.findViewById(R.id.step_disruption_decoration)
        var decorationDisruptionIcon: ImageView = itemView.findViewById(R.id.step_disruption_decoration_icon)

        var disruptionPatterns: LinearLayout = itemView.findViewById(R.id.step_disruption_patterns)
    }
}
