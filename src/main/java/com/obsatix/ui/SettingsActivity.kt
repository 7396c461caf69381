/*
 * Shows the general preferences screen with a toolbar above its list and keeps the
 * "show_caller_id" checkbox tied to whether the CallReceiver component is enabled. On creation the
 * checkbox is read from the package manager; while the activity is resumed, a listener turns later
 * checkbox changes into enable or disable calls on that component.
 */
package com.obsatix.ui

import android.content.ComponentName
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.PreferenceActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.obsatix.R
import com.obsatix.callerid.CallReceiver
import com.obsatix.utils.L

class SettingsActivity : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    override protected fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_general)

        // move the ListView below the toolbar
        val list: LinearLayout = findViewById<View>(android.R.id.list)!!.getParent().getParent().getParent() as LinearLayout
        // Inflated with the container as parent but not attached, so its layout params apply, then
        // inserted at index 0 to sit above the list.
        val toolbar: Toolbar = LayoutInflater.from(this)
            .inflate(R.layout.widget_preferences_toolbar, list, false) as Toolbar
        list.addView(toolbar, 0)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // get caller id preference state
        val receiverName = ComponentName(this, CallReceiver::class.java)
        var callerIdEnabled = false
        // Only ENABLED and DEFAULT set the flag; DISABLED and any other state leave it false.
        when (packageManager.getComponentEnabledSetting(receiverName)) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> callerIdEnabled = true
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> callerIdEnabled = false
        }

        // setup caller id preference
        val callerIdPreference: CheckBoxPreference = getPreferenceScreen().findPreference("show_caller_id") as CheckBoxPreference
        // Runs before onResume registers the listener, so setting the checkbox here does not
        // trigger a component change.
        callerIdPreference.setChecked(callerIdEnabled)
    }

    override protected fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so checkbox changes are acted on only while the
        // screen is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this)
    }

    override protected fun onPause() {
        super.onPause()
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            "show_caller_id" -> {
                // Falls back to true when the key is missing, matching DEFAULT being treated as
                // enabled above.
                val enabled: Boolean = sharedPreferences.getBoolean(key, true)
                val receiverName = ComponentName(this, CallReceiver::class.java)
                val pm: PackageManager = getPackageManager()
                try {
                    // DONT_KILL_APP keeps this app's process running; a failure is only logged, so
                    // the checkbox and component can disagree.
                    pm.setComponentEnabledSetting(
                        receiverName,
                        if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                } catch (e: Exception) {
                    L.e(e)
                }
            }
        }
    }
}
