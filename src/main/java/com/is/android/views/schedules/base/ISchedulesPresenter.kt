/*
 * What the lines and stops presenters share: a view to report to, a debouncer for typed text, the
 * last query sent to the server, and the answers of the server. An answer that comes back for a
 * query other than the last one sent is stale (the user typed on meanwhile):
 * doesLastSearchIsCurrentOne tells so, and the presenters then drop it.
 */
package com.`is`.android.views.schedules.base

import android.os.Handler

interface ISchedulesPresenter<V, T> {

    val debouncer: Handler

    var lastApiQuerySent: String?

    fun attachView(view: V)

    fun init()

    fun filter(search: String?)

    fun onAPISuccess(resultItems: List<T>?, searchConstraint: String?)

    fun onAPIError(errorImageRes: Int?, errorTextRes: Int?, searchConstraint: String?)

    fun onPause()

    fun onStop()

    fun onStart()

    /** True when a newer query than [searchConstraint] was sent since, so its answer is dropped. */
    fun doesLastSearchIsCurrentOne(searchConstraint: String?): Boolean =
        lastApiQuerySent.orEmpty() != searchConstraint.orEmpty()
}
