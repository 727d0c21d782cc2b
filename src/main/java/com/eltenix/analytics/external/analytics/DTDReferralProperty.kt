/*
 * Each constant's name, lowercased, becomes a field of the referral event, such as campaign.
 */
package com.eltenix.analytics.external.analytics

/**
 * The properties of a referral that an app can report.
 */
enum class DTDReferralProperty {
    Source, Medium, Campaign, Content, Term
}
