/*
 * Toggles the tapped row's checkbox first, then finds the Info whose objectId matches that row and
 * copies the new checked state into it.
 */
package com.obsatix.ui

import android.view.View
import android.widget.AdapterView
import android.widget.CheckedTextView

class ListItemClick(val fragment: AccessLevelActivity.ListFragment) : AdapterView.OnItemClickListener {
	
	override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
		
		val c = view.findViewById<View>(android.R.id.text1) as CheckedTextView
		c.toggle()
		
		fragment.owner.infos.filter(ListItemFilter(this, i))
			.subscribe(ListItemSelect(c))
		
	}
	
}
