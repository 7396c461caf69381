package com.obsatix.annotated

import android.view.MenuItem
import java.lang.reflect.Method

object AnnotatedHandlerFinder {

    /**
     * This caches registered methods so we don't need to do reflection on registered objects every time.
     */
    private val METHODS_CACHE = HashMap<Class<*>, Map<Int, Set<Method>>>()

    /**
     * Load all methods annotated with the item processor's annotation into the cache for the
     * specified class, grouped by their key id.
     */
    private fun <T: Annotation> loadAnnotatedMethods(listenerClass: Class<*>, itemProcessor: ItemProcessor<T>) {
        val subscriberMethods = HashMap<Int, MutableSet<Method>>()

        // Only methods declared on this exact class are scanned, so handlers inherited from a
        // superclass are never found.
        for (method in listenerClass.declaredMethods) {
            // The compiler sometimes creates synthetic bridge methods as part of the
            // type erasure process. They should be ignored.
            if (method.isBridge) {
                continue
            }
            if (method.isAnnotationPresent(itemProcessor.annotation)) {
                itemProcessor.validate(method)

                val keyId = itemProcessor.keyId(method)

                // Needed so private handler methods can be invoked later without an
                // IllegalAccessException.
                method.isAccessible = true

                var methods: MutableSet<Method>? = subscriberMethods[keyId]
                if (methods == null) {
                    methods = HashSet()
                    subscriberMethods.put(keyId, methods)
                }
                methods.add(method)
            }
        }

        METHODS_CACHE.put(listenerClass, subscriberMethods)
    }

    private fun <T: Annotation> findAnnotatedMethods(listener: Any, itemProcessor: ItemProcessor<T>): Map<Int, Set<Method>> {
        val listenerClass: Class<*> = listener.javaClass
        // The cache is keyed only by class, so whichever processor first loads a class decides its
        // entries; a class with no annotated methods still gets an empty map, which stops it being
        // scanned again.
        if (!METHODS_CACHE.containsKey(listenerClass)) {
            loadAnnotatedMethods(listenerClass, itemProcessor)
        }
        return METHODS_CACHE[listenerClass]!!
    }

    /**
     * Invokes all methods marked with an [OptionsItem] annotation whose res matches the item's id.
     * Returns true if at least one such method was found.
     */
    fun onOptionsItem(activity: Any, item: MenuItem): Boolean {
        val methods = findAnnotatedMethods(activity, OptionsItemProcessor())

        val id = item.itemId
        val handlers = methods[id]
        if (handlers != null) {
            for (method in handlers) {
                // Handlers are invoked with no arguments, so an annotated method that takes
                // parameters fails here; the order among several handlers for one id follows the
                // HashSet and is not fixed.
                method.invoke(activity)
            }
        }
        // An id with no handlers returns false, which lets the caller fall back to default menu
        // handling.
        return handlers != null && handlers.size > 0
    }


    private interface ItemProcessor<T : Annotation> {
        val annotation: Class<T>
        /**
         * Check that an annotated method is valid.
         */
        fun validate(method: Method)

        fun keyId(method: Method): Int
    }

    private class OptionsItemProcessor : ItemProcessor<OptionsItem> {
        override val annotation: Class<OptionsItem> = OptionsItem::class.java

        override fun validate(method: Method) {
            // no validation to implement for this
        }

        override fun keyId(method: Method): Int = method.getAnnotation(annotation).res
    }
}
