package com.obsatix.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Holds the views of one row of a contact's screen; bind fills them from the row's info.
 */
abstract class ContactInfoHolder(v: View) : RecyclerView.ViewHolder(v) {
    /**
     * This gets the info of the itemType the holder was made for, which each holder casts to its
     * own kind.
     */
    abstract fun bind(info: ContactInfo)
}
