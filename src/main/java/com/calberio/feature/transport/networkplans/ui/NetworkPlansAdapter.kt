/*
 * Builds the list adapter for network plans. It diffs NetworkPlan lists in the background and
 * hands each item to one of three delegates by its subtype: an empty-result row, a group row
 * showing a name and plan count, and a single plan row showing format, size, date and a
 * download/open icon. The caller supplies the click callbacks, which receive the bound item. In
 * the plan row, rebinding after the item's downloading flag changes fades the icon out in favour
 * of a downloading indicator, or back in.
 */
package com.calberio.feature.transport.networkplans.ui

import android.view.ViewPropertyAnimator
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.util.fileSize
import com.calberio.feature.transport.R
import com.calberio.feature.transport.databinding.PlanGroupItemBinding
import com.calberio.feature.transport.databinding.PlanNoItemBinding
import com.calberio.feature.transport.databinding.PlanSingleItemBinding
import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.`is`.android.sharedextensions.asTimestampToDate
import com.`is`.android.sharedextensions.setNullIfBlank
import java.text.SimpleDateFormat
import java.util.Locale

@Suppress("FunctionNaming")
fun networkPlansAdapter(
    onGroupItemClick: (NetworkPlan.GroupItem) -> Unit,
    onPlanItemClick: (NetworkPlan.PlanItem) -> Unit
): AsyncListDifferDelegationAdapter<NetworkPlan> {
    // Each row is matched to a delegate by its item type, and NetworkPlansItemDiff decides which
    // rows are rebound when a new list is submitted.
    return AsyncListDifferDelegationAdapter(
        NetworkPlansItemDiff(),
        noResultDelegate(), groupDelegate(onGroupItemClick), planDelegate(onPlanItemClick)
    )
}

fun groupDelegate(onClickListener: (NetworkPlan.GroupItem) -> Unit) =
    adapterDelegateViewBinding<NetworkPlan.GroupItem, NetworkPlan, PlanGroupItemBinding>(
        { layoutInflater, root -> PlanGroupItemBinding.inflate(layoutInflater, root, false) }
    ) {
        // The listener reads item at click time, so a recycled holder reports whatever item it
        // currently shows.
        binding.root.setOnClickListener { onClickListener(item) }
        bind {
            // maps.size is passed twice: once to pick the plural form and once as the format
            // argument, so 3 selects the plural for 3 and fills in 3.
            binding.planGroupItemInfo.text =
                binding.root.resources.getQuantityString(
                    R.plurals.network_plans_count,
                    item.maps.size,
                    item.maps.size,
                )
            // When a code exists, it is formatted together with the name, and a null name becomes
            // empty; without a code, only the name or an empty string is shown.
            binding.planGroupItemName.text = item.code?.let { code ->
                getString(R.string.plan_category_name_with_code, item.name ?: "", code)
            } ?: (item.name ?: "")
        }
    }

fun planDelegate(onClickListener: (NetworkPlan.PlanItem) -> Unit) =
    adapterDelegateViewBinding<NetworkPlan.PlanItem, NetworkPlan, PlanSingleItemBinding>(
        { layoutInflater, root -> PlanSingleItemBinding.inflate(layoutInflater, root, false) }
    ) {
        // Each view holder keeps the last nudge animation so that either click listener can cancel
        // it before starting a new one.
        var viewPropertyAnimator: ViewPropertyAnimator? = null
        binding.root.setOnClickListener {
            onClickListener(item)
            viewPropertyAnimator = loadAnimate(viewPropertyAnimator, binding)
        }
        binding.planSingleItemDownloadOrView.setOnClickListener {
            onClickListener(item)
            viewPropertyAnimator = loadAnimate(viewPropertyAnimator, binding)
        }
        bind {
            // Takes the text after the last dot, so "map.pdf" gives "pdf"; a URL with no dot
            // yields the whole URL.
            val fileFormat = item.plan.url.split(".").lastOrNull()
            // The megabyte size is multiplied by 1000 and truncated, so 2.5 becomes 2500; a null
            // size passes null on.
            val fileSize = fileSize(item.plan.sizeInMb?.times(1000)?.toInt(), binding.root.context)
            val lastModifiedAt = item.plan.lastModifiedAt?.asTimestampToDate()
            val lastModifiedDate = lastModifiedAt?.let {
                SimpleDateFormat(
                    "MMMM yyyy",
                    Locale.getDefault(),
                ).format(lastModifiedAt)
            }
            // The icon stays visible until its fade ends, and only then are the two views swapped;
            // the other branch resets both views and the alpha, so a recycled row is never left
            // hidden.
            if (item.downloading) {
                binding.planSingleItemDownloadOrView.animate()
                    .alpha(0f)
                    .withEndAction {
                        binding.planSingleItemDownloadOrView.isVisible = false
                        binding.planSingleItemDownloading.isVisible = true
                    }
            } else {
                binding.planSingleItemDownloading.isVisible = false
                binding.planSingleItemDownloadOrView.isVisible = true
                binding.planSingleItemDownloadOrView.animate().alpha(1f)
            }
            // A null builtInAssetPath (no saved file) selects the download icon and label; otherwise the icon and
            // label offer to open the plan.
            binding.planSingleItemDownloadOrView.setImageResource(
                if (item.plan.builtInAssetPath == null) {
                    com.calberio.core.R.drawable.ic_baseline_vertical_align_bottom_24
                } else {
                    com.calberio.core.R.drawable.ic_baseline_visibility_24
                }
            )
            binding.planSingleItemDownloadOrView.contentDescription = binding.planSingleItemDownloadOrView.context.getString(
                if (item.plan.builtInAssetPath == null) {
                    com.calberio.core.R.string.download_plan
                } else {
                    com.calberio.core.R.string.open_plan
                },
            )
            // Missing or blank parts are dropped, so a plan with only a format and a date shows
            // just those two, joined by " - ".
            val description = listOfNotNull(
                fileFormat?.uppercase(Locale.getDefault()),
                fileSize.setNullIfBlank(),
                lastModifiedDate.setNullIfBlank()
            ).joinToString(" - ")
            binding.planSingleItemInfo.text = description
            binding.planSingleItemName.text = item.plan.label
            // Screen readers hear the label followed by the same description.
            binding.root.contentDescription = "${item.plan.label}, $description"
        }
    }

/**
 * Moves the icon down 10 pixels over 30 ms, then back up in the end action, and returns the new
 * animator so the next click can cancel it.
 */
private fun AdapterDelegateViewBindingViewHolder<NetworkPlan.PlanItem, PlanSingleItemBinding>.loadAnimate(
    animation: ViewPropertyAnimator?,
    binding: PlanSingleItemBinding
): ViewPropertyAnimator {
    animation?.cancel()
    return binding.planSingleItemDownloadOrView.animate().translationYBy(10f).setDuration(30).withEndAction {
        binding.planSingleItemDownloadOrView.animate().translationYBy(-10f).setDuration(30)
    }
}

/**
 * The empty-result row only inflates its layout and binds no data.
 */
fun noResultDelegate() =
    adapterDelegateViewBinding<NetworkPlan.NoResult, NetworkPlan, PlanNoItemBinding>(
        { layoutInflater, root -> PlanNoItemBinding.inflate(layoutInflater, root, false) }
    ) {
        // No binding
    }
