/*
 * Copies the tapped checkbox's checked state into the matching Info's selected flag.
 */
package com.obsatix.ui

import android.widget.CheckedTextView
import rx.functions.Action1

class ListItemSelect(private val view: CheckedTextView) : Action1<AccessLevelActivity.Info> {
	
	override fun call(it: AccessLevelActivity.Info) {
		it.selected = view.isChecked
	}
	
}
