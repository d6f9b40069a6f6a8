/*
 * Builds a list adapter for the intermediate stops of a multi-via route editor: numbered stop rows
 * plus an "add stop" row, both drawn with the same step layout. The adapter picks the delegate
 * from the item's subtype. Each delegate sets its click listeners once per view holder and refills
 * the texts on each bind. Clicks hand the bound item back to the caller's callbacks.
 */
package com.calberio.route.ui.multivia

import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.route.R
import com.calberio.route.databinding.MultiviaStepItemBinding

/**
 * List updates are diffed off the main thread by MultiViaItemDiff, so callers submit new lists
 * instead of mutating the old one.
 */
fun multiViaAdapter(
    onViaItemClick: (MultiViaItem.Step) -> Unit,
    onRemoveViaItemClick: (MultiViaItem.Step) -> Unit,
    onAddViaItemClick: (MultiViaItem.AddStep) -> Unit
): AsyncListDifferDelegationAdapter<MultiViaItem> =
    AsyncListDifferDelegationAdapter<MultiViaItem>(
        MultiViaItemDiff(),
        stepDelegate(onViaItemClick, onRemoveViaItemClick),
        addStepDelegate(onAddViaItemClick)
    )

fun stepDelegate(
    onViaItemClick: (MultiViaItem.Step) -> Unit,
    onRemoveViaItemClick: (MultiViaItem.Step) -> Unit
): AdapterDelegate<List<MultiViaItem>> =
    adapterDelegateViewBinding<MultiViaItem.Step, MultiViaItem, MultiviaStepItemBinding>(
        { layoutInflater, root -> MultiviaStepItemBinding.inflate(layoutInflater, root, false) }
    ) {
        // The listener reads `item` when clicked, so a recycled holder reports the item it
        // currently shows.
        binding.root.setOnClickListener {
            onViaItemClick(item)
        }

        binding.viaRemove.setOnClickListener {
            onRemoveViaItemClick(item)
        }

        bind {
            // Index is zero-based, so the first stop, index 0, is labelled with 1.
            binding.viaLabel.text = getString(R.string.route_edit_multivia_step_label, item.index + 1)
            binding.viaTitle.text = item.title
            item.duration?.let {
                binding.viaDuration.text = CoreFormatTools.formatDurationToDisplay(it, binding.root.resources)
                binding.viaDuration.isVisible = true
            } ?: run { binding.viaDuration.isVisible = false }
        }
    }

/**
 * This delegate has its own view type, so its holders are never reused by stepDelegate.
 */
fun addStepDelegate(
    onClickListener: (MultiViaItem.AddStep) -> Unit
): AdapterDelegate<List<MultiViaItem>> =
    adapterDelegateViewBinding<MultiViaItem.AddStep, MultiViaItem, MultiviaStepItemBinding>(
        { layoutInflater, root -> MultiviaStepItemBinding.inflate(layoutInflater, root, false) }
    ) {
        binding.root.setOnClickListener {
            onClickListener(item)
        }

        bind {
            binding.viaLabel.text =
                getString(R.string.route_edit_multivia_step_label, item.index + 1)
            binding.viaTitle.text = getString(R.string.route_add_via_step)
            // Dimming the title and hiding the remove button sets this row apart from real stops.
            binding.viaTitle.alpha = 0.8f
            binding.viaRemove.isVisible = false
        }
    }
