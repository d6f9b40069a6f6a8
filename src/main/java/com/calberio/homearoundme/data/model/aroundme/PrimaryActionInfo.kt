/*
 * The main action of the detail shown on the home map (go there, book, open the timetable ...):
 * the label of the large button under the detail and what a tap on it does.
 */
package com.calberio.homearoundme.data.model.aroundme

data class PrimaryActionInfo(
    val label: String,
    val onClick: () -> Unit
)
