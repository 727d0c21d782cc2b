package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * CurrencyAccrualScheduler - обработчик срабатывания таймера начисления виртуальной валюты.
 *
 * При каждом срабатывании ставит во входящую очередь задачу, которая
 * вызывает метод accrueCurrency в AnalyticsModule.
 *
 * @property module Ссылка на AnalyticsModule для вызова метода начисления валюты
 */
internal class CurrencyAccrualScheduler(
    private val module: AnalyticsModule
): Function0<Unit> {

    /**
     * Основной метод выполнения задачи.
     * Вызывается при срабатывании таймера.
     */
    override fun invoke() {
        // Accrual is not done on the timer thread. It is queued so it runs in order with other
        // incoming tasks.
        QueueManager.runIncoming {
            Logger.debug("Currency accrual timer tick")
            module.accrueCurrency()
        }
    }
}
