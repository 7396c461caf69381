package com.obsatix.data

// The values are the ones Facebook sends for gender.
enum class Gender(private val v: String) : ValueEnum<Gender> {
    FEMALE("female"),
    MALE("male");

    /**
     * This is the string Parse stores, so renaming a constant does not change saved rows.
     */
    override fun value() = v
}
