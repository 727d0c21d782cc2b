package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * ConfigReceiver - обработчик получения конфигурации аналитики.
 *
 * Функциональность:
 * 1. Получает конфигурацию.
 * 2. Применяет конфигурацию к модулю аналитики.
 * 3. Проверяет необходимость удаления данных пользователей.
 * 4. Сбрасывает историю восстановления при необходимости.
 * 5. Сбрасывает таймеры.
 *
 * @param module Ссылка на AnalyticsModule для выполнения операций.
 *
 * @see ConfigEntry Модель данных конфигурации.
 * @see QueueManager Используется для выполнения операций во входящей очереди.
 */
internal class ConfigReceiver(
    private val module: AnalyticsModule,
) : (ConfigEntry) -> Unit {

    /**
     * Обрабатывает полученную конфигурацию.
     *
     * @param config Объект с новыми параметрами конфигурации.
     *
     * Порядок выполнения:
     * 1. Проверяет необходимость сброса истории.
     * 2. Применяет конфигурацию к настройкам модуля.
     * 3. Проверяет необходимость удаления данных пользователей.
     * 4. Сбрасывает историю при необходимости.
     * 5. Сбрасывает таймеры.
     */
    override fun invoke(config: ConfigEntry) {
        // The whole sequence runs as one task on the incoming queue, so other queued module work
        // cannot interleave between its steps.
        QueueManager.runIncoming {
            // This is read before applyConfig so the check sees the settings as they were before
            // this config is applied.
            val needResetHistory = module.restoreHistory.isHistoryNeedReset(config)

            module.settings.applyConfig(config)

            if (module.settings.checkIfNeedRemoveUsersData(config)) {
                // Only inactive users are removed here.
                module.removeUsers(module.users.getInactiveUsers())
            }

            if (needResetHistory) {
                module.restoreHistory.resetHistoryMark()
            }

            // Timers are reset on every config, whatever the checks above decided.
            module.timers.resetTimers()
        }
    }
}
