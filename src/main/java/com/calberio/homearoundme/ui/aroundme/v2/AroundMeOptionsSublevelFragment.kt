/*
 * Shows one category's sub-level of the around-me map options as a list of settings rows: the
 * "enable all" switch, then one switch per sub-filter of the category (a mode, an operator, a
 * place type). The toolbar shows the category's name; the category itself is passed as an argument.
 */
package com.calberio.homearoundme.ui.aroundme.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.CoreFragment
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.homearoundme.databinding.AroundMeV2OptionsFragmentBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class AroundMeOptionsSublevelFragment : CoreFragment<AroundMeV2OptionsFragmentBinding, AroundMeOptionsSublevelViewModel>() {

    override val viewModel: AroundMeOptionsSublevelViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = arguments?.getString(KEY_TITLE))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AroundMeV2OptionsFragmentBinding.inflate(inflater, container, false)
        binding.optionsList.apply {
            itemAnimator = null
            adapter = settingsAdapter(RecyclerView.RecycledViewPool())
            layoutManager = LinearLayoutManager(requireContext())
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.optionsList.navigationBarInsets()
    }

    override fun AroundMeOptionsSublevelViewModel.registerUI() {
        items.observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST")
            (binding.optionsList.adapter as? AsyncListDifferDelegationAdapter<SettingsItem>)?.setItems(it)
        }
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CATEGORY = "category"

        fun newInstance(title: String, category: String) = AroundMeOptionsSublevelFragment().apply {
            arguments = bundleOf(KEY_TITLE to title, KEY_CATEGORY to category)
        }
    }
}
