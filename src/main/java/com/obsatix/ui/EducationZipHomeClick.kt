/*
 * On click, hides the home zip text and grows the home zip container horizontally into view.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.ui.EmailSignupActivity.EducationFragment
import com.obsatix.utils.gone
import com.obsatix.utils.visible

internal class EducationZipHomeClick(val fragment: EducationFragment)
    : (View) -> Unit {

    override fun invoke(p1: View) = fragment.zipHomeText.gone().let {
        // Collapsing scaleX before making the container visible stops a full-width flash before
        // the 0 to 1 animation.
        fragment.zipHomeContainer.scaleX = 0f
        fragment.zipHomeContainer.visible()
        fragment.zipHomeContainer.animate().scaleX(1f).start()
    }

}
