/*
 * The favourite toggle of a line's screen: a star and a label telling whether the line is among
 * the user's favourite lines (whose disruptions are followed). A tap marks the toggle as the user's
 * (isToggle, which the result of the call reads and clears) and asks the listener to add the line,
 * or to remove it by its favourite id; activity is the screen that observes the call.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calberio.instantbase.model.line.Line
import com.`is`.android.R

class FavoriteLineDisruptionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface FavoriteLineActionListener {
        fun onFavoriteLineAdd(view: FavoriteLineDisruptionLayout, context: Context, line: Line)
        fun onFavoriteLineRemove(view: FavoriteLineDisruptionLayout, context: Context, line: Line, favoriteId: String)
    }

    /** Set while a tap's call runs; its result is shown only then. */
    var isToggle: Boolean = false

    var activity: FragmentActivity? = null

    private val star = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(star)
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
    }

    /** Shows [line] as a favourite when [favoriteId] is given, and routes taps to [listener]. */
    fun bind(line: Line, favoriteId: String?, listener: FavoriteLineActionListener) {
        star.setImageResource(if (favoriteId != null) R.drawable.ic_star_black_32dp else R.drawable.ic_star_border_black_24dp)
        label.setText(if (favoriteId != null) R.string.favorite_line_remove else R.string.favorite_line_add)
        setOnClickListener {
            isToggle = true
            if (favoriteId != null) listener.onFavoriteLineRemove(this, context, line, favoriteId)
            else listener.onFavoriteLineAdd(this, context, line)
        }
    }
}
