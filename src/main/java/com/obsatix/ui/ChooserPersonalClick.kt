/*
 * Reacts to a tap on the personal option by setting every personal Info's selected flag to match
 * it, or warns and unchecks personal when there are no personal Infos.
 */
package com.obsatix.ui

import android.view.View
import com.obsatix.R
import com.obsatix.data.Type
import com.obsatix.utils.toast

class ChooserPersonalClick(
	val fragment: AccessLevelActivity.ChooserFragment
) : View.OnClickListener {
	
	override fun onClick(it: View) {
		
		// Iterating the blocking view waits for infos to finish emitting, so the check sees every
		// Info.
		val check =
			fragment.owner.infos.toBlocking().toIterable().filter({ it.type == Type.PERSONAL })
		
		if (check.isNotEmpty()) {
			
			// Leaving custom mode selects all personal items and clears all work items, so
			// personal alone is chosen.
			if (fragment.custom.isChecked) {
				
				fragment.owner.infos.filter(ChooserPersonalClickPersonalFilter)
					.subscribe(ChooserPersonalClickSelect)
				fragment.owner.infos.filter(ChooserPersonalClickWorkFilter)
					.subscribe(ChooserPersonalClickDeselect)
				
			} else {
				
				// Otherwise personal items take the personal control's checked state as it is at
				// this moment.
				fragment.owner.infos.filter(ChooserPersonalClickPersonalFilterElse)
					.subscribe(ChooserPersonalClickSyncSelected(this))
				
			}
			
			fragment.custom.setChecked(false)
			
		} else {
			
			fragment.owner.toast(R.string.empty_info)
			fragment.personal.setChecked(false)
			
		}
		
	}
	
}
