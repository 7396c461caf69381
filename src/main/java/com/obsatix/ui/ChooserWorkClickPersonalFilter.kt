/*
 * Keeps only personal Infos, which a work tap from custom mode deselects.
 */
package com.obsatix.ui

import com.obsatix.data.Type
import rx.functions.Func1

object ChooserWorkClickPersonalFilter : Func1<AccessLevelActivity.Info, Boolean> {
	override fun call(it: AccessLevelActivity.Info) = it.type == Type.PERSONAL
}
