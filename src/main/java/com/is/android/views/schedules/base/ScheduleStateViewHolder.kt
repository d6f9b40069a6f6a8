/*
 * The row of a schedules list's states (search prompt, empty search, error): a picture, a message
 * and, for an error, a retry button; schedules_state_item.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R

class ScheduleStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.schedules_state_image)
    val text: TextView = itemView.findViewById(R.id.schedules_state_text)
    val retry: Button = itemView.findViewById(R.id.schedules_state_retry)

    /** Shows [imageRes] (none when null) and [textRes] (none when null); the retry button stays hidden. */
    fun show(imageRes: Int?, textRes: Int?) {
        image.visibility = if (imageRes != null) View.VISIBLE else View.GONE
        imageRes?.let { image.setImageResource(it) }
        text.visibility = if (textRes != null) View.VISIBLE else View.GONE
        textRes?.let { text.setText(it) }
        retry.visibility = View.GONE
        retry.setOnClickListener(null)
    }

    companion object {
        fun create(parent: ViewGroup) = ScheduleStateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.schedules_state_item, parent, false)
        )
    }
}
