/*
 * The address line of an around-me detail card: the address shown under the header, and its copy
 * button, which puts the address on the clipboard and says so. Without an address both are hidden.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.core.view.isVisible
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.homearoundme.R

internal fun AroundMeDetailViewProviderViewBinding.showAddress(address: String?) {
    val shown = address?.takeIf { it.isNotBlank() }
    stopAreaAddress.isVisible = shown != null
    stopAreaAddressCopy.isVisible = shown != null
    stopAreaAddress.text = shown
    stopAreaAddressCopy.setOnClickListener {
        val context = it.context
        context.getSystemService(ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.around_me_address), shown))
        Toast.makeText(context, R.string.around_me_address_copied, Toast.LENGTH_SHORT).show()
    }
}
