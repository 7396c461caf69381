/*
 * Extends GraphUser with getters for education, email, gender, hometown and work, all nullable;
 * klass exposes this interface's Class.
 */
package com.obsatix.data

import com.facebook.model.GraphUser

interface FBUser : GraphUser {

    fun getEducation(): com.facebook.model.GraphObjectList<Education>?

    fun getEmail(): String?

    fun getGender(): String?

    fun getHometown(): Named?

    fun getWork(): com.facebook.model.GraphObjectList<Work>?

    companion object {

        val klass = FBUser::class.java
    }
}
