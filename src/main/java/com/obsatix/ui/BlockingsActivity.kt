/*
 * Lists the current user's blocked users with sticky headers and opens a detail screen for a
 * tapped entry. Each blocked user becomes a Friendship, which goes into a shared
 * FriendsDataProvider. The provider then notifies the list adapter. Every refresh resets the
 * provider and subscribes to the blockings stream again.
 */
package com.obsatix.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.obsatix.ActivityStarter
import com.obsatix.IntentBuilder
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.annotated.InjectLayout
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.helpers.getBlockings
import com.obsatix.ui.adapters.FriendsAdapter
import com.obsatix.ui.adapters.FriendsDataProvider
import com.obsatix.ui.adapters.FriendsHeadersAdapter
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.obsatix.utils.L
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder
import com.parse.ParseUser
import rx.Observable

@InjectLayout(res = R.layout.activity_blockings)
class BlockingsActivity : BaseActivity(), FriendsAdapter.OnItemClickedListener {

    private val stickyList: RecyclerView by inject(R.id.listView)

    /**
     * The item adapter and the header adapter read from the same datastore, so headers always
     * match the loaded rows.
     */
    private val adapter: FriendsAdapter by lazy {
        FriendsAdapter(datastore, this)
    }

    private val headersAdapter: FriendsHeadersAdapter by lazy {
        FriendsHeadersAdapter(datastore)
    }

    private val datastore = FriendsDataProvider()

    /**
     * The non-null cast throws if no Parse user is logged in or if that user is not a KUser.
     */
    private val user: KUser by lazy {
        ParseUser.getCurrentUser() as KUser
    }

    // Each blocked user is wrapped in a Friendship so the friends adapters can show it
    private val friends: Observable<List<Friendship>> = user.getBlockings().map {
        it.map { blockedUser ->
            val f = Friendship()
            L.v(blockedUser)
            f.fromUser = blockedUser
            f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stickyList.layoutManager = LinearLayoutManager(this)
        // The adapter must be registered before the first load so that datastore.publish() updates
        // the list.
        datastore.listeners.add(adapter)

        val decoration = StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(stickyList)
                .setStickyHeadersAdapter(headersAdapter)
                .build()

        stickyList.adapter = adapter
        stickyList.addItemDecoration(decoration)

        refreshFriendsList()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume as well as in onCreate, so the list reloads each time the
        // screen returns to the foreground.
        refreshFriendsList()
    }

    private fun refreshFriendsList() {
        // Resetting the provider before subscribing keeps rows from earlier loads from being mixed
        // with the new ones.
        datastore.startLoad()
        friends.async2ui(this)
                .subscribe(
                        {
                            it.forEach {
                                datastore.put(it)
                            }
                            datastore.publish()
                        },
                        {
                            // On error, the list is still published so that the load state ends.
                            logger(it)
                            datastore.publish()
                        },
                        {
                            datastore.publish()
                        }
                )
    }

    override fun onItemClicked(f: Friendship) {
        // fromUser holds the blocked user, so that user's objectId is passed as the "userId"
        // extra.
        IntentBuilder(ActivityStarter(this), Intent(this, ContactBlockedActivity::class.java))
                .extra("userId", f.fromUser.objectId)
                .start()
    }
}
