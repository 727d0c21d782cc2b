package com.eltenix.analytics.external.analytics

/**
 * A social network, named as it is reported.
 */
class DTDSocialNetwork(val name: String)
