package com.obsatix.data

/**
 * An enum stored in Parse as the string value() gives, not as its name.
 */
interface ValueEnum<T> {
    /**
     * Must be unique within its enum so that a stored string maps back to one constant.
     */
    fun value(): String
}
