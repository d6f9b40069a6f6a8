/*
 * The general settings screen: SettingsViewModel's rows in a settings list, and what its events
 * ask for. The language row offers the app's languages; a new choice is stored, the network is
 * asked again (its texts follow the language) and the screen's activity is recreated in that
 * language once the answer (or failure) is in. The legal and privacy rows open their page in the
 * web view screen, the licences row the licences screen, and a row naming a screen by its class
 * opens it. The version row shows the build information (version and server address), from which
 * the developer settings open.
 */
package com.calberio.menu.settings.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.calberio.core.R as CoreR
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.design.tools.alert
import com.calberio.features.InstantBase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.menu.R
import com.calberio.menu.databinding.SettingsFragmentBinding
import com.calberio.menu.menu.licences.LicensesFragment
import com.calberio.repository.core.util.getStoredServerAddress
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.findNavController
import com.ncapdevi.fragnav.launchActivity
import androidx.preference.PreferenceManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : CoreFragment<SettingsFragmentBinding, SettingsViewModel>() {

    override val viewModel: SettingsViewModel by viewModel()

    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<SettingsItem>>()

    override fun hasToolbar() = ToolbarOptions(title = getString(CoreR.string.settings))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        binding = SettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = settingsAdapter()
        binding.recyclerView.adapter = adapter
    }

    override fun SettingsViewModel.registerUI() {
        list.observe(viewLifecycleOwner) { adapter.setItems(it) }
        languageClicked.observeEvent(viewLifecycleOwner) { row -> chooseLanguage(row) }
        getNetworkDone.observeEvent(viewLifecycleOwner) { requireActivity().recreate() }
        licensesClicked.observeEvent(viewLifecycleOwner) { findNavController().navigate(LicensesFragment::class) }
        openCustomFragmentWithName.observeEvent(viewLifecycleOwner) { findNavController().navigateToFeatureFragment(it) }
        openWebView.observeEvent(viewLifecycleOwner) { (title, url) ->
            findNavController().launchActivity(
                InstantBase.BASE_WEB_VIEW_ACTIVITY,
                InstantBase.baseWebViewActivityExtras(url, title),
            )
        }
        displayBuildInfo.observeEvent(viewLifecycleOwner) {
            val context = requireContext()
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
            val server = PreferenceManager.getDefaultSharedPreferences(context).getStoredServerAddress(resources)
            context.alert {
                setTitleResource(R.string.settings_build_info)
                setMessage(getString(R.string.settings_build_info_message, version, server))
                // The way into the developer settings (server environment, features, debug rows).
                positiveButton(getString(R.string.settings_developer)) {
                    findNavController().navigateToFeatureFragment(InstantBase.Settings.DEVELOPER_SETTINGS_FRAGMENT)
                }
                negativeButton(android.R.string.ok) {}
            }.show()
        }
    }

    /** The languages by their own names, the row's one checked; a new choice goes into the row. */
    private fun chooseLanguage(row: SettingsItem.Value<Int>) {
        val current = row.value
        val codes = resources.getStringArray(R.array.settings_languages_codes)
        val names = codes.indices.map { viewModel.getLocaleLanguage(it) }
        alert {
            setTitleResource(R.string.langage)
            singleChoiceItems(names, current) { dialog, index ->
                dialog.dismiss()
                if (index != current) {
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                        .putString(LocaleHelper.PREF_LANGUAGES, index.toString()).apply()
                    LocaleHelper.setDefaultLocale(requireContext())
                    viewModel.updateListItem(row.copy(value = index, valueDescription = viewModel.getLocaleLanguage(index)))
                    viewModel.updateGetNetwork()
                }
            }
            negativeButton(android.R.string.cancel) {}
        }?.show()
    }
}
