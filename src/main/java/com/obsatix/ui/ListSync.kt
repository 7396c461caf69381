/*
 * Adds a list of Infos to the fragment's adapter, after any rows already shown.
 */
package com.obsatix.ui

import rx.functions.Action1

class ListSync(private val fragment: AccessLevelActivity.ListFragment) :
	Action1<List<AccessLevelActivity.Info>> {
	
	override fun call(it: List<AccessLevelActivity.Info>) {
		fragment.adapter.addAll(it)
	}
	
}
