/*
 * The pieces the around-me list adapter shares: the diff callback of its rows (same row by the
 * row's own rule, then same content), the adapter of the category chips (the chip's mode badge
 * and name, the selected chip marked; a tap on a chip reports its category, a tap on the selected
 * one none, which clears the filter), and the adapter of the line badges a stop row shows (short
 * name on the line's colour, then "+" when lines were left out; a tap on a badge opens the row).
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.Transport
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.category.getColorResAndIconRes
import com.calberio.homearoundme.data.category.nameRes
import com.calberio.homearoundme.data.model.aroundme.list.category.CategoryItem
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineBinding
import com.calberio.model.core.data.layouts.ProximityFilters
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.`is`.android.sharedextensions.parseColor

object AroundMeDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem.hasTheSameContentAs(newItem)
}

private object CategoryModeDiffCallback : DiffUtil.ItemCallback<CategoryItem.Mode>() {
    override fun areItemsTheSame(oldItem: CategoryItem.Mode, newItem: CategoryItem.Mode): Boolean =
        oldItem.category == newItem.category

    override fun areContentsTheSame(oldItem: CategoryItem.Mode, newItem: CategoryItem.Mode): Boolean = oldItem == newItem
}

fun aroundMeCategoryAdapter(
    onCategoryClicked: (ProximityFilters.Category?) -> Unit
) = AsyncListDifferDelegationAdapter(
    CategoryModeDiffCallback,
    adapterDelegateViewBinding<CategoryItem.Mode, CategoryItem.Mode, AroundMeBottomSheetItemCategoryBinding>(
        { layoutInflater, root -> AroundMeBottomSheetItemCategoryBinding.inflate(layoutInflater, root, false) }
    ) {
        binding.root.setOnClickListener { onCategoryClicked(item.category.takeIf { item.selectedState != true }) }
        bind {
            val (colorRes, iconRes) = getColorResAndIconRes(item.category)
            binding.icon.setImageDrawable(
                context.getDrawableCircle(iconRes, colorRes?.let { ContextCompat.getColor(context, it) } ?: Color.GRAY)
            )
            binding.name.setText(item.category.nameRes)
            binding.root.isSelected = item.selectedState == true
            binding.root.alpha = if (item.selectedState == false) UNSELECTED_ALPHA else 1f
        }
    }
)

private object TransportDiffCallback : DiffUtil.ItemCallback<Transport>() {
    override fun areItemsTheSame(oldItem: Transport, newItem: Transport): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: Transport, newItem: Transport): Boolean = oldItem == newItem
}

fun linesAdapter(onLineClicked: () -> Unit) = AsyncListDifferDelegationAdapter(
    TransportDiffCallback,
    adapterDelegateViewBinding<Transport, Transport, AroundMeBottomSheetItemLineBinding>(
        { layoutInflater, root -> AroundMeBottomSheetItemLineBinding.inflate(layoutInflater, root, false) }
    ) {
        binding.root.setOnClickListener { onLineClicked() }
        bind {
            when (val transport = item) {
                is Transport.Line -> {
                    binding.line.text = transport.line.sName
                    binding.line.setTextColor(transport.line.textColor.parseColor(Color.WHITE))
                    binding.line.background = badge(transport.line.color.parseColor(Color.DKGRAY))
                }
                is Transport.MoreLine -> {
                    binding.line.setText(R.string.around_me_more_lines)
                    binding.line.setTextColor(Color.BLACK)
                    binding.line.background = badge(Color.LTGRAY)
                }
            }
        }
    }
)

private fun badge(color: Int) = GradientDrawable().apply {
    cornerRadius = BADGE_CORNER
    setColor(color)
}

private const val BADGE_CORNER = 8f
private const val UNSELECTED_ALPHA = 0.5f
