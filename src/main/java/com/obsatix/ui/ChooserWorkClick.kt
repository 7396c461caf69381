/*
 * Mirrors the personal tap handler for work Infos: when work Infos exist it updates their
 * selection and unchecks custom, otherwise it warns and unchecks work.
 */
package com.obsatix.ui

import android.view.View
import com.obsatix.R
import com.obsatix.data.Type
import com.obsatix.utils.toast

class ChooserWorkClick(
	val fragment: AccessLevelActivity.ChooserFragment
) : View.OnClickListener {
	
	override fun onClick(it: View) {
		
		val check =
			fragment.owner.infos.toBlocking().toIterable().filter({ it.type == Type.WORK })
		
		if (check.isNotEmpty()) {
			
			// Leaving custom mode selects all work items and clears all personal ones.
			if (fragment.custom.isChecked) {
				
				fragment.owner.infos.filter(ChooserWorkClickWorkFilter)
					.subscribe(ChooserWorkClickSelect)
				fragment.owner.infos.filter(ChooserWorkClickPersonalFilter)
					.subscribe(ChooserWorkClickDeselect)
				
			} else {
				
				// Otherwise work items follow the work control's current checked state.
				fragment.owner.infos.filter(ChooserWorkClickWorkFilterElse)
					.subscribe(ChooserWorkClickSyncSelected(this))
				
			}
			
			fragment.custom.setChecked(false)
			
		} else {
			
			fragment.owner.toast(R.string.empty_info)
			fragment.work.setChecked(false)
			
		}
		
	}
	
}
