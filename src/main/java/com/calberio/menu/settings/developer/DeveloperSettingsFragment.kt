/*
 * Shows a developer settings screen as a list of settings items supplied by the view model, and
 * turns the view model's one-shot events into navigation, clipboard copies, debug views and
 * dialogs. Each list update is handed to the adapter created in onViewCreated. Two dialogs change
 * the server environment. One picks an entry from the view model's address map, and the other
 * takes a typed URL. Both rewrite the environment list item and then call switchEnvironment with
 * the chosen URL.
 */
package com.calberio.menu.settings.developer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.util.CoreFragment
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.design.tools.alert
import com.calberio.features.navigateToFeatureFragment
import com.calberio.menu.databinding.SettingsFragmentBinding
import com.calberio.menu.settings.general.FeaturesFragment
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.KeyboardTools
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.sharedextensions.copyToClipboard
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.launchActivity
import com.ncapdevi.fragnav.navigate

import org.koin.androidx.viewmodel.ext.android.viewModel

class DeveloperSettingsFragment : CoreFragment<SettingsFragmentBinding, DeveloperSettingsViewModel>() {

    override val viewModel: DeveloperSettingsViewModel by viewModel()
    /**
     * Set in onViewCreated and read by the list observer, so it must exist before the first list
     * emission reaches setItems.
     */
    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<SettingsItem>>()

    override fun hasToolbar() = ToolbarOptions(title = getString(R.string.settings))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        binding = SettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = settingsAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.navigationBarInsets()
    }

    override fun DeveloperSettingsViewModel.registerUI() {
        // Each emitted list replaces the adapter's items, and the differ works out which rows
        // changed.
        list.observe(viewLifecycleOwner, { list -> adapter.setItems(list) })

        serverSpinnerClicked.observeEvent(viewLifecycleOwner) { serverUrlPickerAlertDialog(it)?.show() }
        serverUrlClicked.observeEvent(viewLifecycleOwner) { showServerUrlAlertDialog() }
        featuresClicked.observeEvent(viewLifecycleOwner) {
            findNavController().navigate(FeaturesFragment())
        }
        animDemoClicked.observeEvent(viewLifecycleOwner) {
            findNavController().navigateToFeatureFragment("com.calberio.instantbase.settings.animations.AnimDebugFragment")
        }
        // A null payload does nothing: nothing is copied and no toast is shown.
        copyToClipboard.observeEvent(viewLifecycleOwner) { text ->
            text?.let {
                context?.copyToClipboard(it)
                context?.let { safeContext -> Toast.makeText(safeContext, R.string.pref_fcm_token_copied, Toast.LENGTH_SHORT).show() }
            }
        }
        batchDebug.observeEvent(viewLifecycleOwner) { sdkInterop ->
            sdkInterop.displayDebugView(requireContext())
        }
        requestShowAppOnboarding.observeEvent(viewLifecycleOwner) {
            findNavController().launchActivity("com.is.android.views.base.activities.GenericAppUpdateActivity")
        }
        requestShowClusteringConfiguration.observeEvent(viewLifecycleOwner) {
            findNavController().navigateToFeatureFragment("com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringConfigurationFragment")
        }
    }

    /**
     * The labels are the map's keys, and the checked row is the item's current value. The picked
     * index reads the URL from the values of the same map, so index 1 yields the second value, and
     * the item becomes value 1 with that URL as its subtitle.
     */
    private fun serverUrlPickerAlertDialog(serverUrlItem: SettingsItem.Value<Int>) =
        alert {
            titleResource = R.string.pref_server

            val addressList = viewModel.serverAddressesHashMap.keys.toList()
            singleChoiceItems(addressList, serverUrlItem.value) { dialog: DialogInterface, index: Int ->
                val url = viewModel.serverAddressesHashMap.values.toList()[index]

                viewModel.updateListItem(
                    serverUrlItem.copy(
                        value = index,
                        valueDescription = url
                    )
                )
                // The list item is updated before the switch, so the row already shows the new
                // URL.
                viewModel.switchEnvironment(url, requireActivity())
                dialog.dismiss()
            }
            negativeButton(android.R.string.cancel) {}
        }

    private fun showServerUrlAlertDialog() {

        // Inflated without a parent because the dialog hosts the view.
        val customLayout = LayoutInflater.from(requireContext()).inflate(
            com.calberio.menu.R.layout.settings_server_url_dialog,
            null,
            false
        )
        val url = customLayout.findViewById<TextInputEditText>(com.calberio.menu.R.id.url)

        val dialog = requireContext().alert {
            titleResource = R.string.change_base_url
            setCustomView(customLayout)
            // The empty handlers only make the buttons exist. Their real listeners are set after
            // show, because the dialog returns its buttons only once it is shown.
            positiveButton(android.R.string.ok) {}
            negativeButton(android.R.string.cancel) {}
        }.build()
        dialog.show()

        val keyboardTools = KeyboardTools(this@DeveloperSettingsFragment)
        // Posted so the keyboard request and text setup run after the field is attached to the
        // shown dialog.
        url.post {
            keyboardTools.showKeyboard(url)
            url.setText("https://")
            // Place the cursor right after the scheme
            url.setSelection(8)
        }

        // Replacing the listener stops the dialog from dismissing itself, so each handler hides
        // the keyboard and dismisses explicitly.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            keyboardTools.hideKeyboard(customLayout.findFocus())
            dialog.dismiss()
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            keyboardTools.hideKeyboard(customLayout.findFocus())
            var adaptedUrl = url.text.toString()
            if (!adaptedUrl.endsWith("/"))
                adaptedUrl = "$adaptedUrl/"
            // The environment row is found by id and given value -1, so no entry of the address
            // picker is checked for a typed URL. If the row is absent, the list is untouched, but
            // the environment is still switched.
            viewModel.list.value?.find { it.id == "select_environment_server" }
                ?.let {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.updateListItem(
                        (it as SettingsItem.Value<Int>).copy(
                            value = -1,
                            valueDescription = adaptedUrl
                        )
                    )
                }
            viewModel.switchEnvironment(adaptedUrl, requireActivity())
            dialog.dismiss()
        }
    }
}
