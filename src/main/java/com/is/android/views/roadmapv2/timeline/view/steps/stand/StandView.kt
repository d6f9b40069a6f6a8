/*
 * The stand panel of a stand step's row (a vehicle to pick up, a station): the stand's icon, what
 * kind of vehicles or places it offers and how far it is from the walk that leads to it, how many
 * there are (in the stand's availability colour) and, when the operator gives them, the chance of
 * finding one on arrival and when the availability was last known. Lines with nothing to tell are
 * hidden.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface
import com.`is`.android.R

class StandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val icon: ImageView
    private val kind: TextView
    private val distance: TextView
    private val count: TextView
    private val chance: TextView
    private val lastUpdate: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.roadmap_v2_stand_view, this, true)
        icon = findViewById(R.id.stand_icon)
        kind = findViewById(R.id.stand_kind)
        distance = findViewById(R.id.stand_distance)
        count = findViewById(R.id.stand_count)
        chance = findViewById(R.id.stand_chance)
        lastUpdate = findViewById(R.id.stand_last_update)
    }

    /** Shows [stand]; without one the panel shows nothing. */
    fun populateView(stand: TimelineStandInterface?) {
        val bitmap = stand?.getBitmapIcon(context)
        icon.setImageBitmap(bitmap)
        icon.isVisible = bitmap != null
        kind.show(stand?.getKindAsString(context))
        distance.show(stand?.getDistanceAsString(context))
        // a stand that does not count its vehicles or places (-1) shows no count
        count.show(stand?.takeIf { it.getCount() >= 0 }?.getCountDescription(context))
        stand?.let { count.setTextColor(it.getStatusColor(context)) }
        chance.show(stand?.takeIf { it.isChanceInfoAvailable() }?.getChanceDescription(context))
        lastUpdate.show(stand?.getLastUpdatedDisponibilityText(context))
    }

    private fun TextView.show(value: CharSequence?) {
        text = value
        isVisible = !value.isNullOrEmpty()
    }
}
