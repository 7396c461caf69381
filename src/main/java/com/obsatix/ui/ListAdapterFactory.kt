/*
 * Builds the fragment's ListAdapter with the checked info item layout, with item text going into
 * android.R.id.text1.
 */
package com.obsatix.ui

import com.obsatix.R

class ListAdapterFactory(val fragment: AccessLevelActivity.ListFragment) :
	() -> ListAdapter {
	override fun invoke(): ListAdapter {
		return ListAdapter(
			this, fragment.activity, R.layout.listitem_info_checked,
			android.R.id.text1
		)
	}
}
