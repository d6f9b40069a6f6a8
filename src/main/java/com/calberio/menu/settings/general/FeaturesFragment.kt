/*
 * Shows a settings list supplied by FeaturesViewModel and lets the user edit a zoom level in a
 * dialog. onViewCreated creates the adapter and attaches it to the RecyclerView. registerUI then
 * pushes each emitted list into that adapter. On each zoomLevelClicked event it builds a dialog
 * whose text field shows a live percentage hint, and whose OK button passes the parsed value to
 * saveZoomLevel.
 */
package com.calberio.menu.settings.general

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreDataFragment
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.design.tools.alert
import com.calberio.menu.R
import com.calberio.menu.databinding.FeaturesSettingsFragmentBinding
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeaturesFragment :
    CoreDataFragment<FeaturesSettingsFragmentBinding, FeaturesViewModel>(R.layout.features_settings_fragment) {

    /**
     * Assigned in onViewCreated and read by the list observer in registerUI, so it must be set
     * before the first list emission.
     */
    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<SettingsItem>>()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = "Features")

    override val viewModel by viewModel<FeaturesViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = settingsAdapter()

        binding.recyclerView.adapter = adapter
        binding.recyclerView.navigationBarInsets()
    }

    override fun FeaturesViewModel.registerUI() {
        // Observing with viewLifecycleOwner ties updates to the view's lifecycle rather than the
        // fragment's.
        list.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }

        zoomLevelClicked.observeEvent(viewLifecycleOwner) { initialValue ->
            val view =
                LayoutInflater.from(requireContext()).inflate(R.layout.settings_zoom_level_dialog, null, false)
            val input = view.findViewById<TextInputEditText>(R.id.zoomLevel)
            val hint = view.findViewById<TextView>(R.id.hint)
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

                // The hint is recomputed on every edit. Typing 10.5 gives 10.5 * 100 / 21 = 50,
                // and 21 gives 100. Empty or non-numeric text parses to null and shows the reset
                // message instead.
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    val zoomLevel = charSequence.toString().toFloatOrNull()
                    if (zoomLevel != null) {
                        // Percentage relative to the reference zoom level of 21
                        val percent = (zoomLevel * 100 / 21f).toInt()
                        hint.text = "Soit environ $percent %"
                    } else {
                        hint.text = "Remise a la valeur par défaut"
                    }
                }

                override fun afterTextChanged(editable: Editable?) {}

            })
            // Prefilling after the watcher is attached makes the hint appear immediately for the
            // initial value.
            input.setText(initialValue.toString())
            requireContext().alert {
                setTitle("Niveau de zoom")
                setCustomView(view)
                positiveButton(android.R.string.ok) {
                    // Empty or unparseable text is passed as null, matching the reset hint shown
                    // for such input.
                    viewModel.saveZoomLevel(input.text.toString().toFloatOrNull())
                }
                // Cancel only closes the dialog, so nothing is saved.
                negativeButton(android.R.string.cancel) {}
            }.build().show()
        }
    }

}
