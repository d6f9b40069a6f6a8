/*
 * A ride-sharing user as the pop-ups and lists show them: their alias, and their rating out of 5
 * with the number of ratings (setUser); the light form (setLightUser) shows the rating without
 * the count. Both texts take the colour given to setUserTextColor.
 */
package com.`is`.android.views.user.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.instantbase.model.user.User
import com.`is`.android.R
import java.util.Locale

class UserRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val alias = TextView(context)
    private val rating = TextView(context)

    init {
        orientation = VERTICAL
        addView(alias)
        addView(rating)
    }

    fun setUser(user: User?) = show(user, withCount = true)

    fun setLightUser(user: User?) = show(user, withCount = false)

    fun setUserTextColor(color: Int) {
        alias.setTextColor(color)
        rating.setTextColor(color)
    }

    private fun show(user: User?, withCount: Boolean) {
        alias.text = user?.alias.orEmpty()
        val stars = user?.rating
        rating.isVisible = stars != null
        if (stars != null) {
            val value = String.format(Locale.getDefault(), "%.1f", stars)
            rating.text = if (withCount) context.getString(R.string.ridesharing_user_rating_count, value, user.ratingCount)
                else context.getString(R.string.ridesharing_user_rating, value)
        }
    }
}
