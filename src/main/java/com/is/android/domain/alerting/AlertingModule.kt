/*
 * Koin definitions of traffic alerting: the process-wide alerting manager, under the interface
 * other features use to make sure the device is a subscriber (favourites sync), and the compat
 * object under the interface the developer settings and the environment switch use.
 */
package com.`is`.android.domain.alerting

import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val alertingModule = module {
    single<AlertingManagerInterop> { AlertingManager.getInstance(androidContext()) }
    // The settings' view of alerting (subscriber id, its removal): the static compat object.
    single<AlertingCompatInterop> { AlertingCompat }
}
