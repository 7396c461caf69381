package com.obsatix.ui.adapters

/**
 * Entries default to non-geo with id 3; geo turns on the address tap and long-press actions.
 * Equal when type, value and geo are, so distinct() drops repeated entries.
 */
open class BasicInfo(val type: String,
                          val value: String,
                          val geo: Boolean = false,
                          id: Int = 3) : ContactInfo(id) {
    override fun equals(other: Any?) = other is BasicInfo && type == other.type && value == other.value && geo == other.geo
    override fun hashCode() = (type + value + geo).hashCode()
}
