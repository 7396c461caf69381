/*
 * Keeps only work Infos so they can be synced with the work checkbox.
 */
package com.obsatix.ui

import com.obsatix.data.Type
import rx.functions.Func1

object ChooserWorkClickWorkFilterElse : Func1<AccessLevelActivity.Info, Boolean> {
	override fun call(it: AccessLevelActivity.Info) = it.type == Type.WORK
}
