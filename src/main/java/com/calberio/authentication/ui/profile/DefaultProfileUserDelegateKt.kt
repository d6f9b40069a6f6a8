/*
 * Builds the view-binding adapter delegate that draws a DefaultProfile card inside a list of
 * ProfileCard items. Resource lookups run once per created view holder, while bind fills the text
 * fields and sets each row's visibility for every bound item.
 */
@file:JvmName("DefaultProfileUserDelegateKt")

package com.calberio.authentication.ui.profile

import android.view.View
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.authentication.R
import com.calberio.authentication.databinding.DefaultProfileCardBinding
import com.calberio.model.authentication.data.profile.DefaultProfile
import com.calberio.model.authentication.data.profile.ProfileCard

fun defaultProfileCardDelegate(
    onClickListener: (DefaultProfile) -> Unit
): AdapterDelegate<List<ProfileCard>> = adapterDelegateViewBinding<DefaultProfile, ProfileCard, DefaultProfileCardBinding>(
    { inflater, root -> DefaultProfileCardBinding.inflate(inflater, root, false) }
) {
    // Read once per view holder, not on every bind. A field row shows only when its value is
    // non-empty and its key ("EMAIL", "PHONE", "ADDRESS") is in this array, so a phone number
    // stays hidden if the array lacks "PHONE".
    val editableFields =
        context.resources.getStringArray(R.array.auth_profile_editable_fields)
    val hasEditableAccount = context.resources.getBoolean(R.bool.has_editable_account)
    bind {
        binding.txtItemEmail.text = item.email
        binding.email.visibility =
            if (!item.email.isNullOrEmpty() && "EMAIL" in editableFields) View.VISIBLE else View.GONE
        binding.txtItemPhone.text = item.phone
        binding.phone.visibility =
            if (!item.phone.isNullOrEmpty() && "PHONE" in editableFields) View.VISIBLE else View.GONE
        binding.txtItemAddress.text = item.address?.formatted
        binding.address.visibility =
            if (!item.address?.formatted.isNullOrEmpty() && "ADDRESS" in editableFields) View.VISIBLE else View.GONE
        binding.ivProfileEdit.visibility = if (!hasEditableAccount) View.GONE else View.VISIBLE
        binding.ivProfileEdit.setOnClickListener { onClickListener(item) }
    }
}
