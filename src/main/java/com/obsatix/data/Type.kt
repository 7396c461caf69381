/*
 * Whether a detail is personal or work, stored as "Personal" or "Work".
 */
package com.obsatix.data

enum class Type(private val v: String) : ValueEnum<Type> {
    PERSONAL("Personal"),
    WORK("Work");

    override fun value() = v
}
