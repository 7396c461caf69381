package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

/**
 * Reads a user pointer; the user must be set, as the property is not nullable.
 */
class UserField(override val fieldName: String) : ParseField<KUser>(fieldName) {
    /**
     * An unset pointer makes this cast throw, because null is not a KUser.
     */
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): KUser = thisRef.getParseUser(fieldName) as KUser
}
