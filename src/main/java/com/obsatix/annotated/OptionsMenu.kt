package com.obsatix.annotated

/**
 * Annotation which specifies which menu resource the annotated fragment or activity will be using.
 *
 * @see OptionsItem
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionsMenu(val res: Int)
