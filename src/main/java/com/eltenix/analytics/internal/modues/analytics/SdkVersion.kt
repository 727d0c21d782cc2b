/*
 * Holds the SDK version as a mutable @JvmField, a plain static field for Java.
 */
package com.eltenix.analytics.internal.modues.analytics

object SdkVersion {
    @JvmField
    var version: String = "2.3.6"
}
