/*
 * Binds Info rows to checkable list items: the base ArrayAdapter fills the text, and this adds the
 * type label, the checked state taken from selected, and a network icon only for social rows.
 */
package com.obsatix.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.obsatix.R
import com.obsatix.utils.gone
import com.obsatix.utils.visible

class ListAdapter(
	private val factory: ListAdapterFactory, context: Context, resource: Int,
	textViewResourceId: Int
) : ArrayAdapter<AccessLevelActivity.Info>(context, resource, textViewResourceId) {
	
	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		
		// The base class reuses convertView when one is given and puts the item's toString into
		// text1.
		val v = super.getView(position, convertView, parent)
		
		val t1 = v.findViewById<View>(R.id.type) as TextView
		val info = getItem(position)!!
		t1.setText(info.type.value())
		
		val c = v.findViewById<View>(android.R.id.text1) as CheckedTextView
		c.setChecked(info.selected)
		
		val iconView = v.findViewById<View>(R.id.icon) as ImageView
		// The else branch must hide the icon, because a recycled view can still show the icon of
		// an earlier social row.
		if (info is AccessLevelActivity.SocialInfo) {
			iconView.visible()
			iconView.setImageResource(factory.fragment.icon(info.network))
		} else {
			iconView.gone()
		}
		
		return v
	}
	
}
