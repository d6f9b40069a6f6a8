/*
 * A small image view that shows a transport mode's round icon, as the rows of modes and lines
 * and the favourite line rows draw it. build replaces whatever the view showed with the mode's
 * icon and names the mode for accessibility; a null mode, or one without an icon, leaves it empty.
 */
package com.`is`.android.components.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.data.transport.getModeName
import com.calberio.model.core.data.transport.Modes

class ModeIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun build(mode: Modes?) {
        setImageDrawable(mode?.getDrawableCircle(context))
        contentDescription = mode?.getModeName()?.let { context.getString(it) }
    }
}
