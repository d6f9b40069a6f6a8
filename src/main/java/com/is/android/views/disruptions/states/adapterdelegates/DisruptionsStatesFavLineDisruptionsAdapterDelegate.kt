/*
 * Renders one row per favourite line: a mode icon, a line badge, a label, then one inflated child
 * view per distinct disruption. While the item is refreshing, no disruption rows are shown. When
 * it has no disruptions, a single "traffic valid" row is shown instead. The holder's views are
 * looked up once at creation, and bindView rebuilds the disruption rows on every bind. Tapping the
 * row opens the line detail screen for that line.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.core.ui.LineIconViewV2
import com.calberio.instantbase.model.disruptions.getDrawable
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.components.view.ModeIconView
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.network.location.line.buildLineNameFromMode
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.isNotEmpty
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import java.util.ArrayList
import java.util.TreeSet

class DisruptionsStatesFavLineDisruptionsAdapterDelegate(private val activity: FragmentActivity) :
    AbsListItemAdapterDelegate<DisruptionsStatesFavLineDisruptionsAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesFavLineDisruptionsAdapterDelegate.DisruptionsStatesFavLineDisruptionsHolder>() {
    /**
     * Claims only items of the fav-line type, so the manager sends every other row type to another
     * delegate.
     */
    override fun isForViewType(
        item: DisruptionsStatesAdapterInterface,
        items: List<DisruptionsStatesAdapterInterface>,
        position: Int
    ): Boolean =
        item is DisruptionsStatesFavLineDisruptionsAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) = DisruptionsStatesFavLineDisruptionsHolder(
        activity.layoutInflater,
        parent
    )

    override fun onBindViewHolder(
        item: DisruptionsStatesFavLineDisruptionsAdapterItem,
        viewHolder: DisruptionsStatesFavLineDisruptionsHolder,
        payloads: List<Any>
    ) {
        viewHolder.bindView(activity, item)
    }

    class DisruptionsStatesFavLineDisruptionsHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        itemView: View = inflater
            .inflate(
                R.layout.disruptions_states_fav_line_disruptions_item,
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(itemView) {

        private val modeIconView: ModeIconView = itemView.findViewById(R.id.mode_icon_view)
        private val lineIconViewV2: LineIconViewV2 =
            itemView.findViewById(R.id.line_icon_view)
        private val stopName: TextView = itemView.findViewById(R.id.stop_name)
        private val disruptionsLayout: ViewGroup =
            itemView.findViewById(R.id.disruptions_layout)

        /**
         * The activity must be a MainCalbeRio, because the click handler casts it to that
         * type and the cast throws otherwise.
         */
        fun bindView(
            activity: FragmentActivity,
            disruptionsStatesFavLineDisruptionsItem: DisruptionsStatesFavLineDisruptionsAdapterItem
        ) {
            val context = itemView.context
            val line = disruptionsStatesFavLineDisruptionsItem.line
            modeIconView.build(Modes.fromEnum(line.mode))
            lineIconViewV2.build(
                line.id,
                line.getLineColor(),
                line.getTextLineColor(),
                line.sname,
                line.imageTimestamp,
                line.imageName
            )

            // The mode-based name is tried first, and the styled lname is the fallback; if both
            // are null, the text view is cleared.
            val lineLabel = line.mode.buildLineNameFromMode(line.sname, context) ?: getTitle(line)
            stopName.text = null
            lineLabel?.run {
                stopName.text = this
            }

            // Holders are recycled, so the rows inflated for an earlier item must be removed here
            // or they would pile up under this one.
            disruptionsLayout.removeAllViews()

            // False while refreshing and false for a null or empty list, so a refreshing item
            // shows no rows and no card background.
            val hasDisruptions =
                !disruptionsStatesFavLineDisruptionsItem.isRefreshingDisruptions && !disruptionsStatesFavLineDisruptionsItem.disruptions.isNullOrEmpty()

            if (!disruptionsStatesFavLineDisruptionsItem.isRefreshingDisruptions) {
                val disruptions =
                    removeDisruptionsDuplicates(disruptionsStatesFavLineDisruptionsItem.disruptions.orEmpty())

                // With no disruptions, the loop still runs once to build the single "traffic
                // valid" placeholder row; for example, an empty list gives disruptionsCount = 1.
                val disruptionsCount = if (hasDisruptions) {
                    disruptions.size
                } else {
                    1
                }

                for (i in 0 until disruptionsCount) {

                    // Each row is inflated against disruptionsLayout for its layout params but not
                    // attached, since it is added explicitly below.
                    val view = LayoutInflater.from(context)
                        .inflate(
                            R.layout.disruptions_states_fav_line_disruptions_item_disruption_layout,
                            disruptionsLayout,
                            false
                        )

                    val disruptionName: TextView = view.findViewById(R.id.disruption_name)
                    val disruptionIcon: ImageView = view.findViewById(R.id.disruption_icon)

                    if (hasDisruptions) {
                        val disruption = disruptions[i]
                        disruptionName.text = disruption.title
                        disruptionIcon.setImageResource(disruption.getDrawable())
                    } else {
                        disruptionName.text = context.getString(com.calberio.core.R.string.traffic_valid)
                        disruptionIcon.setImageResource(com.calberio.design.R.drawable.ic_valid)
                    }

                    disruptionsLayout.addView(view)
                }
            }

            // A resource id of 0 clears the background, so the grey bordered card appears only
            // when real disruption rows are listed.
            disruptionsLayout.setBackgroundResource(if (hasDisruptions) R.drawable.bg_rounded_card_radius_8_grey_light_with_border_selectable else 0)

            // The listener captures this bind's item, so re-binding a recycled holder replaces it
            // with a listener for the new line.
            itemView.setOnClickListener {
                LineDetailTabFragment.showFragment(
                    activity as MainCalbeRio,
                    disruptionsStatesFavLineDisruptionsItem.line,
                    null,
                    2,
                    disruptionsStatesFavLineDisruptionsItem.isTimeFilterCurrent
                )
            }
        }

        /**
         * The TreeSet keeps an element only when no comparison returns 0, meaning equal ids, and
         * the first one added wins; different ids compare by the position of their first occurrence
         * in the input, so input order is kept, e.g. [A(id 1), A'(id 1), B(id 2)] gives [A, B].
         */
        private fun removeDisruptionsDuplicates(disruptions: List<LinesDisruption>): List<LinesDisruption> {
            val idComparator = Comparator<LinesDisruption> { o1, o2 ->
                disruptions.indexOfFirst { it.id == o1.id }.compareTo(disruptions.indexOfFirst { it.id == o2.id })
            }
            val set = TreeSet<LinesDisruption>(idComparator)
            set.addAll(disruptions)
            return ArrayList(set)
        }

        /**
         * Builds "lname - subnetworkname" and paints the text after lname grey; for example,
         * "Metro" with subnetwork "North" gives "Metro - North" with " - North" grey. Returns null
         * when lname is null, and an empty subnetwork name leaves a zero-length span, so no text
         * turns grey.
         */
        private fun getTitle(line: Line): CharSequence? {
            val label = line.lname ?: return null
            val style = SpannableStringBuilder().append(label)
            val lineLabelDescription = ForegroundColorSpan(
                stopName.context.getCompatColor(R.color.grey_roadmap)
            )

            val lengthDirection = style.length

            if (line.subnetworkname.isNotEmpty()) {
                style.append(" - ")
                    .append(line.subnetworkname)
            }
            style.setSpan(lineLabelDescription, lengthDirection, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return style
        }
    }
}
