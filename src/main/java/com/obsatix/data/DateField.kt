/*
 * Property delegate reading fieldName from the Parse object with getDate, as a nullable Date.
 */
package com.obsatix.data

import com.parse.ParseObject
import java.util.Date
import kotlin.reflect.KProperty

class DateField(override val fieldName: String) : ParseField<Date?>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): Date? = thisRef.getDate(fieldName)
}
