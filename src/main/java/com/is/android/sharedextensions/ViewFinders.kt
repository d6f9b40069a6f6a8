/*
 * Walks a view tree, depth first, and hands each view to a processor. FinderByTag collects the
 * views whose tag equals the given one, FinderByType the views of a class. traverse goes down from
 * a group into its children; traverseParent goes up from a group through its parents, looking at
 * each parent's direct children.
 */
package com.`is`.android.sharedextensions

import android.view.View
import android.view.ViewGroup

object Views {

    fun interface Processor {
        fun process(view: View)
    }

    class FinderByTag(private val tag: Any) : Processor {
        val views = mutableListOf<View>()

        override fun process(view: View) {
            if (view.tag == tag) views.add(view)
        }
    }

    class FinderByType<T : View>(private val type: Class<T>) : Processor {
        val views = mutableListOf<T>()

        override fun process(view: View) {
            if (type.isInstance(view)) views.add(type.cast(view)!!)
        }
    }

    class LayoutTraverser private constructor(private val processor: Processor) {

        fun traverse(root: ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                processor.process(child)
                if (child is ViewGroup) traverse(child)
            }
        }

        fun traverseParent(root: ViewGroup) {
            var parent = root.parent
            while (parent is ViewGroup) {
                for (i in 0 until parent.childCount) processor.process(parent.getChildAt(i))
                parent = parent.parent
            }
        }

        companion object {
            fun build(processor: Processor) = LayoutTraverser(processor)
        }
    }
}
