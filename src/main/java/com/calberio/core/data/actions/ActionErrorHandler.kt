/*
 * Recovery step for one backend error code of a server action, registered in Koin by the feature
 * that knows how to fix it. The action error handler calls it with the error, the context and the
 * navigation; once the user fixed the cause, the handler calls retry to run the action again.
 */
package com.calberio.core.data.actions

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.ncapdevi.fragnav.NavController

interface ActionErrorHandler {

    /** The HTTP or backend code this handler recovers from. */
    val errorCode: Int?

    fun handle(error: Result.Error, context: Context, navController: NavController, retry: () -> Unit)
}
