package com.eltenix.analytics.internal.validator

/**
 * A validated post to a social network.
 */
data class SocialNetworkPostData(val network: String, val text: String)
