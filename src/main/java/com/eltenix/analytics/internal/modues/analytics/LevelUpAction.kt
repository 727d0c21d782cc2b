package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.EventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

/**
 * LevelUpAction - класс для фиксации события достижения нового уровня.
 *
 * Этот класс отвечает за валидацию и отправку события повышения уровня.
 * Включает в себя следующий функционал:
 *
 * 1. Валидация номера уровня и его ресурсов
 * 2. Проверка наличия исключений для событий уровня
 * 3. Отправка события через Core Service
 * 4. Запись ошибки в лог, если SDK не инициализирован
 *
 * @property facade Основной фасад для доступа к сервисам аналитики
 * @property level Номер нового достигнутого уровня
 * @property resources Ресурсы, передаваемые вместе с событием
 */
internal class LevelUpAction(
    private val facade: AnalyticsFacade,
    private val level: Int,
    private val resources: Map<String, Long>
): () -> Unit {

    /**
     * Основной метод выполнения.
     * Вызывается при необходимости отправки события получения уровня.
     */
    override fun invoke() {
        // With no core service only the error is logged, and nothing is sent.
        facade.coreService?.apply {
            // Validation runs before the "lu" exclusion check. A null result means the event is
            // dropped.
            val parameters = ValidatorRules.validateLevelUp(level, EventParameters(resources))
            if (!Validator.isExcluded("lu", null) && parameters != null) {
                sendLevelUp(level = level, resources = parameters)
            }
        } ?: facade.logNotInitialized("levelUp")
    }
}
