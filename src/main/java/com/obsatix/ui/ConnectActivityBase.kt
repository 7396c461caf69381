/*
 * Hosts a contact list where the user can send friend requests. onCreate gets the RxFragment
 * through rxService, adds a ConnectFragment on first creation only, and puts a progress widget in
 * the action bar. The fragment reaches the activity through the Callbacks cast in onAttach and
 * subscribes to rxFragment.searchContacts. Each distinct user goes into an adapter kept sorted by
 * name. Choosing connect opens AccessLevelActivity, and its OK result builds a pending
 * FriendRequest, saves it, pushes a notice, and marks the matching rows.
 */
package com.obsatix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.obsatix.FragmentStarter
import com.obsatix.IntentBuilder
import com.obsatix.Prefs
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.rxService
import com.obsatix.data.FriendRequest
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KSocial
import com.obsatix.data.KUser
import com.obsatix.data.Status
import com.obsatix.helpers.ParseHelper
import com.obsatix.helpers.currentUser
import com.obsatix.helpers.saveRx
import com.obsatix.utils.L
import com.obsatix.utils.inject
import com.obsatix.utils.invisible
import com.obsatix.utils.logger
import com.obsatix.utils.plusAssign
import com.obsatix.utils.preferences
import com.obsatix.utils.visible
import com.devspark.progressfragment.ProgressFragment
import com.parse.ParseObject
import java.util.Collections
import rx.Observable
import rx.functions.Func1
import rx.subjects.PublishSubject

abstract class ConnectActivityBase: BaseActivity(), Callbacks {
    private val prefs: Prefs by preferences()

    override lateinit var rxFragment: RxFragment

    /**
     * Inflated with no parent, so onCreate must supply the ActionBar layout params when it sets
     * this as the custom view.
     */
    override val progressBar: View by lazy { layoutInflater.inflate(R.layout.widget_actionbar_progress, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuse the retained RxFragment if present, otherwise create and attach a new one
        rxFragment = rxService({ RxFragment() })

        // On recreation the fragment manager restores the existing ConnectFragment, so adding one
        // here again would stack a second copy.
        if(savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ConnectFragment())
                    .commit()
        }

        // WRAP_CONTENT width with full height and right gravity pins the widget to the right end
        // of the bar. supportActionBar!! throws if the theme provides no action bar.
        val params = ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(progressBar, params)
    }

    abstract val showIndeterminate: Boolean

    //Activities and Fragments
    class ConnectFragment: ProgressFragment(){
        private val stickyList by inject<RecyclerView>(R.id.listView)
        private val adapter by lazy { ConnectInfoAdapter() }
        /**
         * Emits once when the view is torn down so that takeUntil ends the search subscription
         * before the list and progress views go away.
         */
        private val onDestroyView = PublishSubject.create<Unit>()

        private lateinit var callbacks: Callbacks

        override fun onAttach(activity: Activity) {
            super.onAttach(activity)
            // Throws ClassCastException if the host activity does not implement Callbacks, and
            // onActivityCreated relies on this being set first.
            callbacks = activity as Callbacks
        }

        override fun onDestroyView() {
            // Emitted before super so the stream stops while the views still exist.
            onDestroyView.onNext(Unit)
            super.onDestroyView()
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            setContentView(R.layout.activity_connect)
            setEmptyText(R.string.emptyConnectContacts)
            // Keeps the loading state visible until the first contact arrives or the stream ends.
            setContentShown(false)

            stickyList.layoutManager = LinearLayoutManager(activity)
            stickyList.adapter = adapter

            // distinct drops any later item whose user equals an earlier one's. Each item shows
            // the list and the progress widget. An error is logged and then handled like
            // completion, so both paths hide progress and may show the empty text.
            callbacks.rxFragment.searchContacts!!.distinct(ConnectInfo::user).takeUntil(onDestroyView).
                        doOnNext { setContentShown(true); callbacks.progressBar.visible() }.
                        subscribe({ adapter.add(it) }, { L.e(it); finishLoad() }, { finishLoad() }
                )
        }

        private fun finishLoad() {
            callbacks.progressBar.invisible()
            setContentShown(true)
            // Shows the emptyConnectContacts text only when the stream finished without adding a
            // single row.
            setContentEmpty(adapter.itemCount == 0)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Any other request code, or a cancelled result, is ignored. data!! assumes an OK
            // result always carries both extras.
            if (requestCode == ACCESS_LEVEL_REQUEST && resultCode == Activity.RESULT_OK) {
                @Suppress("UNCHECKED_CAST")
                val selected =  data!!.getStringExtra(AccessLevelActivity.EXTRA_USER_TO) to data.getSerializableExtra(AccessLevelActivity.EXTRA_SELECTED) as ArrayList<AccessLevelActivity.Info>

                val (userTo, info) = selected

                val fr = FriendRequest()
                fr.fromUser = currentUser
                fr.toUser = ParseObject.createWithoutData(KUser::class.java, userTo)
                fr.status = Status.PENDING
                // Each selected Info goes into the one list matching its typeInfo, as an id-only
                // reference built by createWithoutData.
                fr.emails = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.EMAIL }.map { ParseObject.createWithoutData(KEmail::class.java, it.objectId) }
                fr.phones = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.PHONE }.map { ParseObject.createWithoutData(KPhone::class.java, it.objectId) }
                fr.addresses = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.ADDRESS }.map { ParseObject.createWithoutData(KAddress::class.java, it.objectId) }
                fr.socials = info.filter { it.typeInfo == AccessLevelActivity.TypeInfo.SOCIAL }.map { ParseObject.createWithoutData(KSocial::class.java, it.objectId) }
                fr.updateACL()

