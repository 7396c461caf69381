package com.obsatix.data

import com.obsatix.utils.notEmpty
import com.parse.ParseClassName
import com.parse.ParseObject
import kotlin.reflect.KProperty

// This means that the reference KBPhone means elements in the parse table KBPhone
@ParseClassName("KBPhone")
class KPhone : ParseObject(), ReferenceParseObject {
    /**
     * Assigning phoneNumber also rewrites active from getNotEmpty, so clearing the number
     * deactivates the row; set active after the number to override.
     */
    var phoneNumber by object : StringField("phoneNumber") {
        override fun setValue(thisRef: ParseObject, prop: KProperty<*>, value: String?) {
            super.setValue(thisRef, prop, value)
            // active follows whether the value is non-empty
            active = value.notEmpty
        }
    }
    var active by BoolField("active")

    var phoneType: Type? by EnumField(null, Type::class.java, null, Type.values())
    /**
     * numberType is stored separately from phoneType, each with a null default.
     */
    var numberType: NumberType? by EnumField(null, NumberType::class.java, null, NumberType.values())
    override var userID by StringField("userID")

    /**
     * Output is class name, number length, then the number.
     */
    override fun toString(): String {
        return "$className ${phoneNumber?.length} $phoneNumber"
    }
}
