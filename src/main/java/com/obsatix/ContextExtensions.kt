/*
 * Context helpers that read and toggle the enabled state of a manifest component named by a
 * reified type, and that restart the app by scheduling SettingsActivity and then ending the
 * process.
 */
package com.obsatix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.obsatix.ui.SettingsActivity
import com.obsatix.utils.L

// method to use from kotlin
inline fun <reified T> Context.isComponentEnabled(): Boolean {
    val component = ComponentName(this, T::class.java)
    val pm = packageManager
    val status = pm.getComponentEnabledSetting(component)
    // DEFAULT is treated as enabled, and any state other than the three listed reads as disabled.
    return when (status) {
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> false
        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> true
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
        else -> false
    }
}

// method to use from kotlin
inline fun <reified T> Context.setComponentEnabled(enabled: Boolean): Boolean {
    val status = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    val component = ComponentName(this, T::class.java)
    val pm = packageManager
    try {
        // DONT_KILL_APP keeps the running process alive; any exception is logged and reported as
        // false.
        pm.setComponentEnabledSetting(component, status, PackageManager.DONT_KILL_APP)
        return true
    } catch (e: Exception) {
        L.e(e)
        return false
    }
}

fun Context.restartApp() {
    val mStartActivity = Intent(this, SettingsActivity::class.java)
    val mPendingIntentId = 123456
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
    val mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT)
    val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
    // The process ends here, and the alarm set just above relaunches SettingsActivity about 100 ms
    // later.
    System.exit(0)
}
