/*
 * Shows the current user's pending friend requests in a list and lets them accept one, decline
 * one, or open the sender's limited contact view. A ParseQueryAdapter loads the rows, and each row
 * wires its own buttons. Accepting takes two steps: the row's button starts AccessLevelActivity
 * for a result and stores the request in pendingRequest, then onActivityResult passes the chosen
 * items to acceptFriendRequest. Both accepting and declining reload the adapter when they succeed,
 * so the handled request drops out of the pending list.
 */
package com.obsatix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.obsatix.ActivityStarter
import com.obsatix.IntentBuilder
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KSocial
import com.obsatix.data.Status
import com.obsatix.helpers.ParseHelper
import com.obsatix.helpers.getCurrentUser
import com.obsatix.helpers.saveRx
import com.obsatix.utils.ViewProvider
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.obsatix.utils.plusAssign
import com.obsatix.utils.toast
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseQueryAdapter
import kotlin.properties.Delegates

class NotificationsActivity : BaseActivity() {

    val listView: ListView by inject(R.id.listView)
    var adapter: ParseQueryAdapter<FriendRequest> by Delegates.notNull()

    companion object {
        // Request code used when opening AccessLevelActivity to accept a request
        private var ACCESS_LEVEL_REQUEST = 17

        // Lives in the companion, so it is shared by all instances of this activity. Reading it
        // before any accept tap throws IllegalStateException.
        private var pendingRequest: FriendRequest by Delegates.notNull()

        val klass: Class<NotificationsActivity> = NotificationsActivity::class.java
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // Matches requests sent to the current user whose status is pending. Including both user
        // pointers lets getItemView read fromUser.fullName and the object ids without a separate
        // fetch.
        val factory = ParseQueryAdapter.QueryFactory<FriendRequest> {
            ParseQuery.getQuery(FriendRequest::class.java).whereEqualTo("toUser", getCurrentUser())
                .whereEqualTo("status", Status.PENDING.value())
                .apply {
                    include("fromUser")
                    include("toUser")
                }
        }

        adapter = object : ParseQueryAdapter<FriendRequest>(this, factory) {
            override fun getItemView(f: FriendRequest, v: View?, parent: ViewGroup?): View? {
                // A fresh row is inflated on every call and v is not reused; it is then passed to
                // the base adapter's getItemView before the Holder binds it.
                val view = View.inflate(context, R.layout.listitem_notification, null)
                super.getItemView(f, view, parent)
                val h = Holder(view)
                h.profilePicture.setUser(f.fromUser)
                h.text.text = f.fromUser.fullName

                // The request is stored after the intent is started. onActivityResult reads it
                // later, so a tap on another row before the result returns replaces it.
                h.acceptBtn += {
                    IntentBuilder(ActivityStarter(this@NotificationsActivity),
                        Intent(this@NotificationsActivity, AccessLevelActivity::class.java))
                        .extra(AccessLevelActivity.EXTRA_USER_TO, f.toUser.objectId)
                        .startForResult(ACCESS_LEVEL_REQUEST)
                    pendingRequest = f
                }
                h.declineBtn += { declineFriendRequest(f) }
                // Tapping the row itself opens ContactLimitedActivity with the sender's object id
                // under the "userId" extra.
                h.view += {
                    IntentBuilder(ActivityStarter(this@NotificationsActivity),
                        Intent(this@NotificationsActivity, ContactLimitedActivity::class.java))
                        .extra("userId", f.fromUser.objectId)
                        .start()
                }

                return view
            }

        }
        listView.adapter = adapter
    }

    private fun declineFriendRequest(f: FriendRequest) {
        val progress = IndeterminateProgress(this)
        // The progress indicator is hidden when the subscription ends; errors are only logged, and
        // the list is not reloaded on failure.
        ParseHelper.markFriendRequestBetweenTwoUsersAsRejected(f.fromUser, f.toUser).async2ui(this)
            .doOnUnsubscribe { progress.hide() }
            .subscribe({
                toast(R.string.request_rejected)

                adapter.loadObjects()
            }, { logger(it) })
    }

    private fun acceptFriendRequest(info: ArrayList<AccessLevelActivity.Info>) {
        val pushMsg = getString(R.string.push_accept_friend_request).format(getCurrentUser().firstName)
        val progress = IndeterminateProgress(this)


        // First accepts the request using the contact lists stored on it, with null lists passed
        // as empty.
        ParseHelper.acceptFriendRequestAsOther(pendingRequest, pendingRequest.fromUser, getCurrentUser(),
            pendingRequest.addresses.orEmpty(),
            pendingRequest.emails.orEmpty(),
            pendingRequest.phones.orEmpty(),
            pendingRequest.socials.orEmpty())
            .flatMap {
                val fromCurrent = Friendship()
                fromCurrent.fromUser = getCurrentUser()
                fromCurrent.toUser = pendingRequest.fromUser
                // Each selected item becomes an unfetched pointer of its type. For example, two
                // EMAIL entries and one PHONE entry give two email pointers and one phone pointer,
                // and empty social and address lists.
                fromCurrent.emails =
                    info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.EMAIL }.map {
                        ParseObject.createWithoutData(KEmail::class.java, it.objectId)
                    }
                fromCurrent.phones =
                    info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.PHONE }.map {
                        ParseObject.createWithoutData(KPhone::class.java, it.objectId)
                    }
                fromCurrent.socials =
                    info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.SOCIAL }.map {
                        ParseObject.createWithoutData(KSocial::class.java, it.objectId)
                    }
                fromCurrent.addresses =
                    info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.ADDRESS }.map {
                        ParseObject.createWithoutData(KAddress::class.java, it.objectId)
                    }

                // The ACL is set before saving so that the save stores it.
                fromCurrent.updateACL()
                fromCurrent.saveRx()
            }
            .flatMap { ParseHelper.sendPushToUser(getCurrentUser(), it.toUser, pushMsg) }
            .async2ui(this)
            .doOnUnsubscribe { progress.hide() }
            .subscribe({
                toast(R.string.request_accepted)
                adapter.loadObjects()
            }, { logger(it) })

    }


    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled result, is ignored, which leaves the request
        // pending. When the result is OK, data must be non-null or the !! throws.
        if (requestCode == ACCESS_LEVEL_REQUEST && resultCode == Activity.RESULT_OK) {
            val info =
                data!!.getSerializableExtra(AccessLevelActivity.EXTRA_SELECTED) as ArrayList<AccessLevelActivity.Info>
            acceptFriendRequest(info)
        }
    }

    /**
     * Looks up one notification row's views by id, for getItemView to bind.
     */
    class Holder(view: View) : ViewProvider(view) {
        val text: TextView by inject(android.R.id.text1)
        val acceptBtn: Button by inject(R.id.acceptBtn)
        val declineBtn: Button by inject(R.id.declineBtn)
        val profilePicture: UserPicture by inject(R.id.profileImage)
    }
}
