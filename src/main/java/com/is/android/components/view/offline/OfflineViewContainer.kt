/*
 * The "no connection" banner drawn over the top of an activity's content. The app turns it on
 * with the offline_banner_enabled flag; BaseActivity builds it the first time the connection
 * drops and shows or hides it as the network comes and goes.
 */
package com.`is`.android.components.view.offline

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.calberio.core.R

class OfflineViewContainer private constructor(private val banner: TextView) {

    /** Shows or hides the banner, sliding it from the top when animate is true. */
    fun showOfflineBanner(show: Boolean, animate: Boolean) {
        if (show == (banner.visibility == View.VISIBLE)) return
        banner.animate().cancel()
        if (show) {
            banner.visibility = View.VISIBLE
            if (animate) {
                banner.translationY = -banner.height.toFloat()
                banner.animate().translationY(0f).start()
            }
        } else {
            banner.visibility = View.GONE
        }
    }

    class Builder(private val activity: Activity) {
        /** Adds the (hidden) banner on top of the activity's content view. */
        fun build(): OfflineViewContainer {
            val banner = TextView(activity).apply {
                text = activity.getString(R.string.offline_banner_text)
                gravity = Gravity.CENTER
                setTextColor(0xFFFFFFFF.toInt())
                setBackgroundColor(0xFF5A6B7C.toInt())
                visibility = View.GONE
            }
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            content.addView(
                banner,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP),
            )
            return OfflineViewContainer(banner)
        }
    }

    companion object {
        @JvmStatic
        fun isOfflineViewEnabled(context: Context): Boolean =
            context.resources.getBoolean(R.bool.offline_banner_enabled)
    }
}
