/*
 * Displays the signed-in user's friendships in a RecyclerView with sticky headers, all fed from
 * one FriendsDataProvider that both adapters read. onActivityCreated wires the list and subscribes
 * to the local friendship stream. Each onResume outside search reloads from the server, and the
 * first server result cancels the local subscription. The search action mode re-filters a cached
 * local list for every query and reloads from the server when it finishes. Profile pictures are
 * prefetched through Picasso under one tag, which onDestroy cancels.
 */
package com.obsatix.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.Friendship
import com.obsatix.data.KUser
import com.obsatix.flatten
import com.obsatix.helpers.ParseHelper
import com.obsatix.observeMainThread
import com.obsatix.ui.adapters.FriendsAdapter
import com.obsatix.ui.adapters.FriendsDataProvider
import com.obsatix.ui.adapters.FriendsHeadersAdapter
import com.obsatix.ui.base.ActivityProvider
import com.obsatix.ui.base.activity as mainActivity
import com.obsatix.utils.CircleTransform
import com.obsatix.utils.L
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.devspark.progressfragment.ProgressFragment
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder
import com.parse.ParseUser
import com.squareup.picasso.Picasso
import rx.Observable
import rx.Subscription
import rx.lang.kotlin.asObservable
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * Shows list of contacts.
 */
public class ContactListFragment : ProgressFragment(), ActivityProvider<MainActivity>, FriendsAdapter.OnItemClickedListener {


    /**
     * Non-null only while the search action mode is open; onResume checks it to decide whether to
     * reload.
     */
    private var actionMode: SearchActionMode? = null

    private val stickyList: RecyclerView by inject(R.id.listView)
    private val adapter: FriendsAdapter by lazy { FriendsAdapter(datastore, this) }
    private val headersAdapter: FriendsHeadersAdapter by lazy { FriendsHeadersAdapter(datastore) }

    private val datastore: FriendsDataProvider;

    private val user: KUser by lazy { ParseUser.getCurrentUser() as KUser }
    private val friendsLocal: Observable<List<Friendship>>;
    /**
     * Set in onActivityCreated and unsubscribed by the first remote result; reading it before
     * assignment throws IllegalStateException.
     */
    private var localFriendsCancelator: Subscription by Delegates.notNull();


    private val friendsRemote: Observable<List<Friendship>>;

    /**
     * Runs at construction, so the lazy user resolves here and ParseUser.getCurrentUser() must
     * already be a non-null KUser.
     */
    init {
        this.datastore = FriendsDataProvider();
        this.friendsLocal = user.getFriends(false, ExtractPolicy.LOCAL)
        this.friendsRemote = user.getFriends(policy = ExtractPolicy.REMOTE)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val drawerOpen = mainActivity.isDrawerOpen();
        if (!drawerOpen) {
            // Inflate menu only if drawer is not visible
            inflater.inflate(R.menu.contact_list, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super<ProgressFragment>.onActivityCreated(savedInstanceState)

        setContentView(R.layout.fragment_contacts_list);
        setEmptyText(R.string.emptyContacts)
        setContentShown(false)

        stickyList.layoutManager = LinearLayoutManager(activity)
        datastore.listeners.add(adapter)

        val sticky = StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(stickyList)
                .setStickyHeadersAdapter(headersAdapter)
                .build()
        stickyList.adapter = adapter;
        stickyList.addItemDecoration(sticky)
        stickyList.setOnScrollListener(PicassoRecyclerViewListener())

        localFriendsCancelator = 
                friendsLocal
                        .doOnNext { prefetchProfileImages(it) }
                        .async2ui(getActivity())
                        .subscribe({
                    // The progress view is left up when the local batch is empty, and the remote
                    // load's finallyDo decides between content and empty text.
                    it.forEach { datastore.put(it) };
                    datastore.publish();
                    if (it.isNotEmpty()) setContentShown(true)
                },
                { it -> logger(it) }
        )
    }

    /**
     * delay shifts the whole emission by 200 ms rather than spacing items. Friends without a
     * picture are skipped, and the rest are fetched circle-cropped at the picture diameter.
     */
    private fun prefetchProfileImages(it: List<Friendship>) {
        it
                .asObservable()
                .delay(200, TimeUnit.MILLISECONDS)
                .filter { it.fromUser.profilePicture != null }
                .subscribe {
                    // The shared tag lets onDestroy cancel every prefetch still pending.
                    Picasso.with(getActivity())
                            .load(it.fromUser.profilePicture!!.url)
                            .tag(PicassoRecyclerViewListener.TAG)
                            .resizeDimen(R.dimen.user_picture_circle_diameter, R.dimen.user_picture_circle_diameter)
                            .transform(CircleTransform())
                            .fetch()
                }
    }

    override fun onResume() {
        super.onResume()
        // Only errors are handled here; the fetched profile is not used by this fragment.
        ParseHelper.fetchProfile(ExtractPolicy.REMOTE)
                .async2ui()
                .subscribe({ }, { e -> L.e(e) })
        // A reload during search would overwrite the filtered results, so the action mode's
        // completion handler triggers the reload instead.
        if (actionMode == null) refreshFriendsList();
    }

    override fun onDestroy() {
        Picasso.with(getActivity()).cancelTag(PicassoRecyclerViewListener.TAG);
        super.onDestroy()
    }

    /**
     * Refreshes list by fetching it from server.
     */
    private fun refreshFriendsList() {
        L.v()
        friendsRemote
                .doOnNext { prefetchProfileImages(it) }
                .async2ui(getActivity())
                .finallyDo {
                    // finallyDo runs on both completion and error, so the progress view always
                    // goes away. Empty text is shown only when neither source put anything into
                    // the datastore.
                    setContentShown(true);
                    if (datastore.size() == 0) setContentEmpty(true);
                }
                .subscribe({
                    // Now display remote friends
                    L.v(it)
                    // Stops any later local emission from mixing stale entries into the server
                    // list.
                    localFriendsCancelator.unsubscribe()
                    datastore.startLoad();
                    it.forEach { datastore.put(it) };
                    datastore.publish();
                }, { e -> logger(e) }, { })

    }

    override fun onItemClicked(f: Friendship) {
        startActivity(
                Intent(getActivity(), ContactActivity::class.java)
                        .putExtra(ContactActivity.EXTRA_FRIENDSHIP, f.objectId)
        );
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                // Consumes the item by returning showSearchActionMode's true.
                R.id.action_search_my_contacts -> showSearchActionMode();
                else -> super.onOptionsItemSelected(item)
            }

    public fun showSearchActionMode(): Boolean {
        // cache makes every query replay one local read instead of querying storage again for each
        // keystroke.
        val cached = this.user.getFriends(policy = ExtractPolicy.LOCAL).flatten().cache();

        actionMode = SearchActionMode(getActivity());
        var filtering: Subscription? = null
        actionMode!!
                .observe()
                .subscribe({ f ->
                    // The previous query's matches, if still on their way, are dropped.
                    filtering?.unsubscribe()
                    this.datastore.startLoad();
                    // Matches are collected with toList, published on arrival, and published again
                    // on completion.
                    filtering = cached
                            .filter(SearchActionMode.filter(f))
                            .toList()
                            .observeMainThread()
                            .subscribe({
                                L.v(it)
                                it.forEach { datastore.put(it) };
                                datastore.publish();
                            }, { L.w(it) }, {
                                L.i("completed")
                                this.datastore.publish();
                            })
                }, {e -> L.e(e)} , {refreshFriendsList(); actionMode = null;});
        mainActivity.startSupportActionMode(actionMode!!);
        return true;
    }
}
