/*
 * The chance of finding a bike or a stand at a bike-sharing station, given from 0 to 1, as the
 * station row shows it: a whole percentage (0.7 reads 70), kept within 0 to 100.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.bikesharingstation

import kotlin.math.roundToInt

internal fun Double.toPercentage(): Int = (this * 100).roundToInt().coerceIn(0, 100)
