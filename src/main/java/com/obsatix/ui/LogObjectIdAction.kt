/*
 * Writes each received Info's objectId to the log through L.
 */
package com.obsatix.ui

import com.obsatix.utils.L
import rx.functions.Action1

object LogObjectIdAction : Action1<AccessLevelActivity.Info> {
	override fun call(it: AccessLevelActivity.Info) {
		L.v(it.objectId)
	}
}
