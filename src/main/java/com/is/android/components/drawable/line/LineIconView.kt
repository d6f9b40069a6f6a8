/*
 * An image view that shows a line's badge at the small size of the rows of connections (the
 * lines that also serve a stop). buildSmallLineIcon hands the drawing to the shared
 * LineIconLoader and says whether the line could be drawn: a line without id or short name gives
 * false and leaves the view as it was, so the caller can leave it out.
 */
package com.`is`.android.components.drawable.line

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

import com.calberio.core.util.LineIconLoader
import com.calberio.instantbase.model.line.Line
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor

class LineIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun buildSmallLineIcon(line: Line): Boolean {
        val lineId = line.id
        val name = line.sname
        if (lineId.isNullOrBlank() || name.isNullOrEmpty()) {
            return false
        }
        LineIconLoader.getInstance().loadLineDrawable(
            context,
            lineId,
            line.imageTimestamp,
            line.imageName,
            line.getLineColor(),
            line.getTextLineColor(),
            name,
            this,
            customImageWidth = resources.getDimensionPixelSize(R.dimen.small_line_icon_width),
            customImageHeight = resources.getDimensionPixelSize(R.dimen.small_line_icon_height),
            customImageFontSize = resources.getDimensionPixelSize(R.dimen.small_line_icon_text_size)
        )
        return true
    }
}
