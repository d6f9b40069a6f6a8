/*
 * Base of the other-modes tabs' lists: the places of one tab (its mode), as the tab screen's view
 * model holds them, filtered by the screen's search text, one row per place with its name; a line
 * says so when none is left. Factory.newInstance builds a list of the given class through the tab
 * screen's fragment factory, as the pager of that screen asks for its pages.
 */
package com.`is`.android.views.othermodes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calberio.instantbase.model.Place
import com.`is`.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class OtherModesListFragment : Fragment() {

    /** The tab whose places this list shows. */
    protected abstract val tab: OtherModesTab

    private val viewModel: OtherModeViewModel by viewModel(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.othermodes_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val empty = view.findViewById<TextView>(R.id.othermodes_empty)
        val adapter = PlacesAdapter()
        view.findViewById<RecyclerView>(R.id.othermodes_list).adapter = adapter
        viewModel.observableData[tab.mode]?.observe(viewLifecycleOwner) { places ->
            adapter.submitList(places)
            empty.isVisible = places.isEmpty()
        }
    }

    private class PlacesAdapter : ListAdapter<Place, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Place>() {
        override fun areItemsTheSame(oldItem: Place, newItem: Place) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Place, newItem: Place) = oldItem.name == newItem.name
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.othermodes_list_item, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.othermodes_item_name).text = getItem(position).name
        }
    }

    /** The companions of the lists build them. */
    open class Factory {
        fun <T : OtherModesListFragment> newInstance(context: Context?, parent: OtherModesTabFragment, clazz: Class<T>): T =
            clazz.cast(parent.childFragmentManager.fragmentFactory.instantiate((context ?: parent.requireContext()).classLoader, clazz.name))!!
    }
}
