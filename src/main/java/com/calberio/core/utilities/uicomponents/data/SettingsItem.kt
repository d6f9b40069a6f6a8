/*
 * Models the rows of a settings list as a sealed hierarchy, and each row answers the three
 * questions a list diff asks. isTheSameAs decides whether two items are the same row: the type and
 * id must match, and for the circle buttons and lists the groupId too. hasTheSameContentAs falls
 * back to data-class equality over every constructor property, callbacks included. When the
 * content differs, getChangePayloadFor may return a Bundle describing the change, built from the
 * companion keys. Icon is a helper, not a row, and builds a layered drawable for rows that show
 * one.
 */
package com.calberio.core.utilities.uicomponents.data

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.google.android.material.switchmaterial.SwitchMaterial
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource
import com.`is`.android.sharedextensions.bundleOf

sealed class SettingsItem(open val id: String) {
    data class Switch(
        override val id: String,
        val icon: Icon? = null,
        val iconUrl: String? = null,
        val modeIcon: Modes? = null,
        val title: String,
        var checked: Boolean,
        var enabled: Boolean = true,
        val valueDescription: String? = null,
        val action: (Switch, SwitchMaterial) -> Unit,
    ) : SettingsItem(id) {
        /**
         * Identity ignores title, icon and state, so a Switch whose title or checked flag changes
         * is still treated as the same row with changed content.
         */
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is Switch && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this

        /**
         * Checked wins over enabled: if the new item differs in both, only checked is copied and
         * only SWITCH_VALUE_CHANGED is sent. For example, old (checked=false, enabled=true)
         * against new (true, false) yields {SWITCH_VALUE_CHANGED: true}, and enabled stays true on
         * this instance.
         */
        override fun getChangePayloadFor(newItem: SettingsItem): Any? {
            return when {
                newItem is Switch && newItem.checked != checked -> {
                    // This copies the new state into the old instance, so a second call with the
                    // same newItem no longer sees the checked difference and moves on to the
                    // enabled check.
                    checked = newItem.checked
                    bundleOf(SWITCH_VALUE_CHANGED to newItem.checked)
                }
                newItem is Switch && newItem.enabled != enabled -> {
                    enabled = newItem.enabled
                    bundleOf(SWITCH_ENABLED to newItem.enabled)
                }
                else -> return bundleOf(NOTHING_CHANGED to null)
            }
        }
    }

    data class Header(
        override val id: String,
        val titleRes: StringResource,
    ) : SettingsItem(id) {

        /**
         * This is a property on each instance, not a companion constant, so it is reached through
         * a Header object.
         */
        val PAYLOAD_TITLE = "payload_title"

        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is Header && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this

        override fun getChangePayloadFor(newItem: SettingsItem): Any? {
            // The only field that yields a payload is titleRes; any other difference, or a
            // non-Header item, returns null.
            return if (newItem is Header && newItem.titleRes != titleRes) {
                bundleOf(PAYLOAD_TITLE to newItem.titleRes)
            } else {
                null
            }
        }
    }

