/*
 * Draws the patterns of a disruption (the parts of a line's routes it changes) into a container
 * of a screen that lists the disruption, e.g. a roadmap step's disruption rows. The transport
 * feature that knows how to draw a line's routes provides it; screens take it as optional and show
 * no patterns without one.
 */
package com.calberio.feature.interop.transport

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.calberio.instantbase.model.disruptions.DisruptionPattern
import com.calberio.model.core.data.transport.Line

interface DisruptionPatternAndroidViewFactory {

    /**
     * Adds to [container] one view per pattern of [disruptionPatterns], drawn on [line], for the
     * screen of [activity] (callers check that they have one).
     */
    fun applyTo(activity: ComponentActivity?, container: ViewGroup, disruptionPatterns: List<DisruptionPattern>, line: Line)
}
