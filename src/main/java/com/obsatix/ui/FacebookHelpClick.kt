/*
 * Opens WebHelpActivity with a Facebook help page passed under the "url" extra.
 */
package com.obsatix.ui

import android.content.Intent
import android.view.View

import com.obsatix.FragmentStarter
import com.obsatix.IntentBuilder
import com.obsatix.ui.EmailSignupActivity.AdditionalInfoFragment

internal class FacebookHelpClick(val fragment: AdditionalInfoFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The intent is launched through a FragmentStarter built on the fragment, not directly
        // from the activity.
        IntentBuilder(FragmentStarter(fragment),
                Intent(fragment.activity,
                        WebHelpActivity::class.java))
            .extra("url", "http://signup-help.example/facebook")
            .start()
    }
}
