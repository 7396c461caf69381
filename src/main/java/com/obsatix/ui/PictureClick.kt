/*
 * On click, builds a camera or gallery chooser and starts it for a result from the picture
 * fragment.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.R
import com.obsatix.ui.EmailSignupActivity.PictureFragment
import com.obsatix.utils.constructCameraGalleryIntent

internal class PictureClick(val fragment: PictureFragment)
        : (View) -> Unit {

    override fun invoke(p1: View) {
        (fragment.activity).run {
            // The select_image_source string is passed as the chooser's title argument.
            fragment.getString(R.string.select_image_source).
                let {
                    constructCameraGalleryIntent(
                            this@run, it)
                }.let {
                // The returned Uri is saved before launching, so the fragment can read it when the
                // result arrives.
                fragment.outputFileUri = it.second
                // Starting from the fragment sends the result, tagged PICTURE_REQUEST, to the
                // fragment.
                fragment.startActivityForResult(
                        it.first, EmailSignupActivity.PICTURE_REQUEST)
            }
        }
    }
}
