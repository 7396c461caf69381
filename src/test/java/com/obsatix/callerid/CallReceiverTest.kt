/*
 * Checks the caller-id receiver against the test server. A ringing broadcast from a friend's
 * number shows that friend's full name as a toast, and the settings checkbox disables and enables
 * the receiver's component.
 */
package com.obsatix.callerid

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.CheckBoxPreference
import android.telephony.TelephonyManager
import com.obsatix.AppTest
import com.obsatix.data.ExtractPolicy
import com.obsatix.data.Friendship
import com.obsatix.data.KPhone
import com.obsatix.member
import com.obsatix.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CallReceiverTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    private fun ring(number: String) {
        // Sends the broadcast of a ringing call, then idles the main looper so the receiver's work
        // has run before the toast is read.
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun ringingFromFriendShowsTheirNameAndFromStrangerNothing() {
        val friend = member("Fred")
        val me = member("Mia")
        Friendship().apply {
            fromUser = friend
            toUser = me
            phones = listOf(KPhone().apply { phoneNumber = "+1 650-253-0000" })
        }.save()
        // the contact list's refresh pins the friendships
        me.getFriends(policy = ExtractPolicy.REMOTE).toBlocking().last()

        // A number one digit off matches no friend, so no toast has been shown.
        ring("+1 650-253-0001")
        assertNull(ShadowToast.getTextOfLatestToast())
        // The stored number, written in another format, still matches, and the toast shows the
        // friend's first and last name.
        ring("(650) 253-0000")
        assertEquals("Fred Tester", ShadowToast.getTextOfLatestToast())
    }

    @Test fun switchingCallerIdOffDisablesTheReceiverAndOnEnablesIt() {
        val receiver = ComponentName(app, CallReceiver::class.java)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val pref = settings.preferenceScreen.findPreference("show_caller_id") as CheckBoxPreference
        // Each pair is a checkbox value and the enabled setting the package manager must then
        // report for the receiver.
        for ((on, state) in listOf(false to PackageManager.COMPONENT_ENABLED_STATE_DISABLED, true to PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
            pref.isChecked = on
            // Idling lets the preference change be handled before the setting is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(state, app.packageManager.getComponentEnabledSetting(receiver))
        }
    }
}
