/*
 * Builds an AbsListItemAdapterDelegate for data binding layouts from lambdas the caller supplies.
 * viewTypeMatcher picks the items it handles, dataBinding inflates each holder's binding, binder
 * fills the binding on every bind, and eventBinder wires it once per holder. Unlike the view
 * binding builder, it forces pending data binding work to run right after binder.
 */
package com.calberio.core.util.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.log.Timber

@AdapterBuilderMarker
class AdapterDelegateDataBuilder<I : T, T : Any, B : ViewDataBinding> :
    BaseAdapterBuilder<I, T, B> {

    /**
     * Set by bindBinding. If onCreateViewHolder reads it before that, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: (inflater: LayoutInflater, root: ViewGroup) -> B

    private var viewTypeMatcher: (T) -> Boolean = { true }

    private var binder: (item: I, binding: B, payloads: List<Any>) -> Unit = { _, _, _ -> }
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
                try {
                    binder(item, holder.binding, payloads)
                    // Applies the binder's variable changes to the views now rather than on the
                    // next frame, so the row is correct when it is measured. This step is skipped
                    // if binder throws.
                    holder.binding.executePendingBindings()
                } catch (e: Exception) {
                    Timber.w(e)
                }
            }
        }
    }

    companion object {

        class ViewHolder<I : T, T : Any, B : ViewDataBinding>(
            val binding: B,
            adapterItems: () -> List<T>,
            eventBinder: (eventItem: () -> I, binding: B) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            init {
                try {
                    // Passes a supplier instead of an item because a holder is reused for
                    // different rows. Each call reads adapterItems at the holder's current
                    // position.
                    eventBinder({ adapterItems()[adapterPosition] as I }, binding)
                } catch (e: Exception) {

                    Timber.w(e)
                }
            }
        }
    }
}
