package com.obsatix.ui.adapters

import android.view.View

/**
 * How ContactInfoAdapter makes the holder of one view type: its constructor and the layout it is
 * inflated from.
 */
class Factory(val creator: (View) -> ContactInfoHolder, val layout: Int)
