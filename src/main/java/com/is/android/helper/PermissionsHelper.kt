/*
 * Explains to the user why the app needs a runtime permission before asking for it again: a
 * dialog shows the given message; OK asks the system for the permission with the caller's request
 * code (the answer comes back to the activity's onRequestPermissionsResult), Cancel closes the
 * dialog and runs the caller's cancel listener when there is one.
 */
package com.`is`.android.helper

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.`is`.android.R

object PermissionsHelper {

    @JvmStatic
    fun showRationale(
        activity: Activity,
        permission: String,
        requestCode: Int,
        message: String,
        cancelListener: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                cancelListener?.onClick(dialog, which)
            }
            .show()
    }
}
