/*
 * Maps a Parse "ATBAddress" object onto typed Kotlin properties through field delegates, and
 * derives emptiness checks and a display string from the street, city, state and zip values.
 */
package com.obsatix.data

import com.obsatix.utils.notEmpty
import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("ATBAddress")
class KAddress : ParseObject(), ReferenceParseObject {
    var city by StringField("city")

    var state by StringField("state")

    var street1 by StringField("street1")

    var zip by StringField("zip")

    var addressType by EnumField(null, Type::class.java, null, Type.values())

    var active by BoolField("active")

    /**
     * True when any of the four text fields has a character; whitespace-only values count, unlike
     * in fullFormatted, which trims them.
     */
    val notEmpty: Boolean
        get() = !city.isNullOrEmpty() or
                !state.isNullOrEmpty() or
                !zip.isNullOrEmpty() or
                !street1.isNullOrEmpty()

    val empty: Boolean get() = !notEmpty

    // Street on the first line, then city, state and zip joined on a second line
    val fullFormatted: String
        get() = (listOfNotNull(street1)
            .map { it.trim() }
            .filter { it.notEmpty } +
                listOfNotNull(city, state, zip)
                    .map { it.trim() }
                    .filter { it.notEmpty }
                    .joinToString())
            .joinToString("\n")

    override var userID by StringField("userID")

    /**
     * The length counts the newline between the street and city lines.
     */
    override fun toString() = "$className ${fullFormatted.length} $fullFormatted"
}
