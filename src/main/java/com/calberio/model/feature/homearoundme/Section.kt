/*
 * What a home card's data provider emits: a section of widget items. belongsToLatestContent marks
 * a section built from the latest data of its source; sectionOnTop asks for the section to be
 * placed above the others.
 */
package com.calberio.model.feature.homearoundme

sealed class Section

data class DataSection(
    val data: List<WidgetItem>,
    val belongsToLatestContent: Boolean = false,
    val sectionOnTop: Boolean = false
) : Section()