    data class SeekBar(
        override val id: String,
        val title: String,
        val value: Int,
        val min: Int = 0,
        val max: Int = 100,
        val stepper: Int = 1,
        val suffix: String? = null,
        val trackingDone: (Int) -> Unit,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is SeekBar && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    data class Default(
        override val id: String,
        val title: String,
        val valueDescription: String? = null,
        val action: (Default) -> Unit,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is Default && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    data class Value<T>(
        override val id: String,
        val title: String,
        val value: T,
        val valueDescription: String? = null,
        val action: (Value<T>) -> Unit,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is Value<*> && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    data class CheckableCircleButton(
        override val id: String,
        val groupId: String,
        val icon: Icon?,
        val title: String,
        val checked: Boolean,
        val iconUrl: String? = null,
        val canHaveMultipleActiveInGroup: Boolean = false,
        val clickAction: (CheckableCircleButton) -> Unit,
    ) : SettingsItem(id) {
        /**
         * Two buttons with the same id in different groups count as different rows.
         */
        override fun isTheSameAs(newItem: SettingsItem): Boolean =
            newItem is CheckableCircleButton && newItem.id == id && newItem.groupId == groupId

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this

        override fun getChangePayloadFor(newItem: SettingsItem): Any? {
            // Unlike Switch, the NOTHING_CHANGED entry here carries true rather than null.
            if (newItem !is CheckableCircleButton) return bundleOf(NOTHING_CHANGED to true)
            // When checked is unchanged, this returns an empty Bundle rather than null, even if
            // the title or icon differ.
            return Bundle().apply {
                if (newItem.checked != checked) putBoolean(BUNDLE_CHECKED, newItem.checked)
            }
        }

        companion object {
            val BUNDLE_CHECKED = "bundle_checked"
            val NOTHING_CHANGED = "nothing_changed"
        }
    }

    /**
     * Its equality compares the whole items list, so a checked change in any child button makes
     * the list content differ.
     */
    data class CheckableCircleList(
        override val id: String,
        val groupId: String,
        val items: List<CheckableCircleButton>,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean =
            newItem is CheckableCircleList && newItem.id == id && newItem.groupId == groupId

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    data class IconValue(
        override val id: String,
        val title: String,
        val description: String?,
        val icon: Int,
        val iconAction: (IconValue) -> Unit,
        val clickAction: (IconValue) -> Unit,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is IconValue && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    data class SwitchValue(
        override val id: String,
        val icon: Icon? = null,
        val modeIcon: Modes? = null,
        val title: String,
        var enabled: Boolean,
        var checked: Boolean,
        val valueDescription: String? = null,
        val switchAction: (SwitchValue, SwitchMaterial) -> Unit,
        val clickAction: (SwitchValue) -> Unit,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is SwitchValue && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this

        /**
         * Same order as in Switch: the checked change is handled first, the state is copied into
         * this instance, and enabled is only reported when checked is equal.
         */
        override fun getChangePayloadFor(newItem: SettingsItem): Any? {
            return when {
                newItem is SwitchValue && newItem.checked != checked -> {
                    checked = newItem.checked
                    bundleOf(SWITCH_VALUE_CHANGED to newItem.checked)
                }
                newItem is SwitchValue && newItem.enabled != enabled -> {
                    enabled = newItem.enabled
                    bundleOf(SWITCH_ENABLED to newItem.enabled)
                }
                else -> return bundleOf(NOTHING_CHANGED to null)
            }
        }
    }

    data class Divider(
        override val id: String,
    ) : SettingsItem(id) {
        override fun isTheSameAs(newItem: SettingsItem): Boolean = newItem is Divider && newItem.id == id

        override fun hasTheSameContentAs(newItem: SettingsItem): Boolean = newItem == this
    }

    /**
     * icon and background are drawable resource ids; the two tints are color resource ids, and a
     * null tint leaves that layer's own colors as they are.
     */
    data class Icon(
        val icon: Int,
        val iconTint: Int?,
        val background: Int,
        val backgroundTint: Int?,
        private val drawable: Drawable? = null
    ) {
        /**
         * A drawable given in the constructor is returned as is. Otherwise the background resource
         * goes in layer 0, under the icon resource in layer 1, and each tint is applied as a
         * single-color ColorStateList only when it is non-null.
         */
        fun getDrawable(context: Context): Drawable = drawable ?: LayerDrawable(
            arrayOf(
                ContextCompat.getDrawable(context, background)?.also { backgroundItem ->
                    backgroundTint?.let { backgroundItem.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, it))) }
                },
                ContextCompat.getDrawable(context, icon)?.also { iconItem -> iconTint?.let { iconItem.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, it))) } }
            )
        )
    }

    /**
     * By default this returns null, which SeekBar, Default, Value, CheckableCircleList, IconValue
     * and Divider all keep.
     */
    open fun getChangePayloadFor(newItem: SettingsItem): Any? = null

    abstract fun hasTheSameContentAs(newItem: SettingsItem): Boolean

    abstract fun isTheSameAs(newItem: SettingsItem): Boolean

    companion object {
        const val NOTHING_CHANGED = "NOTHING_CHANGED"
        const val SWITCH_VALUE_CHANGED = "SWITCH_VALUE_CHANGED"
        const val SWITCH_ENABLED = "SWITCH_ENABLED"
    }
}
