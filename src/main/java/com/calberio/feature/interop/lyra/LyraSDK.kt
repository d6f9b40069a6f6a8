package com.calberio.feature.interop.lyra

import android.app.Activity
import androidx.fragment.app.FragmentActivity

public interface LyraSDK {
    public val version: Int

    public fun init(activity: Activity, address: String)

    public fun processPayment(
        activity: FragmentActivity,
        formToken: String,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    )
}
