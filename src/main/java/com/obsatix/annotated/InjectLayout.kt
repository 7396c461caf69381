package com.obsatix.annotated

/**
 * Annotation which specifies which layout resource the annotated fragment or activity will be using.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class InjectLayout(val res: Int)
