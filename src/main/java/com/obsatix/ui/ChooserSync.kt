/*
 * Sets the chooser's checkboxes from a list of Infos. It counts the personal and work items and
 * how many of each are selected. A partly selected group checks custom; otherwise each fully
 * selected group is checked. Nothing here unchecks a box.
 */
package com.obsatix.ui

import com.obsatix.data.Type
import com.obsatix.utils.L
import rx.functions.Action1

class ChooserSync(
	private val fragment: AccessLevelActivity.ChooserFragment
) : Action1<List<AccessLevelActivity.Info>> {
	
	override fun call(it: List<AccessLevelActivity.Info>) {
		
		val pAll = it.sumBy({ if (it.type == Type.PERSONAL) 1 else 0 })
		val pSelected =
			it.sumBy({ if ((it.selected) && (it.type == Type.PERSONAL)) 1 else 0 })
		
		val wAll = it.sumBy({ if (it.type == Type.WORK) 1 else 0 })
		val wSelected = it.sumBy({ if ((it.selected) && (it.type == Type.WORK)) 1 else 0 })
		
		// A partly selected group means the selection is custom
		val cust =
			((pSelected > 0) and (pSelected < pAll)) or ((wSelected > 0) and (wSelected < wAll))
		
		L.v("$pSelected $pAll, $wSelected $wAll, $cust")
		
		if (cust) {
			
			fragment.custom.setChecked(true)
			
		} else {
			
			// Example: personal 3 of 3 and work 0 of 2 checks only personal; the pAll test keeps 0
			// of 0 from counting as fully selected.
			if ((pAll != 0) && (pSelected == pAll)) {
				fragment.personal.setChecked(true)
			}
			
			if ((wAll != 0) && (wSelected == wAll)) {
				fragment.work.setChecked(true)
			}
			
		}
		
	}
	
}
