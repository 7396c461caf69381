package com.obsatix.callerid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import com.obsatix.flatten
import com.obsatix.helpers.PhoneNumberHelper
import com.obsatix.utils.ToastDuration
import com.obsatix.utils.toast
import com.google.i18n.phonenumbers.NumberParseException
import com.parse.ParseUser

/**
 * Caller ID: when a call rings from a number of a friend pinned on this device, shows the
 * friend's full name. SettingsActivity enables and disables this receiver.
 */
class CallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only the ringing state counts. The offhook and idle broadcasts for the same call are
        // ignored, so the name shows once.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != TelephonyManager.EXTRA_STATE_RINGING) return
        // An absent or unparseable number ends here, and nothing is shown.
        val number = parse(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) ?: return
        // Without a logged-in member there are no friendships to search.
        val user = ParseUser.getCurrentUser() as KUser? ?: return

        // Only the friendships pinned locally are read, so no network call is made while it rings.
        val friend = user.getFriends(policy = ExtractPolicy.LOCAL).flatten().toBlocking().toIterable()
                .firstOrNull { f -> f.phones.orEmpty().any { parse(it.phoneNumber) == number } }
        // A number that matches no friend shows nothing.
        if (friend != null) context.toast(friend.fromUser.fullName, ToastDuration.LONG)
    }

    /** Numbers are compared once parsed, so the same number written another way still matches. */
    private fun parse(number: String?) =
            try { number?.let { PhoneNumberHelper.parse(it) } } catch (e: NumberParseException) { null }
}
