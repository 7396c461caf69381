/*
 * Builds a stream of suggested connections for the current user from Facebook friends, device
 * contact emails and device phone numbers. It first collects the ids of existing friends and then
 * fetches pending friend requests. Matches from the three lookups are tagged with those requests,
 * and anyone already a friend is dropped.
 */
package com.obsatix.ui

import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import com.obsatix.flatten
import com.obsatix.helpers.ContactsHelper
import com.obsatix.helpers.FacebookHelper
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.L
import com.parse.ParseUser
import rx.Observable

class ConnectActivity : ConnectActivityBase() {
    companion object {
        @JvmField val klass = ConnectActivity::class.java
    }

    /**
     * The cast requires the current Parse user to be a KUser when first read.
     */
    private val user : KUser by lazy { ParseUser.getCurrentUser() as KUser }

    override val showIndeterminate: Boolean = false

    override fun searchContacts(): Observable<ConnectActivityBase.ConnectInfo> {
        // Friends are read locally and reduced to one list of fromUser ids for the final filter.
        return user.getFriends(false, ExtractPolicy.LOCAL).flatten().map { it.fromUser.objectId }.toList()
                .flatMap {
                    userFriendList ->
                    user.pendingFriendRequests.flatMap {
                        pendingFriendRequests ->

                        val fb = FacebookHelper.getFriends()
                                .map { it.id }
                                .toList().flatMap { ParseHelper.queryUsersByFacebook(it) }
                                .map { ConnectActivityBase.ConnectInfo.create(it, pendingFriendRequests) }
                                .doOnError { L.w(it) }
                                .onErrorResumeNext(Observable.empty()) // FB friends might fail and thats ok
                        val c = ContactsHelper.getContactsEmails(this).toList().flatMap {
                        ParseHelper.queryUsersByEmails(it) }.map { ConnectActivityBase.ConnectInfo.create(it, pendingFriendRequests) }
                        // Strips every non-digit, so "(555) 123-4567" becomes "5551234567" before
                        // querying.
                        val ph = ContactsHelper.getContactsPhones(this).map { it.replace("[^\\d]".toRegex(), "") }.toList().flatMap {
                        ParseHelper.queryUsersByPhones(it) }.map { ConnectActivityBase.ConnectInfo.create(it, pendingFriendRequests) }

                        // A failing email or phone lookup does not cut off results from the other
                        // sources, and its error arrives once they finish.
                        Observable.mergeDelayError(fb, c, ph)
                    }.filter { !userFriendList.contains(it.user.objectId) }
                }
    }
}
