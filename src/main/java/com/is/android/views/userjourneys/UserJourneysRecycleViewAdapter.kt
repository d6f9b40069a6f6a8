/*
 * Rows of a "My journeys" page: per journey, where it goes from and to, its departure, the role the
 * user takes in it (driver, passenger, either) and its state (waiting for a match, confirmed, done).
 * A page without journeys shows one row saying so, in the words of its page (UPCOMING or PAST).
 * With fixed margins, each row keeps a margin around it (rows shown outside the screen's padding).
 */
package com.`is`.android.views.userjourneys

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.`is`.android.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class UserJourneysRecycleViewAdapter(private val context: Context, private val page: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var userJourneys: List<UserJourney> = emptyList()
    private var marginsFixed = false

    fun setUserJourneys(journeys: List<UserJourney>) {
        userJourneys = journeys
        notifyDataSetChanged()
    }

    fun setMarginsFixed(fixed: Boolean) {
        marginsFixed = fixed
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (userJourneys.isEmpty()) 1 else userJourneys.size

    override fun getItemViewType(position: Int): Int = if (userJourneys.isEmpty()) EMPTY else JOURNEY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == EMPTY) {
            TextView(context).apply {
                val padding = (16 * context.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.user_journeys_item, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val margin = if (marginsFixed) (8 * context.resources.displayMetrics.density).toInt() else 0
        (holder.itemView.layoutParams as? RecyclerView.LayoutParams)?.setMargins(2 * margin, margin, 2 * margin, margin)
        if (userJourneys.isEmpty()) {
            (holder.itemView as TextView).setText(
                if (page == UserJourneysTabFragment.PAST) R.string.user_journeys_none_past else R.string.user_journeys_none_upcoming
            )
            return
        }
        val journey = userJourneys[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.user_journey_route).text = context.getString(
            R.string.user_journey_route, journey.from?.name.orEmpty(), journey.to?.name.orEmpty()
        )
        view.findViewById<TextView>(R.id.user_journey_departure).text = departure(journey.departure)
        view.findViewById<TextView>(R.id.user_journey_state).text = context.getString(
            R.string.user_journey_state, context.getString(role(journey.ridesharingtype)), context.getString(status(journey.status))
        )
    }

    /** "yyyy-MM-dd HH:mm:ss" as the day and hour; a date in another form is shown as it came. */
    private fun departure(date: String?): String {
        if (date == null) return ""
        return try {
            SimpleDateFormat(SHOWN, Locale.getDefault()).format(SimpleDateFormat(SENT, Locale.US).parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    private fun role(type: String?): Int = when (type) {
        "DRIVER" -> R.string.user_journey_role_driver
        "PASSENGER" -> R.string.user_journey_role_passenger
        else -> R.string.user_journey_role_alternate
    }

    private fun status(status: Int): Int = when (status) {
        2 -> R.string.user_journey_status_done
        1 -> R.string.user_journey_status_confirmed
        else -> R.string.user_journey_status_pending
    }

    private companion object {
        const val EMPTY = 0
        const val JOURNEY = 1
        const val SENT = "yyyy-MM-dd HH:mm:ss"
        const val SHOWN = "EEE d MMM yyyy, HH:mm"
    }
}
