/*
 * Collects the lambdas passed to the BaseAdapterBuilder methods and turns them into an
 * AbsListItemAdapterDelegate through build. The delegate asks viewTypeMatcher whether it handles
 * an item, inflates a binding with dataBinding when a holder is created, and runs binder on every
 * bind. eventBinder runs once per holder, when that holder is constructed. bindBinding must be
 * called before the first holder is created, because dataBinding is lateinit.
 */
package com.calberio.core.util.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.log.Timber

@AdapterBuilderMarker
@Deprecated(
    "Use the new adapter view builder", ReplaceWith(
        """adapterDelegateViewBinding<I, T, B>(
                { inflater, root -> B.inflate(inflater, root, false) }
            ) {
                binding.root.setOnClickListener {  }
                bind {
                    with(binding) {
                    
                    }
                }
            }""", "com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding"
    )
)
class AdapterDelegateBuilder<I : T, T : Any, B : ViewBinding> :
    BaseAdapterBuilder<I, T, B> {

    private lateinit var dataBinding: (inflater: LayoutInflater, root: ViewGroup) -> B

    /**
     * Defaults to accepting every item, so a delegate with no matcher set claims every row of the
     * adapter.
     */
    private var viewTypeMatcher: (T) -> Boolean = { true }

    private var binder: (item: I, binding: B, payloads: List<Any>) -> Unit = { _, _, _, -> }
    private var eventBinder: (eventItem: () -> I, binding: B) -> Unit = { _, _ -> }

    override fun whenViewMatches(matcher: (T) -> Boolean) {
        viewTypeMatcher = matcher
    }

    override fun bindBinding(bind: (inflater: LayoutInflater, root: ViewGroup) -> B) {
        dataBinding = bind
    }

    override fun bindLayout(item: (item: I, binding: B, payloads: List<Any>) -> Unit) {
        binder = item
    }

    override fun bindEvents(bind: (eventItem: () -> I, binding: B) -> Unit) {
        eventBinder = bind
    }

    /**
     * adapterItems is a function rather than a list, so holders read the adapter's current items
     * each time they look one up.
     */
    internal fun build(
        inflater: LayoutInflater,
        adapterItems: () -> List<T>
    ): AbsListItemAdapterDelegate<I, T, ViewHolder<I, T, B>> {
        return object : AbsListItemAdapterDelegate<I, T, ViewHolder<I, T, B>>() {
            override fun onCreateViewHolder(parent: ViewGroup): ViewHolder<I, T, B> {
                return ViewHolder(dataBinding(inflater, parent), adapterItems, eventBinder)
            }

            override fun isForViewType(item: T, items: MutableList<T>, position: Int): Boolean {
                return viewTypeMatcher(item)
            }

            override fun onBindViewHolder(
                item: I,
                holder: ViewHolder<I, T, B>,
                payloads: MutableList<Any>
            ) {
                // Any exception from binder is logged and dropped, and the row keeps whatever the
                // binding showed before.
                holder.boundItem = item
                try {
                    binder(item, holder.binding, payloads)
                } catch (e: Exception) {
                    Timber.w(e)
                }
            }
        }
    }

    companion object {

        class ViewHolder<I : T, T : Any, B : ViewBinding>(
            val binding: B,
            adapterItems: () -> List<T>,
            eventBinder: (eventItem: () -> I, binding: B) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            internal lateinit var boundItem: I

            init {
                try {
                    // The item supplier runs only when eventBinder's code calls it, and it uses
                    // adapterPosition at that moment. Listeners therefore get the row's current
                    // item, not the one the holder was created for. Without a valid position the
                    // last bound item is used.
                    eventBinder({
                        if (adapterPosition == RecyclerView.NO_POSITION) boundItem
                        else adapterItems()[adapterPosition] as I
                    }, binding)
                } catch (e: Exception) {
                    Timber.w(e)
                }
            }
        }
    }
}
