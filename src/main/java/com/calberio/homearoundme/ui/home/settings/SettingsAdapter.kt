/*
 * Builds the list adapter for the home settings sheet, which shows enabled rows, a divider and
 * disabled rows from one list of SettingsHomeItem values. The differ compares items with
 * DiffCallback, and each delegate picks its row layout by the item's subtype. Enabled rows can
 * start a drag from their reorder handle through OnStartDragListener.
 */
package com.calberio.homearoundme.ui.home.settings

import android.view.MotionEvent
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.util.adapters.DiffCallback
import com.calberio.core.util.views.setOnClickListenerDebounced
import com.calberio.homearoundme.data.model.settings.SettingsHomeItem
import com.calberio.homearoundme.databinding.BottomSheetSettingsItemDisabledBinding
import com.calberio.homearoundme.databinding.BottomSheetSettingsItemDividerBinding
import com.calberio.homearoundme.databinding.BottomSheetSettingsItemEnabledBinding

/**
 * The same callback is passed to both the delete button on enabled rows and the add button on
 * disabled rows, so it receives the tapped row's item in either case.
 */
fun enabledSettingsAdapter(
    dragListener: OnStartDragListener,
    onRemoveClicked: (SettingsHomeItem) -> Unit
) = AsyncListDifferDelegationAdapter(
    DiffCallback<SettingsHomeItem>(),
    enabledAdapterDelegate(dragListener, onRemoveClicked),
    dividerAdapterDelegate(),
    disabledAdapterDelegate(onRemoveClicked),
)

fun enabledAdapterDelegate(
    dragListener: OnStartDragListener,
    onRemoveClicked: (SettingsHomeItem) -> Unit
) =
    adapterDelegateViewBinding<SettingsHomeItem.Enabled, SettingsHomeItem, BottomSheetSettingsItemEnabledBinding>(
        { inflater, container -> BottomSheetSettingsItemEnabledBinding.inflate(inflater, container, false) }
    ) {
        // The listener is set once, when the holder is created, but reads `item` only on click, so
        // it always gets the row bound at that moment.
        binding.delete.setOnClickListenerDebounced {
            onRemoveClicked.invoke(item)
        }

        bind {
            binding.header.text = item.title.getString(context)
            // Rows that cannot be removed hide their delete button.
            binding.delete.isVisible = item.canBeRemoved
            // Returning false leaves the touch unconsumed, while ACTION_DOWN asks the listener to
            // start dragging this holder.
            binding.reorder.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(this)
                }
                false
            }
        }
    }

fun disabledAdapterDelegate(onAddClicked: (SettingsHomeItem.Disabled) -> Unit) =
    adapterDelegateViewBinding<SettingsHomeItem.Disabled, SettingsHomeItem, BottomSheetSettingsItemDisabledBinding>(
        { inflater, container ->
            BottomSheetSettingsItemDisabledBinding.inflate(
                inflater,
                container,
                false
            )
        }
    ) {
        binding.add.setOnClickListenerDebounced {
            onAddClicked.invoke(item)
        }

        bind {
            binding.header.text = item.title.getString(context)
        }
    }

/**
 * Divider rows have a static layout, so nothing is bound.
 */
fun dividerAdapterDelegate() =
    adapterDelegateViewBinding<SettingsHomeItem.Divider, SettingsHomeItem, BottomSheetSettingsItemDividerBinding>(
        { inflater, container ->
            BottomSheetSettingsItemDividerBinding.inflate(
                inflater,
                container,
                false
            )
        }
    ) {
    }
