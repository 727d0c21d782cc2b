package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

/**
 * ReferrerAction - класс для отслеживания реферальных данных пользователя.
 *
 * Этот класс отвечает за обработку и отправку информации о реферальных данных.
 *
 * Основные функции:
 * - Валидация реферальных данных перед отправкой
 * - Проверка наличия исключений для реферальных событий
 * - Отправка валидированных данных через Core Service
 * - Запись ошибки в лог, если SDK не инициализирован
 *
 * @property facade Основной фасад для доступа к сервисам аналитики
 * @property referrerData Карта реферальных свойств и их значений
 */
internal class ReferrerAction(
    private val facade: AnalyticsFacade,
    private val referrerData: Map<DTDReferralProperty, String>
): () -> Unit {

    /**
     * Основной метод выполнения.
     * Вызывается при необходимости отправки реферальных данных.
     */
    override fun invoke() {
        facade.coreService?.apply {
            // A null validation result drops all referral data. The "rf" exclusion is checked only
            // after validation passes.
            ValidatorRules.validateReferrer(referrerData)?.let {
                if (!Validator.isExcluded("rf", null)) {
                    sendReferralProperties(it)
                }
            }
        } ?: facade.logNotInitialized("referrer")
    }
}
