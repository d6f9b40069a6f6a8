/*
 * An image view that shows a transit line's icon. The view fixes its horizontal padding when
 * created and then hands the actual drawing to a shared LineIconLoader, passing itself as the
 * target. It shows a placeholder only in the layout editor.
 */
package com.calberio.core.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.calberio.core.R
import com.calberio.core.util.LineIconLoader

class LineIconViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * The loader comes from getInstance, so every view of this type uses the same loader instance.
     */
    private val lineIconLoader: LineIconLoader = LineIconLoader.getInstance()

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.line_icon_view_padding)
        // Only left and right padding are set, and this overwrites any padding given in XML.
        setPadding(padding, 0, padding, 0)

        if (isInEditMode) {
            setImageResource(R.drawable.ic_no_result)
        }
    }

    /**
     * The loader receives this view and is responsible for setting its drawable. The optional size
     * and font arguments are passed through unchanged, with null meaning the loader's default.
     */
    fun build(
        lineId: String,
        @ColorInt color: Int,
        @ColorInt textColor: Int,
        name: String,
        imageTimestamp: String?,
        imageName: String?,
        focusable: Boolean = false,
        customImageWidth: Int? = null,
        customImageHeight: Int? = null,
        customImageFontSize: Int? = null
    ) {
        // An empty lineId returns before any loading, so the view keeps whatever image it showed
        // before.
        if (TextUtils.isEmpty(lineId)) {
            return
        }
        lineIconLoader.loadLineDrawable(
            context,
            lineId,
            imageTimestamp,
            imageName,
            color,
            textColor,
            name,
            this,
            focusable,
            customImageWidth,
            customImageHeight,
            customImageFontSize
        )
    }
}
