/*
 * Adapter delegate that renders timesboard departure rows: line icon, destination, train number,
 * boarding point, departure time and delay. isForViewType claims items of type
 * NextDepartureTimeboardsAdapterItem, and onCreateViewHolder builds a holder that inflates the row
 * layout and looks up its views once. onBindViewHolder then forwards each item to bindView. When a
 * non-zero delay is present, the delay group shows a bold offset and the main time shows the
 * theoretical schedule. Tapping a row sends its schedule time to the interaction.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.core.ui.LineIconViewV2
import com.calberio.core.ui.transport.UpcomingDepartureView
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.model.core.data.place.RealTimeStatus
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.views.schedules.nextdeparturesv2.model.NextDepartureTimeboardsAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureTimesboardAdapterDelegate(private val inflater: LayoutInflater, private val interaction: NextDepartureTimesboardInteraction) :
    AbsListItemAdapterDelegate<NextDepartureTimeboardsAdapterItem,
            NextDepartureAdapterInterface,
            NextDepartureTimesboardAdapterDelegate.NextDepartureTimesboardViewHolder>() {

    /**
     * The decision uses the runtime type only, and the list and position are not consulted.
     */
    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: List<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean {
        return item is NextDepartureTimeboardsAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureTimesboardViewHolder {
        return NextDepartureTimesboardViewHolder(inflater, parent, interaction)
    }

    /**
     * Payloads are ignored, so partial updates rebind the whole row.
     */
    override fun onBindViewHolder(
        item: NextDepartureTimeboardsAdapterItem,
        viewHolder: NextDepartureTimesboardViewHolder,
        payloads: List<Any>
    ) {
        viewHolder.bindView(item)
    }

    /**
     * itemView defaults to the inflated row without attaching it to parent, and the view lookups
     * below run once per holder rather than on every bind.
     */
    class NextDepartureTimesboardViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val interaction: NextDepartureTimesboardInteraction,
        itemView: View = inflater.inflate(R.layout.next_departures_timesboard_item_v2, parent, false)
    ) : RecyclerView.ViewHolder(itemView) {

        private val livTrainIcon: LineIconViewV2 = itemView.findViewById(R.id.livIconTrain)
        private val tvStationName: TextView = itemView.findViewById(R.id.tvNomStation)
        private val tvTrainNumber: TextView = itemView.findViewById(R.id.tvNumTrain)
        private val upcomingDeparture: UpcomingDepartureView = itemView.findViewById(R.id.upcomingDeparture)
        private val boardingPointText: TextView = itemView.findViewById(R.id.boardingPoint)
        private val groupDelay: Group = itemView.findViewById(R.id.delayGroup)
        private val tvDelay: TextView = itemView.findViewById(R.id.delayTimeValue)
        private val ivRealTimeDelay: ImageView = itemView.findViewById(R.id.realTimeIcon)

        fun bindView(item: NextDepartureTimeboardsAdapterItem) {
            val schedulesDirect = item.schedulesDirect

            val id = schedulesDirect.line.id

            livTrainIcon.build(id, schedulesDirect.line.getLineColor(), schedulesDirect.line.getTextLineColor(), schedulesDirect.line.sname, schedulesDirect.line.imageTimestamp, schedulesDirect.line.imageName)

            val scheduleTime = schedulesDirect.time
            tvStationName.text = scheduleTime.destinationdisplay

            // Any non-zero departureDelay counts as a delay, negative values included.
            val isDelay = schedulesDirect.time != null && schedulesDirect.time.departureDelay != 0

            groupDelay.visibility = if (isDelay) View.VISIBLE else View.GONE
            if (isDelay) {
                // The start is posted so it runs after the current bind, once the view is
                // attached, and only an AnimationDrawable is animated.
                if (ivRealTimeDelay.drawable is AnimationDrawable) {
                    ivRealTimeDelay.post {
                        val frameAnimation = ivRealTimeDelay.drawable as AnimationDrawable
                        frameAnimation.start()
                    }
                }

                // departureDelay is divided by 1000 with the remainder dropped before formatting,
                // so 90500 becomes 90.
                val duration = schedulesDirect.time.departureDelay / 1000

                val timeInterval = CoreFormatTools.formatDurationToDisplay(duration.toLong(), itemView.resources)

                val spb = SpannableStringBuilder()

                val boldSpan = StyleSpan(Typeface.BOLD)

                // Only the "+ interval " part is bold, and the late label appended after it has no
                // span.
                spb.append("+ $timeInterval ", boldSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(itemView.resources.getString(com.calberio.core.R.string.next_departure_train_late))

                tvDelay.text = spb
            }

            // With a delay the status is THEORETIC whatever realtime says. Without one, an
            // unrecognised realtime value also falls back to THEORETIC.
            var realTimeStatus: RealTimeStatus? = RealTimeStatus.tryFrom(item.schedulesDirect.time.realtime)

            if(isDelay) {
                realTimeStatus = RealTimeStatus.THEORETIC
            } else {
                if(realTimeStatus == null) realTimeStatus = RealTimeStatus.THEORETIC
            }
            // The theoretical departure hour is used rather than the real-time one, so a delayed
            // departure shows its scheduled time next to the delay group.
            upcomingDeparture.setSchedule(realTimeStatus, item.schedulesDirect.time.info, scheduleTime.departurewait.toLong(),
                scheduleTime.getTheoriticalDepartureHour(upcomingDeparture.context)
            )

            tvTrainNumber.text = scheduleTime.vehiclejourneyname

            // A null or empty boarding point hides the label, and otherwise the label is shown
            // with that text.
            if(schedulesDirect.time?.boardingPoint.isNullOrEmpty()) {
                boardingPointText.visibility = View.GONE
            } else {
                boardingPointText.visibility = View.VISIBLE
                boardingPointText.text = schedulesDirect.time.boardingPoint
            }

            // The listener is replaced on each bind and passes only the schedule time, not the
            // whole item.
            itemView.setOnClickListener { interaction.onItemClicked(item.schedulesDirect.time) }
        }
    }
}
