/*
 * Registers with Koin a single `MixpanelDelegate?` under the "MixpanelDelegate" qualifier, also
 * bound to `SDKTagDelegate`. The instance is built from the `mixpanel_token` string resource, with
 * its tag delegate, context, user use case, dispatchers and preferences taken from the same Koin
 * graph.
 */
package com.calberio.mixpanelcollector.koin

import android.content.Context
import android.content.SharedPreferences
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.mixpanelcollector.MixpanelDelegate
import com.calberio.mixpanelcollector.R
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

val mixPanelCollectorModule = module {
  // No delegate is provided when the Mixpanel token is blank
  single<MixpanelDelegate?>(named("MixpanelDelegate")) {
    val mixpanelToken = androidContext().getString(R.string.mixpanel_token)

    // `takeIf` only gates on the token and ignores its receiver, so the dependencies below are
    // resolved only for a non-blank token; a whitespace-only token also gives null.
    takeIf { mixpanelToken.isNotBlank() }
      ?.let {
        MixpanelDelegate(
          mixpanelToken = mixpanelToken,
          defaultTaggingDelegate = get<DefaultSDKTagDelegate>(),
          context = get<Context>(),
          getUserUseCase = get<GetUserUseCase>(),
          dispatcherProvider = get<CoroutinesDispatcherProvider>(),
          sharedPreferences = get<SharedPreferences>()
        )
      }
  } binds arrayOf(SDKTagDelegate::class)
}
