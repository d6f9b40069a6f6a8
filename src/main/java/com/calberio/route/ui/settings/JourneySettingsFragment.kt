/*
 * The journey settings screen that the route screen opens (Settings.changeSettings): the rows of
 * JourneySettingsViewModel (travel profile, criterion, accessibility, walk, bike, tolls, school
 * lines, transit passes, modes). The walk speed, bike level and criterion rows open a choice
 * dialog (the criterion chosen is kept in the preferences), a mode with operators or sub-modes
 * opens its own settings, the transit passes open only for a signed-in user (others are told to
 * sign in), and their information icon explains what they are for.
 */
package com.calberio.route.ui.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.core.util.CoreFragment
import com.calberio.route.R
import com.calberio.route.databinding.JourneySettingsFragmentBinding
import com.calberio.route.ui.subscriptions.SubscriptionsSettingsFragment
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Settings screen for journeys, built on CoreFragment with its own binding and
 * JourneySettingsViewModel. The view model publishes the rows, which go straight into the settings
 * adapter, and one-shot click events, which this fragment turns into choice dialogs, navigation, a
 * toast or an explanation dialog. Each choice is written back through a setter on the view model.
 * The criterion choice is also stored in the injected SharedPreferences under "pref_criterion".
 */
class JourneySettingsFragment : CoreFragment<JourneySettingsFragmentBinding, JourneySettingsViewModel>() {

    override val viewModel: JourneySettingsViewModel by viewModel()

    private val prefs: SharedPreferences by inject()

    /**
     * Created with the fragment rather than with its view, so a recreated view reuses the same
     * adapter.
     */
    private val adapter = settingsAdapter()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = getString(com.calberio.core.R.string.settings))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        JourneySettingsFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list gets its layout manager and adapter before super.onViewCreated runs, so both
        // are in place before anything the base class starts from there.
        binding.list.layoutManager = LinearLayoutManager(view.context)
        binding.list.adapter = adapter
        super.onViewCreated(view, savedInstanceState)
    }

    override fun JourneySettingsViewModel.registerUI() {
        list.observe(viewLifecycleOwner) { adapter.items = it }

        // The walk speed labels and values are parallel string arrays, paired by index, so they
        // must have the same length.
        walkSpeedClicked.observeEvent(viewLifecycleOwner) { item ->
            val labels = resources.getStringArray(R.array.pref_walk_speed_types)
            val values = resources.getStringArray(R.array.pref_walk_speed_types_values)
            // The checked row is found by matching the current value as text, for example value 4
            // against "4". A value missing from the array gives -1, which opens the dialog with
            // nothing checked.
            choose(item.title, labels, values.indexOf(item.value.toString())) { index ->
                setWalkSpeed(values[index].toInt(), labels[index])
            }
        }
        // The dialog's rows follow the order of bikeLevels. The checked row is the level whose id
        // equals the current value, or -1 (none) when no level matches.
        bikeSpeedClicked.observeEvent(viewLifecycleOwner) { item ->
            val levels = bikeLevels.toList()
            choose(item.title, levels.map(::getBikeLevelName).toTypedArray(), levels.indexOfFirst { it.id == item.value }) { index ->
                setBikeSpeed(levels[index])
            }
        }
        criterionClicked.observeEvent(viewLifecycleOwner) { item ->
            val labels = resources.getStringArray(R.array.pref_criterion)
            val values = resources.getStringArray(R.array.pref_criterion_values)
            // Here item.value is used directly as the checked index, so it has to be a position in
            // the pref_criterion arrays.
            choose(item.title, labels, item.value) { index ->
                prefs.edit { putString("pref_criterion", values[index]) }
                setCriterion(index, labels[index])
            }
        }
        modeOperatorClicked.observeEvent(viewLifecycleOwner) { option ->
            findNavController().navigate(
                OperatorModeSettingsFragment(),
                bundleOf(OperatorModeSettingsFragment.INTENT_MODE_OPTION to option)
            )
        }
        // The event carries whether a user is signed in. Only then does the transit passes screen
        // open; otherwise a toast asks the user to sign in.
        subscriptionsClicked.observeEvent(viewLifecycleOwner) { connected ->
            if (connected) {
                findNavController().navigate(SubscriptionsSettingsFragment())
            } else {
                Toast.makeText(requireContext(), R.string.journey_settings_subscriptions_need_account, Toast.LENGTH_SHORT).show()
            }
        }
        subscriptionsExplanationsClicked.observeEvent(viewLifecycleOwner) {
            // Information-only dialog. Its OK button has no listener and just closes it.
            AlertDialog.Builder(requireContext())
                .setTitle(com.calberio.core.R.string.transitpass_my_subscriptions)
                .setMessage(R.string.journey_settings_subscriptions_explanation)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * A tap on a row commits that choice at once: onChosen runs and then the dialog closes. There
     * is no confirm button, and leaving the dialog any other way calls nothing.
     */
    private fun choose(title: String, labels: Array<String>, checked: Int, onChosen: (Int) -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                onChosen(which)
                dialog.dismiss()
            }
            .show()
    }
}
