package com.obsatix.data

import com.obsatix.utils.notEmpty
import com.parse.ParseClassName
import com.parse.ParseObject
import kotlin.reflect.KProperty

// This means that the reference KBEmail means elements in the parse table KBEmail
@ParseClassName("KBEmail")
class KEmail : ParseObject(), ReferenceParseObject {
    /**
     * Assigning email also rewrites active, so setting an empty or null address marks the row
     * inactive; an explicit active assignment afterward overrides it.
     */
    var email by object : StringField("email") {
        override fun setValue(thisRef: ParseObject, prop: KProperty<*>, value: String?) {
            super.setValue(thisRef, prop, value)
            // active follows whether the value is non-empty
            active = value.notEmpty
        }
    }
    var emailType: Type? by EnumField(null, Type::class.java, null, Type.values())
    var active by BoolField("active")
    override var userID by StringField("userID")

    /**
     * Prints the Parse class name, the length of email, then the address itself.
     */
    override fun toString(): String {
        return "$className ${email?.length} $email"
    }
}
