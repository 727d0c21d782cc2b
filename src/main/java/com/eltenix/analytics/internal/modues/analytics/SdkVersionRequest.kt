package com.eltenix.analytics.internal.modues.analytics

/**
 * Внутренний класс для получения версии SDK
 * Получает версию SDK и передает её в callback
 */
internal class SdkVersionRequest(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
): Function0<Unit> {
    /**
     * With no core service the callback still runs, with an empty string, before the error is
     * logged, so every caller gets exactly one answer.
     */
    override fun invoke() {
        facade.coreService?.apply {
            callback(SdkVersion.version)
        } ?: run {
            callback("")
            facade.logNotInitialized("getSDKVersion")
        }
    }
}
