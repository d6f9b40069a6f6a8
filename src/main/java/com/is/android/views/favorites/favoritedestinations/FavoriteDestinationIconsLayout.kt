/*
 * A row of favourite icon buttons (FavoriteDestinationIconLayout) of which one at most is checked:
 * when one is tapped, updateLayout unchecks the others.
 */
package com.`is`.android.views.favorites.favoritedestinations

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace

class FavoriteDestinationIconsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Unchecks every icon button but the one of [selected]. */
    fun updateLayout(selected: FavoritePlace.Icon) {
        for (i in 0 until childCount) {
            val icon = getChildAt(i) as? FavoriteDestinationIconLayout ?: continue
            if (icon.typeFavorite != selected && icon.isChecked()) icon.setChecked(false)
        }
    }
}
