package com.obsatix.data

import com.obsatix.utils.notEmpty
import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Parse maps this class to the "ATBAddress" class name, so that string must match the stored class
 * and not the Kotlin name.
 */
@ParseClassName("ATBAddress")
class KAddress : ParseObject(), ReferenceParseObject {
    private val cityDelegate = StringField("city")
    var city by cityDelegate

    private val stateDelegate = StringField("state")
    var state by stateDelegate

    private val street1Delegate = StringField("street1")
    var street1 by street1Delegate

    private val zipDelegate = StringField("zip")
    var zip by zipDelegate

    /**
     * Built with a null key, unlike the other fields that name their column.
     */
    private val addressTypeDelegate = EnumField(null, Type::class.java, null, Type.values())
    var addressType by addressTypeDelegate

    private val activeDelegate = BoolField("active")
    var active by activeDelegate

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

    private val userIDDelegate = StringField("userID")
    override var userID by userIDDelegate

    /**
     * Prints the class name, the formatted text's length, then the text, e.g. "ATBAddress 14 1
     * Main St\nOslo".
     */
    override fun toString() = "$className ${fullFormatted.length} $fullFormatted"
}
