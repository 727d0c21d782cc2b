package com.eltenix.analytics.internal.modues.analytics

internal class UpdateBackgroundTimeAction(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        // module.analyticsCore is used without a null check, unlike the facade-based actions.
        module.analyticsCore.getActivityService().updateLastBackgroundTime()
    }
}
