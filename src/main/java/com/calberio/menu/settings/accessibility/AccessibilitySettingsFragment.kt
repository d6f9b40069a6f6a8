/*
 * Shows the accessibility settings as a list. The fragment inflates a settings layout, attaches a
 * settings adapter to its RecyclerView, and feeds every list emitted by
 * AccessibilitySettingsViewModel into that adapter.
 */
package com.calberio.menu.settings.accessibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreFragment
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.menu.R
import com.calberio.menu.databinding.SettingsFragmentBinding
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccessibilitySettingsFragment :
    CoreFragment<SettingsFragmentBinding, AccessibilitySettingsViewModel>() {

    override val viewModel by viewModel<AccessibilitySettingsViewModel>()

    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<SettingsItem>>()

    override fun hasToolbar() = ToolbarOptions(
        title = getString(R.string.menu_item_accessibility_settings),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        val binding = SettingsFragmentBinding.inflate(inflater, container, false)
        // Stored on the base class property so that onViewCreated can reach recyclerView through
        // binding.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = settingsAdapter()
        binding.recyclerView.adapter = adapter
    }

    override fun AccessibilitySettingsViewModel.registerUI() {
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so a recreated
        // view receives the current list again and a destroyed one receives nothing.
        list.observe(viewLifecycleOwner) { adapter.setItems(it) }
    }

}
