/*
 * Keeps only personal Infos, which a personal tap from custom mode selects.
 */
package com.obsatix.ui

import com.obsatix.data.Type
import rx.functions.Func1

object ChooserPersonalClickPersonalFilter : Func1<AccessLevelActivity.Info, Boolean> {
	override fun call(it: AccessLevelActivity.Info) = it.type == Type.PERSONAL
}
