/*
 * Handles a tap on the custom option by making custom the only checked choice of the three, then
 * swaps in the item list fragment on the back stack.
 */
package com.obsatix.ui

import android.view.View

class ChooserCustomClick(val fragment: AccessLevelActivity.ChooserFragment) : View.OnClickListener {
	
	override fun onClick(it: View) {
		
		fragment.custom.setChecked(true)
		fragment.personal.setChecked(false)
		fragment.work.setChecked(false)
		
		fragment.owner.getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, AccessLevelActivity.ListFragment()).addToBackStack(null)
			.commit()
		
	}
	
}
