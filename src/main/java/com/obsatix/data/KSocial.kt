package com.obsatix.data

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A handle on a social network ("facebook", "twitter", ...), personal or work.
 */
@ParseClassName("KBSocial")
class KSocial : ParseObject(), ReferenceParseObject {
    var network by StringField("network")
    var handle by StringField("handle")
    /**
     * Personal or work, stored as the string value() gives.
     */
    var type: Type? by EnumField(null, Type::class.java, null, Type.values())
    var active by BoolField("active")
    /**
     * Names the owning member, and saveUser fills it in on new details.
     */
    override var userID by StringField("userID")
}
