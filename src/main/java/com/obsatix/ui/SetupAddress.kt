package com.obsatix.ui

import com.obsatix.rem

/**
 * Turns an empty address field into null.
 */
internal object SetupAddress : (String) -> String?{
    // null for an empty string, otherwise the string itself
    override fun invoke(p1: String): String? =
            p1.isEmpty() % (null as String?) / p1
}
