/*
 * Declares two durations whose ordinals follow their order: SHORT is 0 and LONG is 1.
 */
package com.obsatix.utils

enum class ToastDuration {
    SHORT,
    LONG
}
