/*
 * Builds the RecyclerView adapter for a settings screen: a single AsyncListDifferDelegationAdapter
 * hands each SettingsItem subtype to the view-binding delegate written for it. Click and seek
 * listeners are attached once, when a view holder is created, and read the holder's current `item`
 * when they fire, so they always act on the item last bound. Switch and checkable-circle rows take
 * partial updates from a Bundle payload and do a full bind otherwise. The checkable-circle list
 * row holds a second adapter of circle delegates inside a flexbox row, and may share a recycled
 * view pool passed in by the caller.
 */
package com.calberio.core.utilities.uicomponents.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.Disposable
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemCheckableCircleBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemCheckableCircleListBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemDefaultBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemDividerBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemHeaderBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemIconValueBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemSeekBarBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemSwitchBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemSwitchValueBinding
import com.calberio.core.utilities.uicomponents.databinding.SettingsItemValueBinding
import com.calberio.model.core.data.transport.Modes

/**
 * The list handed to this adapter may only hold SettingsItem subtypes that have one of these
 * delegates. The pool parameter is passed only to the checkable-circle list delegate, for its
 * inner recyclers.
 */
@Suppress("MaxLineLength") // those delegate functions won't be pretty
fun settingsAdapter(recyclerViewPool: RecyclerView.RecycledViewPool? = null) =
    AsyncListDifferDelegationAdapter(
        AroundMeDiffCallback,
        headerDelegate(),
        dividerDelegate(),
        defaultDelegate(),
        valueDelegate(),
        switchDelegate(),
        iconValueDelegate(),
        switchValueDelegate(),
        seekBarDelegate(),
        checkableCircleDelegate(),
        checkableCircleListDelegate(recyclerViewPool),
    )

@Suppress("LongMethod")
private fun checkableCircleListDelegate(
    recyclerViewPool: RecyclerView.RecycledViewPool? = null,
) = adapterDelegateViewBinding<SettingsItem.CheckableCircleList, SettingsItem, SettingsItemCheckableCircleListBinding>(
    { layoutInflater: LayoutInflater, parent: ViewGroup ->
        SettingsItemCheckableCircleListBinding.inflate(
            layoutInflater,
            parent,
            false,
        )
    },
) {
    // A fresh inner adapter is built on every bind, so the inner list is rebuilt from item.items
    // rather than diffed against the list it showed before. The inner adapter only has the circle
    // delegate, so item.items must hold CheckableCircleButton entries only.
    bind { _ ->
        val innerAdapter = AsyncListDifferDelegationAdapter(AroundMeDiffCallback, checkableCircleDelegate())
        innerAdapter.setItems(item.items)
        binding.circleRecycler.adapter = innerAdapter
        // FlexboxLayoutManager created with a context wraps by default, so with ROW the circles
        // run left to right and continue on a new line when a line is full.
        binding.circleRecycler.layoutManager =
            FlexboxLayoutManager(binding.root.context).also { it.flexDirection = FlexDirection.ROW }
        // Sharing one pool lets circle views recycled by one inner list be reused by another inner
        // list.
        binding.circleRecycler.setRecycledViewPool(recyclerViewPool)
    }
}

private fun checkableCircleDelegate() = adapterDelegateViewBinding<SettingsItem.CheckableCircleButton, SettingsItem, SettingsItemCheckableCircleBinding>(
    { layoutInflater: LayoutInflater, parent: ViewGroup ->
        SettingsItemCheckableCircleBinding.inflate(
            layoutInflater,
            parent,
            false,
        )
    },
) {
    // Only the latest payload is read; the safe cast turns a non-Bundle payload into null, which
    // falls through to a full bind.
    bind { payloads ->
        val payload = payloads.lastOrNull() as? Bundle
        if (payload != null) {
            // A missing BUNDLE_CHECKED key reads as false and hides the indicator. isInvisible
            // keeps the indicator's space in the layout, so toggling it never shifts the title.
            binding.settingsActive.isInvisible = !payload.getBoolean(SettingsItem.CheckableCircleButton.BUNDLE_CHECKED)
        } else {
            binding.title.text = item.title
            item.icon?.let {
                binding.settingsIcon.setImageResource(it.icon)
            }
            // When both an icon and a URL are set, the URL load starts after the resource is set,
            // so the loaded image takes over once it arrives.
            item.iconUrl?.let { url ->
                binding.settingsIcon.load(url)
            }
            if (item.icon == null && item.iconUrl == null) {
                binding.settingsIcon.setImageDrawable(null)
            }
            binding.settingsActive.isInvisible = !item.checked
        }
    }
    // Reads `item` when the click happens, so a recycled view reports the item it currently shows.
    binding.root.setOnClickListener {
        item.clickAction.invoke(item)
    }
}

