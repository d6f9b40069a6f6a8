/*
 * Draws a favourite schedule's row: the line's badge (or the stop area alone), the stop point or
 * else the stop area (tappable), where it goes, its next two departures (or a dash while none is
 * known), the line's disruption, and a menu button. Taps are reported to the listener with the
 * row's position: the row, its stop area, its menu.
 */
package com.`is`.android.views.schedules.favoritesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.LineIconViewV2
import com.calberio.core.ui.transport.UpcomingDepartureView
import com.calberio.webservice.core.data.nextdepartures.toNextDeparturesItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures

/**
 * isForViewType answers true for every item, so this delegate takes any
 * FavoriteScheduleWithNextDepartures the adapter holds.
 */
class FavoriteNextDeparturesV2GenericAdapterDelegate(
    private val inflater: LayoutInflater,
    private val listener: OnFavoriteNextDepartureItemListener
) : AbsListItemAdapterDelegate<FavoriteScheduleWithNextDepartures, FavoriteScheduleWithNextDepartures, FavoriteNextDeparturesV2GenericAdapterDelegate.ViewHolder>() {

    interface OnFavoriteNextDepartureItemListener {
        fun onFavoriteNextDepartureItemMenuOnClick(v: View, position: Int)
        fun onFavoriteNextDepartureItemOnClick(view: View, position: Int)
        fun onFavoriteNextDepartureStopAreaItemOnClick(view: View, position: Int)
    }

    override fun isForViewType(
        item: FavoriteScheduleWithNextDepartures,
        items: List<FavoriteScheduleWithNextDepartures>,
        position: Int
    ): Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.favorite_next_departure_v2_item, parent, false))

    /**
     * Every view is set on each bind, whether it is shown or hidden, because a recycled holder
     * still carries the previous favourite's state.
     */
    override fun onBindViewHolder(item: FavoriteScheduleWithNextDepartures, holder: ViewHolder, payloads: List<Any>) {
        val favorite = item.favoriteSchedule
        val line = favorite.line
        // The badge is drawn only when the line has an id. The colours passed are opaque black and
        // opaque white in ARGB, given to parseColor as its defaults.
        if (line?.id != null) {
            holder.lineIcon.visibility = View.VISIBLE
            holder.lineIcon.build(
                line.id, line.color.parseColor(0xFF000000.toInt()), line.textColor.parseColor(0xFFFFFFFF.toInt()),
                line.getsName().orEmpty(), line.imageTimestamp, line.imageName
            )
        } else {
            holder.lineIcon.visibility = View.GONE
        }
        // The stop point's name comes first, then the origin stop area, then the stop area, then
        // an empty text. For example, a from-to favourite with no stop point shows its
        // fromStopArea's name.
        holder.stopArea.text = favorite.stopPoint?.name ?: (favorite.fromStopArea ?: favorite.stopArea)?.name.orEmpty()
        // The first non-null value wins: the destination stop area's name, then destinationName,
        // then the direction's name, else an empty text.
        holder.destination.text = favorite.toStopArea?.name ?: favorite.destinationName ?: favorite.direction?.name.orEmpty()

        // A missing next departure gives an empty list. The times are sorted by departure so that
        // the two slots show the earliest ones.
        val times = item.nextDeparture?.toNextDeparturesItem()?.times.orEmpty().sortedBy { it.departureDateTime }
        // The slots are filled in order. With one known time, the first slot shows it and the
        // second goes through hideSchedule. VISIBLE is set again before setSchedule because the
        // recycled view may have been hidden for an earlier row.
        listOf(holder.firstTime, holder.secondTime).forEachIndexed { index, view ->
            val time = times.getOrNull(index)
            if (time == null) view.hideSchedule() else {
                view.visibility = View.VISIBLE
                view.setSchedule(time)
            }
        }
        // The no-departure text shows only when there are no times and no refresh is running. An
        // empty row that is still refreshing shows neither times nor this text.
        holder.noDeparture.visibility = if (times.isEmpty() && !item.isRefreshing) View.VISIBLE else View.GONE

        holder.disruption.visibility = if (item.disruptionCategory != null) View.VISIBLE else View.GONE
        // The text is the same fixed string for any category. It is null when there is no
        // category.
        holder.disruption.text = item.disruptionCategory?.let {
            holder.itemView.context.getString(R.string.schedules_favorite_disrupted)
        }

        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved reports where it is now. It can be RecyclerView.NO_POSITION if the holder has left
        // the adapter.
        holder.itemView.setOnClickListener { listener.onFavoriteNextDepartureItemOnClick(it, holder.bindingAdapterPosition) }
        holder.stopArea.setOnClickListener { listener.onFavoriteNextDepartureStopAreaItemOnClick(it, holder.bindingAdapterPosition) }
        holder.menu.setOnClickListener { listener.onFavoriteNextDepartureItemMenuOnClick(it, holder.bindingAdapterPosition) }
    }

    /**
     * The child views are looked up once, when the holder is created, and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineIcon: LineIconViewV2 = itemView.findViewById(R.id.favorite_next_departure_line)
        val stopArea: TextView = itemView.findViewById(R.id.favorite_next_departure_stop_area)
        val destination: TextView = itemView.findViewById(R.id.favorite_next_departure_destination)
        val firstTime: UpcomingDepartureView = itemView.findViewById(R.id.favorite_next_departure_first_time)
        val secondTime: UpcomingDepartureView = itemView.findViewById(R.id.favorite_next_departure_second_time)
        val noDeparture: TextView = itemView.findViewById(R.id.favorite_next_departure_none)
        val disruption: TextView = itemView.findViewById(R.id.favorite_next_departure_disruption)
        val menu: ImageView = itemView.findViewById(R.id.favorite_next_departure_menu)
    }
}
