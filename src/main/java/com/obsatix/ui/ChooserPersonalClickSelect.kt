/*
 * Marks each Info it receives as selected, for personal items leaving custom mode.
 */
package com.obsatix.ui

import rx.functions.Action1

object ChooserPersonalClickSelect : Action1<AccessLevelActivity.Info> {
	override fun call(it: AccessLevelActivity.Info) {
		it.selected = true
	}
}
