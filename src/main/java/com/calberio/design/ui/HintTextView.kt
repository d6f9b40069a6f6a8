/*
 * Custom FrameLayout that shows either a hint or a text inside a rounded, stroked box, configured
 * from XML attributes at construction. One GradientDrawable serves as the root background, and
 * setFocused and setBackgroundColor mutate it, so stroke and fill changes persist. setText
 * switches hint and text visibility and reports the new value to the single listener from
 * doAfterTextChanged. Nothing in the class calls setFocused, so callers drive the focus styling.
 */
package com.calberio.design.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import com.google.android.material.color.MaterialColors
import com.calberio.design.R
import com.calberio.design.databinding.HintTextViewBinding
import com.calberio.design.tools.dp2px

class HintTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Attaches the inflated layout directly to this view.
     */
    private val binding = HintTextViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Defaults to a no-op, so setText during init reports to nobody.
     */
    private var listener: ((String?) -> Unit) = {}
    private val background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 16f
        setColor(ColorStateList.valueOf(context.getColor(android.R.color.transparent)))
        setStroke(2, ColorStateList.valueOf(context.getColor(R.color.grey_300)))
    }

    init {
        // Default style arguments are 0 here, so the constructor's defStyleAttr and defStyleRes do
        // not affect these reads.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.HintTextView, 0, 0
        )
        array.getText(R.styleable.HintTextView_android_hint)?.let { binding.hint.setText(it) }
        array.getText(R.styleable.HintTextView_android_text)?.let { setText(it) }

        // The defaults of 2 px and grey_300 match the unfocused stroke set by setFocused.
        background.setStroke(
            array.getFloat(R.styleable.HintTextView_android_strokeWidth, 2f).toInt(),
            array.getColor(R.styleable.HintTextView_android_strokeColor, context.getColor(R.color.grey_300))
        )

        val inset = array.getDimension(R.styleable.HintTextView_android_insetLeft, dp2px(context, 16).toFloat()).toInt()
        binding.hint.isVisible = binding.text.text.isEmpty()
        binding.text.setPaddingRelative(inset, binding.text.paddingTop, binding.text.paddingEnd, binding.text.paddingBottom)
        binding.hint.setPaddingRelative(inset, binding.text.paddingTop, binding.text.paddingEnd, binding.text.paddingBottom)

        // The default is 16 raw pixels, unlike the inset, which converts 16 dp.
        val padding = array.getDimension(R.styleable.HintTextView_internalPadding, 16f).toInt()
        binding.hint.setPaddingRelative(inset, padding, padding, padding)
        binding.text.setPaddingRelative(inset, padding, padding, padding)

        array.getDrawable(R.styleable.HintTextView_android_drawableStart)?.let {
            binding.startDrawable.setImageDrawable(it)
            binding.startDrawable.isVisible = true
        }
        array.getDrawable(R.styleable.HintTextView_android_drawableEnd)?.let {
            binding.endDrawable.setImageDrawable(it)
            binding.endDrawable.isVisible = true
        }

        // getDimension throws for a non-dimension value such as match_parent; the failure is
        // swallowed and the inflated height is kept.
        kotlin.runCatching {
            array.getDimension(R.styleable.HintTextView_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()).toInt().let(::setHeight)
        }
        // Recycling must follow the last attribute read.
        array.recycle()

        binding.root.background = background
        // The placeholder strings only appear in the layout editor preview.
        if (isInEditMode && binding.text.text.isEmpty()) {
            binding.text.setText("Lorem Ipsum Dolor Sith Aneth.")
        }
        if (isInEditMode && binding.hint.text.isEmpty()) {
            binding.hint.setText("Hint text!")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context) : this(context, null)

    fun setFocused(hasFocus: Boolean) {
        val colorRes = if (hasFocus) {
            MaterialColors.getColor(context, R.attr.networkPrimaryColor, Color.BLACK)
        } else {
            context.getColor(R.color.grey_300)
        }
        // Focus doubles the stroke width from 2 to 4 px; invalidate redraws the shared drawable.
        val stroke = if (hasFocus) 4 else 2
        background.setStroke(stroke, ColorStateList.valueOf(colorRes))
        invalidate()
    }

    /** The shown text; setting it works as setText does (the form builders assign it). */
    var text: CharSequence
        get() = binding.text.text
        @JvmName("assignText")
        set(value) = setText(value)

    fun setText(text: CharSequence?) {
        binding.text.setText(text)
        // Empty text counts as absent, so exactly one of hint and text is visible afterwards; the
        // listener fires on every call, even when the text is unchanged.
        val isTextPresent = text != null && text.isNotEmpty()
        binding.hint.isVisible = !isTextPresent
        binding.text.isVisible = isTextPresent
        listener(text?.toString())
    }

    fun setText(@StringRes text: Int) {
        setText(context.getString(text))
    }

    /** The hint shown while there is no text. */
    var hint: CharSequence?
        get() = binding.hint.text
        set(value) {
            binding.hint.text = value
        }

    fun setTextSize(unit: Int, size: Float) {
        binding.hint.setTextSize(unit, size)
        binding.text.setTextSize(unit, size)
    }

    fun doAfterTextChanged(listener: (String?) -> Unit) {
        // Replaces any earlier listener; it is not called on registration.
        this.listener = listener
    }

    fun setStartIconDrawable(@DrawableRes iconRes: Int) {
        binding.startDrawable.setImageResource(iconRes)
        binding.startDrawable.isVisible = true
    }

    fun setHeight(height: Int) {
        // A fresh FrameLayout.LayoutParams keeps only the width, dropping any gravity or margins
        // set before.
        binding.rootLayout.layoutParams = FrameLayout.LayoutParams(binding.rootLayout.layoutParams.width, height)
    }

    override fun setBackgroundColor(color: Int) {
        // super is not called: only the fill of the shared drawable changes, and its stroke is
        // kept.
        background.setColor(ColorStateList.valueOf(color))
        binding.root.background = background
    }
}
