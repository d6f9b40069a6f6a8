/*
 * Draws a horizontal bar made of coloured segments, one per SectionInfo, each as wide as its share
 * of the route, then lets the seek bar draw its own parts on top. initData must run first. It
 * turns each section's colour string into a Paint and keeps one Rect per section, at the same
 * index as the section. onDraw lays the Rects left to right and fills each one through
 * drawPartialRoundedRect. Only the outer corners of the whole bar are rounded. Percentages are
 * read at draw time, so they can change on the same SectionInfo objects after initData.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import com.calberio.instantbase.model.trip.results.pathinfo.cyclability.SectionInfo
import com.`is`.android.R

class ExtendedInfoThermometer : AppCompatSeekBar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Inset in pixels, read from a dimension resource in initData. It is the left and top start of
     * the bar and is subtracted from width and height to get the right and bottom limits.
     */
    private var padding: Int = 0
    private lateinit var sectionInfos: List<SectionInfo>
    /**
     * Holds one Paint per section, and the next field one Rect per section. onDraw reuses these
     * Rects instead of allocating on every frame.
     */
    private lateinit var sectionPaints: MutableList<Paint>
    private lateinit var sectionRects: MutableList<Rect>

    /**
     * Starting with an empty list sets every lateinit field at construction. onDraw on a view that
     * was never bound then skips drawing instead of throwing.
     */
    init {
        initData(ArrayList())
    }

    /**
     * Rebuilds all per-section state at once, so the three lists always have the same size.
     */
    fun initData(sectionInfos: List<SectionInfo>) {
        padding = resources.getDimensionPixelSize(R.dimen.cyclability_thermo_padding)
        this.sectionInfos = sectionInfos
        sectionPaints = ArrayList()
        sectionRects = ArrayList()
        sectionInfos.forEach {
            val paint = Paint()
            // The !! throws if a section has no colour. A value without a leading hash, such as
            // FF0000, gets one so that Color.parseColor accepts it.
            var color = it.getColor(context)!!
            if (!color.startsWith("#")) {
                color = "#$color"
            }
            paint.color = Color.parseColor(color)
            sectionPaints.add(paint)
            sectionRects.add(Rect())
        }
    }

    override fun onDraw(canvas: Canvas) {

        // With no sections nothing is drawn, not even the seek bar's own parts.
        if (sectionInfos.isNotEmpty()) {
            val parentWidth = width - padding
            val parentHeight = height - padding
            var partialWidth = padding
            // Each segment starts where the previous one ended. With padding 10 and width 210,
            // parentWidth is 200, so a first section at 25 percent spans 10 to 10 + 25 * 200 / 100
            // = 60.
            sectionInfos.forEachIndexed { index, sectionInfo ->
                var newCoordinate = partialWidth + sectionInfo.percentage * parentWidth / 100
                // for some reason we don't always have 100%
                // for rounded corners we set to full width the last element
                if (index == sectionInfos.size - 1 && newCoordinate != parentWidth) {
                    newCoordinate = parentWidth
                }
                sectionRects[index].set(partialWidth, padding, newCoordinate, parentHeight)
                partialWidth = newCoordinate

                // The first segment rounds its left corners and the last its right ones, with a
                // radius of 5 pixels. A single section takes only the first branch.
                if (index == 0) {
                    drawPartialRoundedRect(
                        sectionRects[index], topLeftRadius = 5, bottomLeftRadius = 5,
                        canvas = canvas, paint = sectionPaints[index]
                    )
                } else if (index == sectionInfos.size - 1) {
                    drawPartialRoundedRect(
                        sectionRects[index], topRightRadius = 5, bottomRightRadius = 5,
                        canvas = canvas, paint = sectionPaints[index]
                    )
                } else {
                    drawPartialRoundedRect(
                        sectionRects[index], canvas = canvas, paint = sectionPaints[index]
                    )
                }
            }
            super.onDraw(canvas)
        }
    }

    private fun drawPartialRoundedRect(
        drawingRect: Rect,
        topLeftRadius: Int = 0,
        bottomLeftRadius: Int = 0,
        topRightRadius: Int = 0,
        bottomRightRadius: Int = 0,
        canvas: Canvas,
        paint: Paint
    ) {
        val path = Path()

        val topRightArc = RectF()
        val bottomRightArc = RectF()
        val bottomLeftArc = RectF()
        val topLeftArc = RectF()
        // Each corner arc is traced on a square twice the radius wide in that corner, so its
        // quarter circle meets the straight edges one radius from the corner.
        topRightArc.set(
            drawingRect.right - topRightRadius * 2f,
            drawingRect.top.toFloat(),
            drawingRect.right.toFloat(),
            drawingRect.top + topRightRadius * 2f
        )

        bottomRightArc.set(
            drawingRect.right - bottomRightRadius * 2f,
            drawingRect.bottom - bottomRightRadius * 2f,
            drawingRect.right.toFloat(),
            drawingRect.bottom.toFloat()
        )
        
        bottomLeftArc.set(
            drawingRect.left.toFloat(),
            drawingRect.bottom - bottomLeftRadius * 2f,
            drawingRect.left + bottomLeftRadius * 2f,
            drawingRect.bottom.toFloat()
        )

        topLeftArc.set(
            drawingRect.left.toFloat(),
            drawingRect.top.toFloat(),
            drawingRect.left + bottomLeftRadius * 2f,
            drawingRect.top + bottomLeftRadius * 2f
        )

        path.reset()
        path.moveTo((drawingRect.left + topLeftRadius).toFloat(), drawingRect.top.toFloat())
        path.lineTo((drawingRect.right - topRightRadius).toFloat(), drawingRect.top.toFloat())
        // Angles are in degrees, clockwise from the positive x-axis on screen. So -90 starts at
        // the top of the oval, and each 90-degree sweep draws one quarter.
        path.arcTo(topRightArc, -90f, 90f)
        path.lineTo(drawingRect.right.toFloat(), (drawingRect.bottom - bottomRightRadius).toFloat())
        path.arcTo(bottomRightArc, 0f, 90f)
        path.lineTo((drawingRect.left + bottomLeftRadius).toFloat(), drawingRect.bottom.toFloat())
        path.arcTo(bottomLeftArc, 90f, 90f)
        path.lineTo(drawingRect.left.toFloat(), (drawingRect.top + topLeftRadius).toFloat())
        path.arcTo(topLeftArc, 180f, 90f)
        path.close()

        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)

    }
}
