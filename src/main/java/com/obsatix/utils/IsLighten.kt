package com.obsatix.utils

/**
 * Whether the picture is light behind the home button, behind the options menu and behind the
 * title text.
 */
data class IsLighten(val home: Boolean, val options: Boolean, val text: Boolean)
