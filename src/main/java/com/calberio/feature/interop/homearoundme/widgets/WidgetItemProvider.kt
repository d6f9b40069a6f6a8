/*
 * Turns the data of a home widget into the widget item that draws it.
 */
package com.calberio.feature.interop.homearoundme.widgets

import com.calberio.model.feature.homearoundme.WidgetItem

interface WidgetItemProvider {
    fun provideWidget(data: WidgetData): WidgetItem
}
