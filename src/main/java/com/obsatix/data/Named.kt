/*
 * A Facebook graph object with an optional name, used for schools and employers.
 */
package com.obsatix.data

import com.facebook.model.GraphObject

interface Named : GraphObject {
    val name: String?
}
