package com.obsatix.ui.adapters

/**
 * Entries default to non-geo with id 3; geo turns on the address tap and long-press actions.
 */
data open class BasicInfo(val type: String,
                          val value: String,
                          val geo: Boolean = false,
                          id: Int = 3) : ContactInfo(id)
