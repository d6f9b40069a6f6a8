/*
 * Fills a FlowLayout with views for a list of info blocks, one view per block in list order. Each
 * block subtype gets its own data-binding layout, and Default blocks further split into horizontal
 * and vertical variants. The vertical variant needs the block's position in the list to set its
 * spacing, so the list index and size are passed down. FullWidth blocks are forced to match the
 * parent's width.
 */
package com.calberio.core.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calberio.core.databinding.DetailInfoBlockBulletListBinding
import com.calberio.core.databinding.DetailInfoBlockFullwidthBinding
import com.calberio.core.databinding.DetailInfoBlockLayoutBinding
import com.calberio.core.databinding.DetailInfoHorizontalBlockLayoutBinding
import com.calberio.core.databinding.DetailInfoImagesBlockLayoutBinding
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.toBulletedList
import org.apmem.tools.layouts.FlowLayout

fun List<InfoBlock>.inflate(flowLayout: FlowLayout, inflater: LayoutInflater) {
    val context = flowLayout.context
    forEachIndexed { index, infoBlock ->
        val view = when (infoBlock) {
            is InfoBlock.Default -> if (infoBlock.isHorizontal) {
                // Horizontal Default blocks get no padding adjustment, unlike the vertical path.
                DetailInfoHorizontalBlockLayoutBinding.inflate(inflater).apply {
                    data = infoBlock
                }.root
            } else {
                inflate(infoBlock, context, inflater, index, size)
            }
            is InfoBlock.FullWidth -> inflate(infoBlock, inflater)
            is InfoBlock.BulletList -> {
                // Only this layout is inflated against the FlowLayout without attaching, so its
                // root gets layout params from that parent. The other layouts are inflated without
                // a parent.
                DetailInfoBlockBulletListBinding.inflate(inflater, flowLayout, false).apply {
                    infoTitle.text = infoBlock.title.getString(context)
                    infoImage.setImageResource(infoBlock.iconRes)
                    value.text = infoBlock.values.toBulletedList()
                }.root
            }
            is InfoBlock.Images -> {
                DetailInfoImagesBlockLayoutBinding.inflate(inflater).apply {
                    data = infoBlock
                    // One ImageView is created per drawable resource in values, each tinted with
                    // the block's single tint colour. An empty list leaves the images container
                    // empty.
                    infoBlock.values.forEach {
                        images.addView(ImageView(root.context).apply {
                            setImageResource(it)
                            imageTintList = root.context.getCompatColorList(infoBlock.tint)
                        })
                    }
                }.root
            }
        }
        // Views are added in list order, so the list order is the visual order in the flow.
        flowLayout.addView(view)
    }
}

private fun inflate(
    infoBlock: InfoBlock.Default,
    context: Context,
    inflater: LayoutInflater,
    index: Int,
    size: Int
): View {
    return DetailInfoBlockLayoutBinding.inflate(inflater).apply {
        val topPadding = context.dp2px(8)
        val bottomPadding = context.dp2px(8)

        // The last block gets no right padding and every other block gets 32dp, which spaces
        // neighbours apart without a trailing gap. For example, with size 3, indexes 0 and 1 get
        // 32dp and index 2 gets 0.
        val rightPadding = if (index == size - 1) {
            context.dp2px(0)
        } else {
            context.dp2px(32)
        }

        rootLayout.setPadding(0, topPadding, rightPadding, bottomPadding)
        data = infoBlock
    }.root
}

private fun inflate(infoBlock: InfoBlock.FullWidth, inflater: LayoutInflater): View {
    return DetailInfoBlockFullwidthBinding.inflate(inflater).apply {
        data = infoBlock
        // MATCH_PARENT width makes this block span the FlowLayout's width instead of sharing a row
        // with its neighbours.
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }.root
}
