/*
 * The kind of a phone number, stored in Parse as "Mobile" or "Landline".
 */
package com.obsatix.data

enum class NumberType(private val v: String) : ValueEnum<NumberType> {
    MOBILE("Mobile"),
    LANDLINE("Landline");

    override fun value() = v
}
