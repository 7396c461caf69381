/*
 * Matches Infos whose objectId equals that of the adapter item at the clicked position.
 */
package com.obsatix.ui

import rx.functions.Func1

class ListItemFilter(private val click: ListItemClick, private val i: Int) :
	Func1<AccessLevelActivity.Info, Boolean> {
	
	override fun call(it: AccessLevelActivity.Info) =
		it.objectId == click.fragment.adapter.getItem(i)!!.objectId
	
}
