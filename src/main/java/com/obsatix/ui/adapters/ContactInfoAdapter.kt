/*
 * Feeds a list view with one row for each ContactInfo, choosing the holder class and layout from
 * the item's itemType. getView reuses the holder stored in a recycled view's tag. Otherwise it
 * inflates a new layout and creates a holder whose view tag points back to it. It then binds the
 * item.
 */
package com.obsatix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.obsatix.R

class ContactInfoAdapter(
        val infos: List<ContactInfo>
) : BaseAdapter() {

    // View type -> holder constructor and layout
    val holderFactory = mapOf(
        0 to Factory(::PhoneHolder, R.layout.listitem_phone),
        1 to Factory(::EmailHolder, R.layout.listitem_info),
        2 to Factory(::SocialHolder, R.layout.listitem_info),
        3 to Factory(::BasicHolder, R.layout.listitem_info),
        4 to Factory(::BasicHolder, R.layout.listitem_info)
    )

    override fun getCount(): Int = infos.size
    override fun getItem(position: Int): ContactInfo = infos[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getItemViewType(position: Int): Int = infos[position].itemType
    /**
     * The count is the largest key plus one, so keys 0 to 4 give 5; every itemType must be one of
     * these keys.
     */
    override fun getViewTypeCount(): Int = holderFactory.keys.max()!! + 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val vh = if (convertView == null)
            onCreateViewHolder(parent, getItemViewType(position))
        else
            convertView.tag as ContactInfoHolder

        vh.bind(infos[position])
        return vh.itemView
    }

    private fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactInfoHolder {
        // Throws if no factory entry exists for this view type.
        val holderItem = holderFactory[viewType]!!
        val creator = holderItem.creator
        val view = LayoutInflater.from(parent.context).inflate(holderItem.layout, parent, false)
        return creator(view).apply {
            itemView.tag = this
        }
    }
}
