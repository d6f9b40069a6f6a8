/*
 * Shows a refreshable list of traffic disruptions, either general or per line, chosen by the type
 * argument that newInstance stores. The view model is shared with the host activity. subscribeUI
 * observes the list stream and the error stream for that type only. Each emission fills the
 * adapter and switches between the list, the empty message and the error views. Resume, swipe and
 * the refresh button all go through refreshDisruptions, which asks the view model to reload the
 * same type. Tapping an item opens the detail screen through the host activity.
 */
package com.`is`.android.views.disruptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calberio.design.R
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdk.result.EventObserver
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.adapter.GenericRecycleViewAdapter
import com.`is`.android.views.base.fragments.GenericRecyclerViewFragment
import com.`is`.android.views.disruptions.DisruptionViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DisruptionsFragment : GenericRecyclerViewFragment<LinesDisruption>() {

    private val viewModel: DisruptionViewModel by sharedViewModel()

    //region ADAPTER
    private val adapter  by lazy { DisruptionAdapter(onItemClicked)  }

    /**
     * The adapter is attached right after the base view is inflated, passing RECYCLER_DP_SPACING
     * (8) as the spacing argument.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        buildAdapter(adapter, false, RECYCLER_DP_SPACING)
        return view
    }
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeUI()
        // Swipe and button both call refreshDisruptions, so either one reloads only the stream
        // this fragment observes.
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setOnRefreshListener {
            refreshDisruptions()
        }
        refreshBtn.setOnClickListener {
            refreshDisruptions()
        }
    }

    /**
     * Reloads on every resume, so coming back from the detail screen or from the background
     * fetches fresh data.
     */
    override fun onResume() {
        super.onResume()
        refreshDisruptions()
    }

    private fun refreshDisruptions() {
        if (type == DisruptionType.GENERAL) {
            viewModel.refreshGeneralDisruptions()
        } else {
            viewModel.refreshLineDisruptions()
        }
    }

    private fun subscribeUI(){
        // The spinner is switched on here and is switched off only in updateViews or
        // updateErrorViews, so it stays on until the view model emits a list or an error.
        swipeRefreshLayout.isRefreshing = true
        when(type){
            DisruptionType.GENERAL->{
                // General disruptions are wrapped one by one in LinesDisruption so the adapter
                // always holds a single item type.
                viewModel.generalDisruptions
                        .observe(viewLifecycleOwner) { list ->
                            val disruptionList = list.map { LinesDisruption(it) }
                            adapter.update(disruptionList)
                            updateViews(disruptionList)
                        }
                viewModel.onGeneralError
                        .observe(viewLifecycleOwner, EventObserver { result ->
                            updateErrorViews(result)
                        })
            }
            DisruptionType.LINE->{
                viewModel.lineDisruptions
                        .observe(viewLifecycleOwner){list->
                            adapter.update(list)
                            updateViews(list)
                        }
                viewModel.onLineError
                        .observe(viewLifecycleOwner, EventObserver { result ->
                            updateErrorViews(result)
                        })
            }
        }
    }

    /**
     * Any emitted list ends the refresh and hides the retry button; an empty list, such as zero
     * disruptions, shows the valid icon with the empty traffic message instead of an error.
     */
    private fun updateViews(list: List<LinesDisruption>) {
        swipeRefreshLayout.isRefreshing = false
        refreshBtn.visibility = View.GONE
        if (list.isNotEmpty()) {
            setNoTrafficInfoVisible(false)
        } else {
            setNoTrafficInfoVisible(true)
            setErrorViews(R.drawable.ic_valid, StringResource(com.calberio.core.R.string.empty_trafic_info))
        }
    }

    /**
     * Clears the list so old items never show beside an error, and leaves the refresh button
     * visible as the way to retry.
     */
    private fun updateErrorViews(errorInfo: Pair<Int, StringResource>) {
        adapter.update(emptyList())
        setNoTrafficInfoVisible(true)
        refreshBtn.visibility = View.VISIBLE
        setErrorViews(errorInfo.first, errorInfo.second)
        swipeRefreshLayout.isRefreshing = false
    }

    //region TRAFFIC
    private val type: DisruptionType by lazy {
        // Missing arguments default to GENERAL; a stored string that names no constant makes
        // valueOf throw IllegalArgumentException.
        val v = arguments?.getString(INTENT_TYPE) ?: DisruptionType.GENERAL.toString()
        DisruptionType.valueOf(v)
    }

    enum class DisruptionType {
        GENERAL,
        LINE
    }
    //endregion

    //region CLICK-EVENTS
    internal var onItemClicked: GenericRecycleViewAdapter.OnItemClickListener = GenericRecycleViewAdapter.OnItemClickListener { position ->
        val disruption = LinesDisruption(adapter.getItem(position))
        (activity as MainCalbeRio?)?.let { DisruptionDetailFragment.showFragment(it, disruption.title, disruption) }
    }
    //endregion

    companion object {
        const val RECYCLER_DP_SPACING = 8
        const val INTENT_TYPE = "type"

        /**
         * The type is stored by its enum name, which the lazy type property reads back with
         * valueOf.
         */
        fun newInstance(type: DisruptionType): Fragment {
            val fragment = DisruptionsFragment()
            val args = Bundle()
            args.putString(INTENT_TYPE, type.toString())
            fragment.arguments = args
            return fragment
        }
    }
}
