/*
 * Builds a RecyclerView adapter that lists walk-path obstacles, each row showing an icon and a
 * text description, and reports taps through onObstacleClicked. List updates are diffed off the
 * main thread by AsyncListDiffer using ObstaclesDiffCallback, and every row comes from one
 * view-binding delegate.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.`is`.android.databinding.RoadmapItemObstacleBinding

fun obstaclesAdapter(onObstacleClicked: (WalkPathObstacle) -> Unit): AsyncListDifferDelegationAdapter<WalkPathObstacle> =
    AsyncListDifferDelegationAdapter(ObstaclesDiffCallback(), obstaclesDelegate(onObstacleClicked))

fun obstaclesDelegate(onObstacleClicked: (WalkPathObstacle) -> Unit): AdapterDelegate<List<WalkPathObstacle>> =
    adapterDelegateViewBinding<WalkPathObstacle, WalkPathObstacle, RoadmapItemObstacleBinding>({ inflater, root ->
        RoadmapItemObstacleBinding.inflate(inflater, root, false)
    }) {
        bind {
            binding.apply {
                // Set again on every bind so that a recycled row reports the obstacle it now
                // shows, not an earlier one.
                noteItemRoot.setOnClickListener { onObstacleClicked(item) }
                obstacleIcon.setImageResource(item.getIconRes())
                // The obstacle's own name string is placed into the obstacle_description format to
                // build the row text.
                obstacleDescription.text = getString(
                    com.calberio.core.R.string.obstacle_description,
                    getString(item.getNameRes())
                )
            }
        }
    }
