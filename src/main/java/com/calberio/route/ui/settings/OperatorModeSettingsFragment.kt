/*
 * Shows the settings for one transport mode option: a header, a list of setting rows and a main
 * switch. The view model is built from a parcelable option read from the fragment arguments, and
 * that option's mode gives the toolbar title. After inflation, onViewCreated creates the adapter
 * and sends switch clicks to the view model. registerUI then feeds the observed list and checked
 * state back into the adapter and the switch.
 */
package com.calberio.route.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.util.CoreFragment
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.route.databinding.JourneyOperatorModeSettingsFragmentBinding
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.sharedextensions.getThemeColorStateList
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class OperatorModeSettingsFragment :
    CoreFragment<JourneyOperatorModeSettingsFragmentBinding, OperatorModeSettingsViewModel>() {

    companion object {
        /**
         * Argument key under which callers must put the option before the view model is first
         * used.
         */
        const val INTENT_MODE_OPTION =
            "com.calberio.route.ui.settings.OperatorModeSettingsFragment.INTENT_MODE_OPTION"
    }

    /**
     * requireArguments throws IllegalStateException if the fragment has no arguments bundle.
     */
    override val viewModel: OperatorModeSettingsViewModel by viewModel {
        parametersOf(requireArguments().getParcelable(INTENT_MODE_OPTION))
    }

    override fun hasToolbar() = ToolbarOptions(
        title = viewModel
            .option
            .mode
            .getCapitalizedModeName(resources)
    )

    private var adapter: AsyncListDifferDelegationAdapter<SettingsItem> by autoClearedValue()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored before the root is returned, so onViewCreated and the observers
        // can use it.
        return JourneyOperatorModeSettingsFragmentBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made for each view and attached below before registerUI sends it items.
        adapter = settingsAdapter()

        binding.apply {
            title.setText(R.string.settings_journey_activate_mode_header)
            recyclerView.adapter = adapter
            // A click only asks the view model to toggle; the switch changes when isModeChecked
            // emits.
            mainSwitch.setOnClickListener {
                viewModel.modeCheckToggle()
            }
        }
    }

    override fun OperatorModeSettingsViewModel.registerUI() {
        list.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        isModeChecked.observe(viewLifecycleOwner) {
            // The update is posted, so it runs on a later pass of the switch's message queue.
            binding.switchValue.post { binding.setModeState(it) }
        }
    }

    private fun JourneyOperatorModeSettingsFragmentBinding.setModeState(checked: Boolean) {
        switchValue.isChecked = checked
        // Checked uses the theme's primary color and unchecked uses grey.
        mainSwitch.backgroundTintList = if (checked) {
            mainSwitch.context.getThemeColorStateList(androidx.appcompat.R.attr.colorPrimary)
        } else {
            mainSwitch.context.getColorStateList(com.calberio.design.R.color.grey_500)
        }
    }
}
