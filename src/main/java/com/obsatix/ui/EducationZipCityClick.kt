/*
 * On click, hides the city zip text and grows the city zip container horizontally into view.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.ui.EmailSignupActivity.EducationFragment
import com.obsatix.utils.gone
import com.obsatix.utils.visible

internal class EducationZipCityClick(val fragment: EducationFragment)
        : (View) -> Unit {

    override fun invoke(p1: View) = fragment.zipCityText.gone().let {
        // Width is collapsed before the container becomes visible, so it never shows at full size
        // before animating from 0 to 1.
        fragment.zipCityContainer.scaleX = 0f
        fragment.zipCityContainer.visible()
        fragment.zipCityContainer.animate().scaleX(1f).start()
    }
}
