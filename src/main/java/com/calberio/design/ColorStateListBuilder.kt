/*
 * Small builder for a ColorStateList from colour resources: each color { state to colorRes }
 * entry adds one state and its colour, in order, and a negative state (-android.R.attr.x) matches
 * when that state is off. The first matching entry wins, as in a colour selector file.
 */
package com.calberio.design

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

class ColorStateListBuilder(private val context: Context) {
    private val states = mutableListOf<IntArray>()
    private val colors = mutableListOf<Int>()

    /**
     * block gives the state attribute and the colour resource of one entry.
     */
    fun color(block: () -> Pair<Int, Int>) {
        val (state, colorRes) = block()
        states.add(intArrayOf(state))
        colors.add(ContextCompat.getColor(context, colorRes))
    }

    fun build(): ColorStateList = ColorStateList(states.toTypedArray(), colors.toIntArray())
}

fun Context.makeColorStateList(block: ColorStateListBuilder.() -> Unit): ColorStateList =
    ColorStateListBuilder(this).apply(block).build()
