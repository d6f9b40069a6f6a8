package com.calberio.core.ui.bottomsheetmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calberio.core.databinding.BottomSheetMenuFragmentBinding
import com.calberio.sdk.result.observeEvent
import com.`is`.android.sharedextensions.navigationBarInsets

/**
 * A bottom sheet that lists menu items held by a view model scoped to the host activity. The
 * activity and the sheet share that view model: the sheet observes items, title and hide events
 * from it, and the adapter gets the same instance to pass selections back.
 */
class BottomSheetMenuDialogFragment : BottomSheetDialogFragment() {
    /**
     * Using activityViewModels makes this the same instance the activity uses to fill the menu.
     */
    private val viewModel: BottomSheetMenuViewModel by activityViewModels()

    private lateinit var adapter: BottomSheetMenuAdapter
    private lateinit var binding: BottomSheetMenuFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetMenuFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before observing items, because the lateinit field must already
        // be set when a LiveData delivers its current value right away.
        adapter = BottomSheetMenuAdapter(viewModel)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@BottomSheetMenuDialogFragment.adapter
        }

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed, even though
        // the fragment itself may still exist.
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.update(it)
        }

        binding.recyclerView.navigationBarInsets()

        viewModel.hideEvent.observeEvent(viewLifecycleOwner) { dismiss() }

        viewModel.title.observe(viewLifecycleOwner) {
            binding.title.apply {
                // A null title hides the header entirely instead of showing an empty line.
                visibility = if (it != null) View.VISIBLE else View.GONE
                text = it
            }
        }
    }
}
