/*
 * A Coil target that puts a loaded image into one view of a home-screen widget: the image is
 * drawn into a bitmap, set on the widget's RemoteViews and pushed to the given widgets with a
 * partial update (the rest of the widget is left as it is).
 */
package com.calberio.core.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import androidx.annotation.IdRes
import coil.target.Target
import com.`is`.android.sharedextensions.toBitmap

class CoilAppWidgetTarget private constructor(
    @IdRes private val viewId: Int,
    private val widgetIds: IntArray,
    private val context: Context,
    private val remoteViews: RemoteViews,
) : Target {

    override fun onSuccess(result: Drawable) {
        remoteViews.setImageViewBitmap(viewId, result.toBitmap())
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetIds, remoteViews)
    }

    override fun onError(error: Drawable?) {
        error?.let(::onSuccess)
    }

    companion object {
        fun onViewId(@IdRes viewId: Int, widgetIds: Array<Int>, context: Context, remoteViews: RemoteViews) =
            CoilAppWidgetTarget(viewId, widgetIds.toIntArray(), context.applicationContext, remoteViews)
    }
}
