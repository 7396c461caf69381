/*
 * Sets each received Info's selected flag to the work checkbox's checked state.
 */
package com.obsatix.ui

import rx.functions.Action1

class ChooserWorkClickSyncSelected(
	private val click: ChooserWorkClick
) : Action1<AccessLevelActivity.Info> {
	
	override fun call(it: AccessLevelActivity.Info) {
		it.selected = click.fragment.work.isChecked
	}
	
}
