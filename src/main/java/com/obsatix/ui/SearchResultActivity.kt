/*
 * Lists users matching search terms from the intent extras, each paired with the current user's
 * pending friend requests.
 */
package com.obsatix.ui

import com.obsatix.data.KUser
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.L
import com.obsatix.utils.extra
import com.parse.ParseUser

class SearchResultActivity : ConnectActivityBase() {

    companion object {
        var EXTRA_NAME = "EXTRA_NAME"
        var EXTRA_FIELD_VALUE = "EXTRA_PARAM"
        var EXTRA_FIELD_NAME = "EXTRA_TYPE"

        val klass = SearchResultActivity::class.java
    }

    /**
     * Required: searchContacts asserts this is non-null and throws when the extra is absent.
     */
    private val name by extra<String?>(EXTRA_NAME)
    private val fieldValue by extra<String?>(EXTRA_FIELD_VALUE)
    private val fieldName by extra<String?>(EXTRA_FIELD_NAME)

    override val showIndeterminate = false

    /**
     * Fails with a cast error unless the current Parse user is a KUser.
     */
    private val user by lazy(LazyThreadSafetyMode.NONE) { ParseUser.getCurrentUser() as KUser }

    /**
     * Each emission of pending requests starts a new user query, and every user it returns is
     * wrapped together with those requests.
     */
    override fun searchContacts() = user.pendingFriendRequests.flatMap { reqs->
        ParseHelper.queryUsersByName(name!!, fieldValue, fieldName)
            .doOnNext { L.i(it.fullName) }
            .map { ConnectActivityBase.ConnectInfo.create(it, reqs) }
    }

}