// Represents the Header item behavior.
fun headerDelegate() =
    adapterDelegateViewBinding<SettingsItem.Header, SettingsItem, SettingsItemHeaderBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemHeaderBinding.inflate(layoutInflater, root, false)
        },
    ) {
        bind {
            // The header layout's data binding renders everything from this one variable.
            binding.data = item
        }
    }

// Represents the Divider item behavior.
fun dividerDelegate() =
    adapterDelegateViewBinding<SettingsItem.Divider, SettingsItem, SettingsItemDividerBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemDividerBinding.inflate(layoutInflater, root, false)
        },
    ) {
        // NOTHING TO DO
    }

// Represents the Default item behavior.
fun defaultDelegate() =
    adapterDelegateViewBinding<SettingsItem.Default, SettingsItem, SettingsItemDefaultBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemDefaultBinding.inflate(layoutInflater, root, false)
        },
    ) {
        // Set once per view holder; `item` is read at click time, not when the listener is
        // created.
        binding.root.setOnClickListener {
            item.action.invoke(item)
        }
        bind {
            binding.data = item
        }
    }

// Represents the Value item behavior.
fun valueDelegate() =
    adapterDelegateViewBinding<SettingsItem.Value<*>, SettingsItem, SettingsItemValueBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemValueBinding.inflate(layoutInflater, root, false)
        },
    ) {
        binding.root.setOnClickListener {
            // The row's action takes the row with its own value type.
            @Suppress("UNCHECKED_CAST")
            val row = item as SettingsItem.Value<Any?>
            row.action.invoke(row)
        }
        bind {
            binding.data = item
        }
    }

// Represents the Switch item behavior.
fun switchDelegate() =
    adapterDelegateViewBinding<SettingsItem.Switch, SettingsItem, SettingsItemSwitchBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemSwitchBinding.inflate(layoutInflater, root, false)
        },
    ) {
        binding.root.setOnClickListener {
            // The switch view is passed along so the action can read or change its state; this
            // listener covers taps anywhere on the row.
            item.action.invoke(item, binding.switchValue)
        }
        // Payloads, when present, must be Bundles: each one is hard-cast and applied in order.
        bind { payloads ->
            if (payloads.isEmpty()) {
                binding.data = item
                // setOnClickListener above makes the root clickable, and this later assignment
                // overrides it, so a disabled row ignores taps.
                binding.root.isClickable = item.enabled
                binding.icon.setSwitchIcon(item.icon, item.modeIcon, item.iconUrl)
            } else {
                payloads.forEach { payload ->
                    val bundle = payload as Bundle
                    // Only the first matching key is applied. A bundle with both keys updates the
                    // checked state and leaves the enabled state unchanged.
                    when {
                        bundle.containsKey("SWITCH_VALUE_CHANGED") ->
                            binding.switchValue.isChecked = bundle.getBoolean("SWITCH_VALUE_CHANGED")

                        bundle.containsKey("SWITCH_ENABLED") -> {
                            val enabled = bundle.getBoolean("SWITCH_ENABLED")
                            binding.switchValue.isEnabled = enabled
                            // Keeps row taps in step with the switch, for the same reason as the full
                            // bind.
                            binding.root.isClickable = enabled
                        }
                    }
                }
            }
        }
    }

