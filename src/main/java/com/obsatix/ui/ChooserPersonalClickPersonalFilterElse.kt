/*
 * Keeps only personal Infos so they can be synced with the personal checkbox.
 */
package com.obsatix.ui

import com.obsatix.data.Type
import rx.functions.Func1

object ChooserPersonalClickPersonalFilterElse : Func1<AccessLevelActivity.Info, Boolean> {
	override fun call(it: AccessLevelActivity.Info) = it.type == Type.PERSONAL
}
