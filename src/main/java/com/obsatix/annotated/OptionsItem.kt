package com.obsatix.annotated

/**
 * Annotation which specifies that the annotated method will respond to a selection of an options menu item that has the
 * identifier specified by res.
 *
 * @see OptionsMenu
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionsItem(val res: Int)
