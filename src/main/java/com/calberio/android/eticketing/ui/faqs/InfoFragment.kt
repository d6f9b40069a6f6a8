/*
 * A ticketing help page: its title and its numbered steps (one card per step), the travel guide
 * or the correspondence guide as the argument says.
 */
package com.calberio.android.eticketing.ui.faqs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.android.eticketing.R
import com.calberio.android.mticket.commons.ui.FaqInfoCard
import com.calberio.design.compose.ui.ComposeFragment
import com.ncapdevi.fragnav.ToolbarOptions

class InfoFragment : ComposeFragment() {

    /**
     * The type is read again from the arguments on each access, and a missing or other value falls
     * back to the travel guide.
     */
    private val type: InfoFragmentType
        get() = (arguments?.getSerializable(ARG_TYPE) as? InfoFragmentType) ?: InfoFragmentType.TRAVEL

    /**
     * The toolbar title follows the same type as the steps, so both always describe one guide.
     */
    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(
        title = getString(
            when (type) {
                InfoFragmentType.TRAVEL -> R.string.mTicket_help_travel_guide_title
                InfoFragmentType.CORRESPONDANCE -> R.string.mTicket_help_take_correspondence_title
            }
        )
    )

    @Composable
    override fun SetContent() {
        // Each array entry is one step, in the order shown.
        val steps = stringArrayResource(
            when (type) {
                InfoFragmentType.TRAVEL -> R.array.mticket_help_travel_guide_steps
                InfoFragmentType.CORRESPONDANCE -> R.array.mticket_help_correspondence_steps
            }
        )
        // The column scrolls vertically, so guides with more steps than fit on screen stay
        // reachable.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards are numbered from one: the first entry (index 0) gets 1, and the third gets 3.
            steps.forEachIndexed { index, step -> FaqInfoCard(number = index + 1, text = step) }
        }
    }

    companion object {
        private const val ARG_TYPE = "ARG_INFO_TYPE"

        /**
         * An enum is Serializable, so bundleOf stores the type as a Serializable, which the type
         * getter reads back with getSerializable.
         */
        fun newInstance(type: InfoFragmentType) = InfoFragment().apply { arguments = bundleOf(ARG_TYPE to type) }
    }
}
