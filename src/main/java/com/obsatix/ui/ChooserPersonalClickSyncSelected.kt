/*
 * Sets each received Info's selected flag to the personal checkbox's checked state at call time.
 */
package com.obsatix.ui

import rx.functions.Action1

class ChooserPersonalClickSyncSelected(
	private val click: ChooserPersonalClick
) : Action1<AccessLevelActivity.Info> {
	
	override fun call(it: AccessLevelActivity.Info) {
		it.selected = click.fragment.personal.isChecked
	}
	
}
