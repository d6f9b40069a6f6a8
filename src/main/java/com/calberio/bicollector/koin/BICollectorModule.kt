/*
 * Registers the BI tag delegate under the "BIDelegate" name that SDKTagManager looks up. It is
 * built only for a network whose options enable BI (ENABLE_BI = 1); otherwise the lookup fails and
 * the manager tags without BI.
 */
package com.calberio.bicollector.koin

import com.calberio.bicollector.BIDelegate
import com.calberio.bicollector.extensions.hasBI
import com.calberio.bicollector.usecases.SendTagsBIUseCase
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagDelegate
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val biCollectorModule = module {
    single<SDKTagDelegate>(named("BIDelegate")) {
        check(get<AppNetworkManager>().hasBI()) { "BI is not enabled on this network" }
        BIDelegate(
            context = androidContext(),
            sendTagsBILocal = SendTagsBIUseCase(get()),
            defaultSDKTagDelegate = get(),
            prefs = get(),
            workManager = get(),
        )
    }
}
