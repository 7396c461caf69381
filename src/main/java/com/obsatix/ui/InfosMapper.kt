/*
 * Turns a KUser into one flat list of Info rows for the access list. Only active emails, phones,
 * addresses and social entries are taken.
 */
package com.obsatix.ui

import com.obsatix.data.KUser
import com.obsatix.utils.L
import rx.functions.Func1

object InfosMapper : Func1<KUser, List<AccessLevelActivity.Info>> {
	
	override fun call(it: KUser): List<AccessLevelActivity.Info> {
		
		L.v(it.toString())
		
		// A null collection gives null here, which orEmpty turns into an empty list at the end; a
		// null emailType on an active email throws.
		val emails =
			it.emails?.filter({ it.active })?.map(
				{ AccessLevelActivity.Info(it.objectId, it.email, AccessLevelActivity.TypeInfo.EMAIL, it.emailType!!) })
		
		val phones =
			it.phones?.filter({ it.active })?.map(
				{
					AccessLevelActivity.Info(
						it.objectId, it.phoneNumber, AccessLevelActivity.TypeInfo.PHONE, it.phoneType!!
					)
				})
		
		val addresses =
			it.addresses?.filter({ it.active })?.map(
				{
					AccessLevelActivity.Info(
						it.objectId, it.fullFormatted, AccessLevelActivity.TypeInfo.ADDRESS, it.addressType!!
					)
				})
		
		val socials =
			it.socials?.filter({ it.active })?.map(
				{
					// Social rows also carry the network, which both the final sort and the
					// adapter's icon lookup read.
					AccessLevelActivity.SocialInfo(
						it.objectId, it.network!!, it.handle, AccessLevelActivity.TypeInfo.SOCIAL, it.type!!
					)
				})
		
		// Social entries come last, ordered by network
		return emails.orEmpty() + phones.orEmpty() + addresses.orEmpty() + socials.orEmpty().sortedBy { it.network }
		
	}
	
}
