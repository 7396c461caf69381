/*
 * Base for property delegates tied to one named ParseObject field: subclasses supply the read, and
 * this class supplies the shared write.
 */
package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

public abstract class ParseField<T>(open val fieldName: String?) {
    public open operator fun setValue(thisRef: ParseObject, prop: KProperty<*>, value: T) {
        // A non-null value is stored under the field name; null clears the field instead of
        // storing null.
        if (value != null) {
            thisRef.put(fieldName, value)
        } else {
            // Checking has first means setting an absent field to null makes no remove call.
            if (thisRef.has(fieldName)) {
                thisRef.remove(fieldName)
            }
        }
    }

    public abstract operator fun getValue(thisRef: ParseObject, prop: KProperty<*>): T
}
