/*
 * The marker the start flow puts under its screens: it is uncovered when the last start screen is
 * left. It then records that the start flow was gone through (the first-launch screens such as the
 * onboarding no longer come back), steps aside so the screen below it (the accessible around-me or
 * the root) shows, and tells its host. It draws nothing itself.
 */
package com.`is`.android.views.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ncapdevi.fragnav.NavigationFragment

class StartFlowDoneFragment : NavigationFragment() {

    /** The activity that runs the start flow and is told when it is over. */
    fun interface Host {
        fun onStartFlowDone()
    }

    private var done = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onResume() {
        super.onResume()
        if (done) return
        done = true
        StartFlowHelper.markFirstLaunchDone(requireContext())
        // Leaves once the transaction that uncovered it has finished, then tells its host, so a
        // screen the host opens lands on what lies below, not under the marker's pop.
        requireView().post {
            if (isAdded) {
                val host = activity as? Host
                findNavController().popBack()
                host?.onStartFlowDone()
            }
        }
    }
}
