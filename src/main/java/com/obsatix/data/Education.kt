package com.obsatix.data

import com.facebook.model.GraphObject

/**
 * One entry of the Facebook education list: type is e.g. "High School" or "College".
 */
interface Education : GraphObject {
    /**
     * Nullable, because an entry may come without a type.
     */
    val type: String?
    val school: Named?
}
