/*
 * Shows a FriendsDataProvider in a RecyclerView. Each holder is inflated once from the friend
 * layout, and each bind takes the friendship at its position and shows its fromUser's picture and
 * full name. Row ids come from that user's object id, so a friend keeps the same id when rows
 * move.
 */
package com.obsatix.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obsatix.R
import com.obsatix.data.Friendship
import com.obsatix.ui.UserPicture
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign

/**
 * One row per friend of the provider: the friend's picture and full name; a tap goes to the
 * listener.
 */
class FriendsAdapter(val friends: FriendsDataProvider, val listener: OnItemClickedListener) : RecyclerView.Adapter<FriendsAdapter.ViewHolder>() {

    init {
        // The sticky headers require stable ids.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listitem_friend, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val f = friends.get(position)
        holder.profilePicture.setUser(f.fromUser)
        holder.name.text = f.fromUser.fullName
        holder.itemView += { listener.onItemClicked(f) }
    }

    /**
     * The String hash of the object id, widened to Long, is the id, so two object ids with an
     * equal hash share one id.
     */
    override fun getItemId(position: Int): Long = friends.get(position).fromUser.objectId.hashCode().toLong()

    override fun getItemCount(): Int = friends.size()

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val profilePicture: UserPicture by inject(R.id.profileImage)
        val name: TextView by inject(android.R.id.text1)
    }

    interface OnItemClickedListener {
        fun onItemClicked(f: Friendship)
    }
}