                // Inserts the current user's first name into the push text.
                val msg = getString(R.string.push_send_friend_request).format(currentUser.firstName)

                // The push is sent only after the save succeeds. Success needs no handling, and
                // failures are only logged.
                fr.saveRx().flatMap(notifyFriendRequest(msg)).
                        async2ui().
                        subscribe({ }, { logger(it) })

                //update UI
                val infos = adapter.infos
                // Rows are marked at once, before the save completes. Rebinding then labels their
                // buttons pending and disables them.
                infos.filter { it.user.objectId == fr.toUser.objectId }.forEach { it.friendRequest = fr }
                adapter.notifyDataSetChanged()
            }
        }

        // Pushes msg to the receiver of the saved request.
        private fun notifyFriendRequest(msg: String) = Func1<FriendRequest, Observable<String>> {
            ParseHelper.sendPushToUser(currentUser, it.toUser, msg)
        }

        /**
         * The selected target id travels to AccessLevelActivity and comes back as EXTRA_USER_TO in
         * onActivityResult.
         */
        fun sendFriendRequest(toUser: KUser) {
            IntentBuilder(FragmentStarter(this), Intent(activity, AccessLevelActivity::class.java))
                    .extra(AccessLevelActivity.EXTRA_USER_TO, toUser.objectId)
                    .startForResult(ACCESS_LEVEL_REQUEST)
        }

        private fun showLimitedProfile(u: KUser) {
            IntentBuilder(FragmentStarter(this), Intent(activity, ContactLimitedActivity::class.java))
                    .extra("userId", u.objectId)
                    .startForResult(LIMITED_REQUEST)
        }

        inner class ConnectInfoAdapter: RecyclerView.Adapter<ConnectInfoAdapter.ViewHolder>() {
            var infos: ArrayList<ConnectInfo> = arrayListOf()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_connect, parent, false)
                return ViewHolder(view)
            }

            inner class ViewHolder(v:View) : RecyclerView.ViewHolder(v){
                val profilePicture by inject<UserPicture>(R.id.profileImage)
                val text by inject<TextView>(android.R.id.text1)
                val btn by inject<Button>(R.id.connectBtn)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int){
                // Holders are recycled, so every bind resets the text, picture, button and click
                // handlers for the row at this position.
                val i = infos.elementAt(position)
                holder.text.let {
                    it.text = i.user.fullName

                    holder.btn.let {
                        it.setText(connectedTxt(i.friendRequest))

                        holder.profilePicture.setUser(i.user)

                        // A null request gives a null status, which is not in the array, so the
                        // button is enabled. PENDING, REJECTED or ACCEPTED disable it.
                        val enabled = i.friendRequest?.status !in arrayOf(Status.PENDING, Status.REJECTED, Status.ACCEPTED)
                        it.isEnabled = enabled
                        it.setOnClickListener { sendFriendRequest(i.user) }
                    }
                }

                holder.itemView += { showLimitedProfile(i.user) }
            }

            /**
             * Appends the item, re-sorts by fullName into a new list, and then notifies at the
             * item's sorted index. For example, adding Bob to [Ann, Cy] gives [Ann, Bob, Cy] and
             * notifies position 1. The sort is stable, so equal names keep arrival order.
             */
            fun add(c: ConnectInfo) {
                infos.add(c)
                infos = ArrayList(infos.sortedWith(compareBy<ConnectInfo> { it.user.fullName }).toList())
                notifyItemInserted(infos.indexOf(c))
            }

            override fun getItemCount(): Int = infos.size

            /**
             * No request maps to the connect label. Any status outside the three handled ones
             * throws during binding.
             */
            private fun connectedTxt(f: FriendRequest?): Int = when (f?.status) {
                null -> R.string.connectBtn
                Status.PENDING -> R.string.pendingBtn
                Status.REJECTED -> R.string.rejected
                Status.ACCEPTED -> R.string.accepted
                else -> throw IllegalArgumentException("Unknown status: ${f?.status} ")
            }

        }
    }
    //----- Activities and Fragments

    companion object {
        /**
         * Request codes that let onActivityResult tell which launched activity is returning.
         */
        private var ACCESS_LEVEL_REQUEST = 17
        private var LIMITED_REQUEST = 19
    }

    open class ConnectInfo(val user: KUser, var friendRequest: FriendRequest?){
        companion object {
            /**
             * Keeps the requests where u is either sender or receiver, sorts a copy by createdAt
             * ascending, and takes the earliest. For example, requests at t1 < t2 yield the t1
             * one. With no match the row has a null request and an enabled connect button.
             */
            fun create(u: KUser, friendRequests: Iterable<FriendRequest>) = ConnectInfo(u, friendRequests.filter { it.toUser.objectId == u.objectId || it.fromUser.objectId == u.objectId }.toMutableList().let { Collections.sort(it, compareBy<FriendRequest> { request -> request.createdAt }); it.firstOrNull() })
        }
    }
}
