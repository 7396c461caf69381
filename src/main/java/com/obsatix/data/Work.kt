/*
 * One Facebook work entry, naming its employer as a graph object.
 */
package com.obsatix.data

import com.facebook.model.GraphObject

interface Work : GraphObject {
    val employer: Named?
}
