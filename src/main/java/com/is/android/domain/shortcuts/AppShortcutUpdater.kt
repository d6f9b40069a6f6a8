/*
 * Returns a flow of cached layouts that, on each emission, rebuilds the app's dynamic launcher
 * shortcuts from the layout's shortcut entries. Each entry's key selects string and drawable
 * resources by naming convention. Entries without an icon, or whose building throws, are dropped.
 * Kept entries get the action's class name as id and an intent URI carrying that name and the
 * action JSON, the parameters AppShortcutIntentHandler reads back. Nothing happens until the
 * returned flow is collected.
 */
package com.`is`.android.domain.shortcuts

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.persistableBundleOf

import com.dropbox.android.external.store4.StoreRequest
import com.google.gson.Gson
import com.calberio.core.utilities.option.isNone
import com.calberio.core.utilities.option.orNull
import com.calberio.log.Timber
import com.calberio.model.core.data.layouts.LayoutItems
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.`is`.android.sharedextensions.emitOnlyData
import com.`is`.android.views.MainCalbeRio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

class AppShortcutUpdater(
    private val layoutsRepository: LayoutsRepository,
    private val gson: Gson
) {

    operator fun invoke(
        context: Context
    ): Flow<LayoutItems> {
        // Asks the store for cached layouts with refresh disabled.
        return layoutsRepository.layouts
            .stream(StoreRequest.cached(Unit, refresh = false))
            .emitOnlyData()
            .onEach { layoutItems ->
                if (layoutItems.appShortcuts.isNone()) return@onEach
                // Emissions without appShortcuts returned just above, leaving existing shortcuts
                // untouched, which is also why the !! holds.
                val shortcuts = layoutItems
                    .appShortcuts
                    .orNull()!!
                    .mapNotNull {
                        try {
                            // Example: key "Home" looks up string "shortcuts_home_title", optional
                            // string "shortcut_home_description" and drawable "ic_shortcut_home".
                            val keyLowercase = it.key.lowercase()
                            val titleId = context.resources.getIdentifier("shortcuts_${keyLowercase}_title", "string", context.packageName)
                            // getIdentifier returns 0 for a missing resource, and getString(0)
                            // throws Resources.NotFoundException. The catch below turns that into
                            // a dropped entry, so a title is required.
                            val title = context.getString(titleId)

                            // Unlike the title, a missing description maps 0 to null and the
                            // shortcut is simply built without a long label.
                            val description = context.resources.getIdentifier("shortcut_${keyLowercase}_description", "string", context.packageName)
                                .takeIf { it != 0 }
                                ?.let { context.getString(it) }

                            val drawableId = context.resources.getIdentifier("ic_shortcut_$keyLowercase", "drawable", context.packageName)
                                .takeIf { it != 0 }

                            // Without an icon resource the entry yields no shortcut.
                            if (drawableId != null) {
                                // The simple class name is used as shortcut id, URI path and
                                // "action_type". The handler resolves it by simpleName among
                                // Action subclasses, so both sides must use the same naming.
                                val className = it.action::class.java.simpleName
                                // In the URI each value is stringified, so true becomes "true",
                                // while the extras bundle keeps it as a boolean.
                                val params = arrayOf(
                                    "action" to gson.toJson(it.action),
                                    "action_type" to className,
                                    "use_action_resolver" to true
                                )
                                val uri = Uri.Builder()
                                    .scheme("https")
                                    .authority("actions.instant-system.com")
                                    .path(className)
                                    .apply { params.forEach { (key, value) -> this.appendQueryParameter(key, value.toString()) } }
                                    .build()

                                // The builder stays unbuilt so the optional long label can still
                                // be added.
                                val shortcutInfoCompat = ShortcutInfoCompat.Builder(context, className)
                                    .setIcon(IconCompat.createWithResource(context, drawableId))
                                    .setShortLabel(title)
                                    .setExtras(persistableBundleOf(*params))

                                if (description != null) {
                                    shortcutInfoCompat.setLongLabel(description)
                                }
                                // The explicit component targets the MainCalbeRio class in this
                                // package, so the custom action string needs no intent filter to
                                // resolve.
                                val intent = Intent("app/shortcut", uri).apply {
                                    component = ComponentName(context.packageName, MainCalbeRio::class.java.canonicalName!!)
                                }
                                shortcutInfoCompat.setIntent(intent)
                                shortcutInfoCompat.build()
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            // Logging and returning null keeps one failing entry from stopping the
                            // others.
                            Timber.parser(AppNetwork.Layouts.AppShortcut::class.simpleName ?: "Unknown", it, Exception(e))
                            null
                        }
                    }
                // Removing and then pushing replaces the whole dynamic set with this emission's
                // list, so an emission that builds none clears it. Exceptions are swallowed to
                // keep the flow running. If a push throws, the remaining pushes are skipped.
                kotlin.runCatching {
                    ShortcutManagerCompat.removeAllDynamicShortcuts(context)
                    shortcuts.forEach { shortcut -> ShortcutManagerCompat.pushDynamicShortcut(context, shortcut) }
                }
            }
    }
}
