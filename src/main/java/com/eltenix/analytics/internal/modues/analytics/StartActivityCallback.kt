/*
 * Tells the core an activity started; before initialization it does nothing and logs nothing.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class StartActivityCallback(private val facade: AnalyticsFacade): () -> Unit{
    override fun invoke() {
        facade.coreService?.startActivity()
    }
}
