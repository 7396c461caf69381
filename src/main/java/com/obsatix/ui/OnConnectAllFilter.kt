/*
 * Passes through only the Infos whose selected flag is set.
 */
package com.obsatix.ui

import rx.functions.Func1

object OnConnectAllFilter : Func1<AccessLevelActivity.Info, Boolean> {
	override fun call(it: AccessLevelActivity.Info) = it.selected
}
