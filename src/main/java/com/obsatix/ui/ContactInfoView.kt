package com.obsatix.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obsatix.ui.adapters.ContactInfoAdapter

/**
 * Lays out every row of its adapter one below the other without scrolling itself, so the rows
 * show inside the profile's scroll view.
 */
class ContactInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setAdapter(adapter: ContactInfoAdapter) {
        removeAllViews()
        for (i in 0 until adapter.count) {
            // No convertView is passed, so every row is inflated new. Data changes show only after
            // setAdapter is called again.
            addView(adapter.getView(i, null, this))
        }
    }
}
