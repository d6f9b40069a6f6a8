/*
 * Shows the home card settings as a list in which enabled cards can be reordered by dragging and
 * any card can be tapped to toggle it. onViewCreated builds the delegation adapter, whose click
 * handler forwards to the view model, and attaches an ItemTouchHelper limited to vertical drags.
 * registerUI then feeds the adapter from the view model's items LiveData. Drags start only through
 * onStartDrag; this fragment is handed to enabledSettingsAdapter as the OnStartDragListener. Each
 * accepted move swaps the entries in the view model's list before the adapter is told that the row
 * moved.
 */
package com.calberio.homearoundme.ui.home.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreFragment
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.settings.SettingsHomeItem
import com.calberio.homearoundme.databinding.BottomSheetSettingsFragmentBinding
import com.calberio.log.Timber
import com.calberio.sdk.tools.fragment.AutoClearedValue
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import com.rubensousa.decorator.LinearMarginDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

class BottomSheetSettingsFragment :
    CoreFragment<BottomSheetSettingsFragmentBinding, BottomSheetSettingsViewModel>(), OnStartDragListener {
    override val viewModel: BottomSheetSettingsViewModel by viewModel()

    /**
     * Both fields are assigned only in onViewCreated, so nothing may read them before the view has
     * been created.
     */
    private var adapter: AsyncListDifferDelegationAdapter<SettingsHomeItem> by AutoClearedValue()
    private var itemTouchHelper: ItemTouchHelper by AutoClearedValue()

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions(title = getString(R.string.home_cards_settings_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetSettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = enabledSettingsAdapter(this) {
            viewModel.onItemClicked(it, requireContext())
        }
        binding.recyclerView.navigationBarInsets()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(LinearMarginDecoration.createVertical(view.context.dp2px(16)))

        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
            // View type 0 marks enabled cards, and a move is accepted only when the target row has
            // this type. Rows of any other type reject the drop, which keeps a dragged card within
            // the enabled section.
            val ENABLED_ITEM_TYPE = 0

            // Long press is turned off so that a drag can begin only when onStartDrag calls
            // startDrag.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only up and down drag directions are allowed, and the swipe flags are 0, so
                // onSwiped never does anything.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition: Int = source.bindingAdapterPosition
                val toPosition: Int = target.bindingAdapterPosition
                return if (target.getItemViewType() == ENABLED_ITEM_TYPE) {
                    Timber.d("from : $fromPosition - to : $toPosition")
                    // The view model list is swapped before notifyItemMoved so that its order
                    // matches the order the rows show. For example, dragging row 2 onto row 1
                    // swaps entries 2 and 1 and saves that order.
                    viewModel.swapEnabledItems(fromPosition, toPosition)
                    adapter.notifyItemMoved(fromPosition, toPosition)
                    true
                } else {
                    false
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    override fun BottomSheetSettingsViewModel.registerUI() {
        // Each emission replaces the adapter's items, and the AsyncListDiffer diffs the new list
        // against the old one.
        items.observe(viewLifecycleOwner) {
            adapter.items = it
        }
    }

    /**
     * A null holder is ignored. Since long press is disabled, this call is the only way a drag can
     * begin.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let {
            itemTouchHelper.startDrag(viewHolder)
        }
    }
}
