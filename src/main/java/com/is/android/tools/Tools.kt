/*
 * Small helpers shared by the app's screens: the keyboard, the look of options-menu items
 * (their icons take the toolbar's foreground colour), dp to pixel conversion, a page in the app's
 * web view, the user's position as the legacy web services take it, the lines of some modes and
 * whether school lines are shown, the toolbar of a screen of its own (its title and up arrow), a
 * short toast, snackbars (a plain one, an error one in the error colour), and the list position of
 * a view inside a row.
 */
package com.`is`.android.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.calberio.features.InstantBase.BaseContentWebView
import com.calberio.sdk.tools.KeyboardTools
import com.`is`.android.Contents
import com.`is`.android.sharedextensions.getThemeColor
import com.`is`.android.R
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.views.base.BaseContentWebViewActivity

object Tools {

    /** A short toast of [text], when the screen is still there. */
    @JvmStatic
    fun toastShort(context: Context?, text: String) = toast(context, text)

    /** A short toast of [text], when the screen is still there. */
    fun toast(context: Context?, text: String) {
        context ?: return
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** A snackbar of [text] over [view] for [duration] (a Snackbar length or milliseconds). */
    @JvmStatic
    fun showSnack(view: android.view.View?, text: String, duration: Int) {
        view ?: return
        com.google.android.material.snackbar.Snackbar.make(view, text, duration).show()
    }

    @JvmStatic
    fun showSnack(view: android.view.View?, @StringRes text: Int, duration: Int) {
        view ?: return
        showSnack(view, view.context.getString(text), duration)
    }

    /** A snackbar of [text] over [view], in the error colour. */
    @JvmStatic
    fun showErrorSnack(view: android.view.View?, text: String, duration: Int) {
        view ?: return
        com.google.android.material.snackbar.Snackbar.make(view, text, duration)
            .setBackgroundTint(androidx.core.content.ContextCompat.getColor(view.context, R.color.communities_error))
            .show()
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) = KeyboardTools.hideKeyboard(activity)

    /** Focuses [view] and opens the keyboard for it, when the screen is still there. */
    @JvmStatic
    fun showKeyboard(activity: Activity?, view: View) {
        activity ?: return
        KeyboardTools(activity).showKeyboard(view)
    }

    /** Tints the item's icon with the theme's toolbar foreground colour. */
    @JvmStatic
    fun configureMenuItem(context: Context, item: MenuItem) {
        val color = context.getThemeColor(com.calberio.design.R.attr.toolbarForegroundColor)
        item.icon = item.icon?.mutate()?.apply { setTint(color) }
    }

    /** True when the fine or coarse location permission is granted; false without a context. */
    @JvmStatic
    fun hasLocationPermission(context: Context?): Boolean = context != null &&
        (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
            androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)

    /** [dp] in pixels at the screen density of [context] (the system's when context is null). */
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context?): Float {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }

    /**
     * Opens [url] full screen in the app's web view, under the string resource [title] (none when
     * -1); nothing opens without an address.
     */
    @JvmStatic
    fun openInternalViewInBrowser(context: Context, url: String?, @StringRes title: Int) {
        if (url.isNullOrBlank()) return
        context.startActivity(
            Intent(context, BaseContentWebViewActivity::class.java)
                .putExtra(BaseContentWebView.INTENT_URL, url)
                .apply { if (title != -1) putExtra(BaseContentWebView.INTENT_TITLE, title) }
        )
    }

    /**
     * The last position known to Contents as "latitude,longitude" (for example "48.85,2.35"), as
     * the legacy services read their "userlatlon" parameter; null while no position is known.
     */
    @JvmStatic
    fun positionForWs(): String? =
        Contents.get().location?.let { "${it.latitude},${it.longitude}" }

    /** The lines of the wanted modes, in their order; every line when no mode is wanted. */
    @JvmStatic
    fun getLinesWithModes(lines: List<Line>, modesWanted: List<Modes>? = null): List<Line> =
        if (modesWanted == null) lines else lines.filter { line -> modesWanted.any { it.mode == line.mode } }

    /**
     * Whether the user shows the school lines (the setting the line use case reads, else the app's
     * default), as the schedules' searches send it.
     */
    @JvmStatic
    fun scholar(context: Context): Boolean =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(GetAllLinesUseCase.PREF_SCHOOL_LINES, context.resources.getBoolean(R.bool.pref_school_lines_general_value))

    /** How a screen's toolbar is set up: DEFAULT is the action bar with its title and the up arrow. */
    enum class ToolbarMode { DEFAULT }

    /** Makes the toolbar [toolbarId] of [activity] its action bar, titled [title], with the up arrow. */
    @JvmStatic
    fun configureToolbar(activity: androidx.appcompat.app.AppCompatActivity, toolbarId: Int, title: String, mode: ToolbarMode) {
        activity.setSupportActionBar(activity.findViewById(toolbarId))
        activity.supportActionBar?.apply {
            this.title = title
            if (mode == ToolbarMode.DEFAULT) setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The adapter position of the row of [recyclerView] that holds [view] (the row itself or a
     * view inside it), RecyclerView.NO_POSITION when the view is not in one of its rows.
     */
    @JvmStatic
    fun getItemPositionForDescendantView(recyclerView: androidx.recyclerview.widget.RecyclerView, view: View): Int {
        var row: View = view
        while (row.parent !== recyclerView) {
            row = row.parent as? View ?: return androidx.recyclerview.widget.RecyclerView.NO_POSITION
        }
        return recyclerView.getChildAdapterPosition(row)
    }
}