// Represents the Value item with icon behavior.
fun iconValueDelegate() =
    adapterDelegateViewBinding<SettingsItem.IconValue, SettingsItem, SettingsItemIconValueBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemIconValueBinding.inflate(layoutInflater, root, false)
        },
    ) {
        // The row and its image take separate actions: this one handles the row, the next one
        // handles the icon.
        binding.actionClick.setOnClickListener {
            item.clickAction.invoke(item)
        }
        binding.imageClick.setOnClickListener {
            item.iconAction.invoke(item)
        }
        bind {
            binding.data = item

            // Tag the image with the name of the icon resource it shows
            binding.imageDescription.tag = context.resources.getResourceName(item.icon)
            // getResourceName above throws if item.icon is not a valid resource id. The drawable
            // is resolved with the view's context, so themed attributes follow the view's theme.
            binding.imageDescription.setImageDrawable(ContextCompat.getDrawable(binding.root.context, item.icon))
        }
    }

// Represents the Value item with switch behavior.
fun switchValueDelegate() =
    adapterDelegateViewBinding<SettingsItem.SwitchValue, SettingsItem, SettingsItemSwitchValueBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemSwitchValueBinding.inflate(layoutInflater, root, false)
        },
    ) {
        binding.actionClick.setOnClickListener {
            item.clickAction.invoke(item)
        }
        binding.switchClick.setOnClickListener {
            item.switchAction.invoke(item, binding.switchValue)
        }
        // Unlike switchDelegate, an enabled change here touches only the switch, and the row stays
        // clickable through its own listeners.
        bind { payloads ->
            if (payloads.isEmpty()) {
                binding.data = item
                // No URL is passed, so a row with neither a mode icon nor an icon hides its image.
                binding.icon.setSwitchIcon(item.icon, item.modeIcon, null)
            } else {
                payloads.forEach { payload ->
                    val bundle = payload as Bundle
                    when {
                        bundle.containsKey("SWITCH_VALUE_CHANGED") -> {
                            binding.switchValue.isChecked =
                                bundle.getBoolean("SWITCH_VALUE_CHANGED")
                        }

                        bundle.containsKey("SWITCH_ENABLED") -> {
                            binding.switchValue.isEnabled = bundle.getBoolean("SWITCH_ENABLED")
                        }
                    }
                }
            }
        }
    }

// Represents the SeekBar item behavior.
fun seekBarDelegate() =
    adapterDelegateViewBinding<SettingsItem.SeekBar, SettingsItem, SettingsItemSeekBarBinding>(
        { layoutInflater: LayoutInflater, root: ViewGroup ->
            SettingsItemSeekBarBinding.inflate(layoutInflater, root, false)
        },
    ) {
        // Attached once per view holder; `item` is read when progress changes, so the current
        // item's stepper is used.
        binding.seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Reports the chosen value, scaled back by the stepper
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress set by code, for example through data binding or by changing max,
                    // does not trigger the action. Example: stepper 5, user drags to progress 3,
                    // and the action receives 15.
                    if (fromUser) {
                        item.trackingDone(progress * item.stepper)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
            },
        )
        bind {
            binding.data = item
            // Integer division turns the range into step counts. Example: max 100 with stepper 5
            // gives 20 steps; max 102 also gives 20, so the top value reported is 100. stepper
            // must be greater than zero.
            binding.seekBar.max = item.max / item.stepper
        }
    }

private fun ImageView.setSwitchIcon(icon: SettingsItem.Icon?, modeIcon: Modes?, iconUrl: String?) {
    // Precedence is mode icon, then resource icon, then URL, and the view is hidden only when none
    // of them is set.
    when {
        modeIcon != null -> {
            isVisible = true
            setImageDrawable(
                modeIcon.getDrawableCircle(context),
            )
        }
        icon != null -> {
            isVisible = true
            setImageDrawable(icon.getDrawable(context))
        }
        else -> {
            // The load task is non-null exactly when a URL is present, which is what the
            // visibility check below relies on.
            val task: Disposable? = iconUrl?.let { url ->
                isVisible = true
                load(url) {
                    // With null fallback and error drawables, a null or failed load leaves the
                    // view empty but still visible.
                    fallback(null)
                    error(null)
                }
            }
            if (task == null) {
                // isVisible false means GONE, so the row's layout closes up the space the icon
                // would take.
                isVisible = false
            }
        }
    }
}
