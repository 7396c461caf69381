/*
 * Holds one social-network contact entry that SocialHolder shows.
 */
package com.obsatix.ui.adapters

import com.obsatix.data.Type

data class SocialInfo(
    val type: Type,
    val handle: String,
    val network: String
) : ContactInfo(2)
