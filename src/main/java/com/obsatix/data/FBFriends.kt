/*
 * Typed view of a Graph object whose data list holds users; klass exposes this interface's Class.
 */
package com.obsatix.data

import com.facebook.model.GraphObject
import com.facebook.model.GraphUser

interface FBFriends : GraphObject {

    fun getData(): com.facebook.model.GraphObjectList<GraphUser>

    companion object {

        val klass = FBFriends::class.java
    }
}
