/*
 * Picks one station of a line for the two-stations search: lists the line's stop areas in running
 * order (the outward stops first, then any that only the return serves), each once, and leaves out
 * the station passed in (the start already chosen, when the end is picked). A tapped station is
 * the activity's result under "intent_stop_area"; going back picks nothing. The title says whether
 * the departure or the arrival station is picked. A line whose stops cannot be loaded shows an
 * error message.
 */
package com.`is`.android.views.schedules.stops.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.repository.core.data.line.LineDirectionStops
import com.calberio.repository.core.data.line.LineRepository
import com.dropbox.android.external.store4.get
import com.`is`.android.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class LineStopsPickerActivity : AppCompatActivity() {

    private val repository: LineRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.line_stops_picker_activity)
        @Suppress("DEPRECATION")
        val line = intent.getSerializableExtra(EXTRA_LINE) as Line
        val excluded: StopArea? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_STOP_AREA, StopArea::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_STOP_AREA)
        }
        val isStart = intent.getBooleanExtra(EXTRA_IS_START, true)
        findViewById<TextView>(R.id.line_stops_picker_title).setText(
            if (isStart) R.string.schedules_picker_start_title else R.string.schedules_picker_end_title
        )
        lifecycleScope.launch {
            val result = runCatching { repository.getLinesStops().get(line.id) }.getOrElse { Result.Error(it) }
            when (result) {
                is Result.Success -> show(stations(result.data).filter { it.id != excluded?.id })
                is Result.Error -> findViewById<TextView>(R.id.line_stops_picker_error).apply {
                    setText(R.string.schedules_picker_error)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun stations(directions: List<LineDirectionStops>): List<StopArea> =
        directions.sortedBy { it.direction.ordinal }
            .flatMap { it.stopPoints }
            .filter { it.stopArea?.id != null }
            .distinctBy { it.stopArea?.id }
            .map { stop ->
                StopArea().apply {
                    id = stop.stopArea?.id
                    name = stop.name
                    city = stop.stopArea?.city ?: stop.city
                    lat = stop.latLng.latitude
                    lon = stop.latLng.longitude
                }
            }

    private fun show(stations: List<StopArea>) {
        val list = findViewById<LinearLayout>(R.id.line_stops_picker_list)
        list.removeAllViews()
        stations.forEach { station ->
            list.addView(TextView(this).apply {
                text = station.name
                setPadding(0, PADDING, 0, PADDING)
                setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_STOP_AREA, station))
                    finish()
                }
            })
        }
    }

    companion object {
        private const val EXTRA_LINE = "intent_line"
        private const val EXTRA_STOP_AREA = "intent_stop_area"
        private const val EXTRA_IS_START = "intent_is_start"
        private const val PADDING = 24

        /** The picker for [line], without [stopArea]; [isStart] when the departure station is picked. */
        fun getIntent(context: Context, line: Line, stopArea: StopArea?, isStart: Boolean): Intent =
            Intent(context, LineStopsPickerActivity::class.java)
                .putExtra(EXTRA_LINE, line)
                .putExtra(EXTRA_STOP_AREA, stopArea)
                .putExtra(EXTRA_IS_START, isStart)
    }
}
