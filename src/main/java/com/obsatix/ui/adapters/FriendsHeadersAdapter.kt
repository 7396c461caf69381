/*
 * Supplies sticky letter headers for the friends list, reading rows from the shared
 * FriendsDataProvider. Each position maps to the first character of the friend's uppercased full
 * name, and rows with the same character share one header, since the provider sorts by the same
 * uppercased name.
 */
package com.obsatix.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obsatix.R
import com.obsatix.utils.inject
import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter

class FriendsHeadersAdapter(val friends: FriendsDataProvider) : StickyHeadersAdapter<FriendsHeadersAdapter.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listitem_contact_header, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = getHeader(position).toString()
    }

    /**
     * The id is the character's code, so a name starting "alice" gives 'A', id 65.
     */
    override fun getHeaderId(position: Int): Long = getHeader(position).toLong()

    private fun getHeader(position: Int) = friends.get(position).fromUser.fullName.uppercase()[0]

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView by inject(android.R.id.text1)
    }

}
