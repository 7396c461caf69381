/*
 * Shows a contact opened by user id and offers menu actions to block, unblock or disconnect them.
 * The user is fetched by a deferred query and cached, so every menu action reuses one result. Each
 * action passes the current Parse user and that contact to a helper. On success it shows a toast
 * and closes the screen; on failure it only logs the error.
 */
package com.obsatix.ui

import com.obsatix.R
import com.obsatix.annotated.OptionsItem
import com.obsatix.annotated.OptionsMenu
import com.obsatix.async2ui
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.extra
import com.obsatix.utils.logger
import com.obsatix.utils.toast
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

@OptionsMenu(res = R.menu.blocked_contact_info)
class ContactBlockedActivity : ContactActivity() {
    val userId: String by extra()

    /**
     * The query runs at first subscription and reads userId then; cache() replays the fetched
     * user, or its error, to later subscribers.
     */
    override val user = defer { ParseQuery.getQuery(KUser::class.java).whereEqualTo("objectId", userId).first.asObservable() }.async2ui(this).cache()

    /**
     * Opened with a user id only, with no friendship id to look up, so no friendship is delivered
     * and the shared sections stay hidden.
     */
    override val friendship by lazy { Observable.empty<Friendship>() }

    @OptionsItem(res = R.id.action_block)
    fun block() = user.flatMap { ParseHelper.blockUser(ParseUser.getCurrentUser(), it) }.async2ui(this).subscribe({
        toast(R.string.user_blocked)
        finish()
    }, { logger(it) })

    @OptionsItem(res = R.id.action_unblock)
    fun unblock() = user.flatMap { ParseHelper.unblockUser(ParseUser.getCurrentUser(), it) }.async2ui(this).subscribe({
        toast(R.string.user_unblocked)
        finish()
    }, { logger(it) })

    @OptionsItem(res = R.id.action_disconnect)
    fun remove() = user.flatMap { ParseHelper.disconnectRelationship(ParseUser.getCurrentUser(), it) }.async2ui(this).subscribe({
        toast(R.string.contact_removed)
        finish()
    }, { logger(it) })

}
