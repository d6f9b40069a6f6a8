/*
 * Tells the obstacles list which rows changed: an obstacle is the same row when it stands at the
 * same place with the same kind, and its content is unchanged when all its fields are equal.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles

import androidx.recyclerview.widget.DiffUtil
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle

class ObstaclesDiffCallback : DiffUtil.ItemCallback<WalkPathObstacle>() {
    override fun areItemsTheSame(oldItem: WalkPathObstacle, newItem: WalkPathObstacle): Boolean =
        oldItem.type == newItem.type && oldItem.position == newItem.position

    override fun areContentsTheSame(oldItem: WalkPathObstacle, newItem: WalkPathObstacle): Boolean =
        oldItem == newItem
}
