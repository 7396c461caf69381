/*
 * Clears the selected flag on each Info it receives.
 */
package com.obsatix.ui

import rx.functions.Action1

object ChooserPersonalClickDeselect : Action1<AccessLevelActivity.Info> {
	override fun call(it: AccessLevelActivity.Info) {
		it.selected = false
	}
}
