/*
 * Registers a single DefaultFeatureFlagRequester in a Koin module, so every injection of
 * FeatureFlagRequester receives the same instance, created lazily, for the life of the container.
 */
package com.calberio.toggling.koin

import com.calberio.toggling.domain.DefaultFeatureFlagRequester
import com.calberio.toggling.domain.FeatureFlagRequester
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * TogglingModule provides the DI wiring for feature flag dependencies.
 */
@Suppress("RedundantVisibilityModifier", "PublicApiImplicitType")
public val togglingModule: Module = module {
    single<FeatureFlagRequester> { DefaultFeatureFlagRequester() } bind FeatureFlagRequester::class
}
