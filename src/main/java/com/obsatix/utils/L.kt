package com.obsatix.utils

import android.util.Log

/**
 * The app's logger, in the forms the app calls. Nothing is written until a tree is planted. A
 * message is formatted with its args only when args are given; a message-less call logs the
 * calling method's name.
 */
object L {
    /**
     * Trees are only ever added, and every planted tree receives every message.
     */
    private val trees = arrayListOf<DebugTree>()

    /**
     * Writes to logcat, tagged with the simple name of the class that called L.
     */
    open class DebugTree {
        open fun log(priority: Int, t: Throwable?, message: String?) {
            // This takes the first frame outside L and its nested classes, which is the caller.
            // For example, "com.obsatix.utils.L$DebugTree" becomes "com.obsatix.utils.L" and is
            // skipped.
            val caller = Throwable().stackTrace.first { it.className.substringBefore('$') != L::class.java.name }
            val trace = if (t != null) "\n" + Log.getStackTraceString(t) else ""
            // The tag is the simple outer class name, so "com.obsatix.ui.MainActivity$onCreate$1"
            // becomes "MainActivity". A null message logs the caller's method, as in "onCreate()".
            Log.println(priority, caller.className.substringAfterLast('.').substringBefore('$'), (message ?: caller.methodName + "()") + trace)
        }
    }

    @JvmStatic fun plant(tree: DebugTree) { trees.add(tree) }

    private fun log(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
        // Without args the message is not formatted, so L.d("100%") logs as written instead of
        // failing in format.
        val text = if (message != null && args.isNotEmpty()) message.format(*args) else message
        trees.forEach { it.log(priority, t, text) }
    }

    // A lone argument that is a Throwable is logged with its stack trace, anything else as its text.
    private fun log(priority: Int, o: Any?) = log(priority, o as? Throwable, if (o is Throwable) o.message else o.toString(), emptyArray())

    /**
     * With no message, this logs the calling method's name.
     */
    @JvmStatic fun v() = log(Log.VERBOSE, null, null, emptyArray())
    @JvmStatic fun v(o: Any?) = log(Log.VERBOSE, o)
    @JvmStatic fun v(message: String?, vararg args: Any?) = log(Log.VERBOSE, null, message, args)
    @JvmStatic fun v(t: Throwable?, message: String?, vararg args: Any?) = log(Log.VERBOSE, t, message, args)

    @JvmStatic fun d(message: String?, vararg args: Any?) = log(Log.DEBUG, null, message, args)
    @JvmStatic fun d(t: Throwable?, message: String?, vararg args: Any?) = log(Log.DEBUG, t, message, args)

    @JvmStatic fun i() = log(Log.INFO, null, null, emptyArray())
    @JvmStatic fun i(message: String?, vararg args: Any?) = log(Log.INFO, null, message, args)
    @JvmStatic fun i(t: Throwable?, message: String?, vararg args: Any?) = log(Log.INFO, t, message, args)

    @JvmStatic fun w() = log(Log.WARN, null, null, emptyArray())
    /**
     * A Throwable passed here is logged with its message and stack trace.
     */
    @JvmStatic fun w(o: Any?) = log(Log.WARN, o)
    @JvmStatic fun w(message: String?, vararg args: Any?) = log(Log.WARN, null, message, args)
    @JvmStatic fun w(t: Throwable?, message: String?, vararg args: Any?) = log(Log.WARN, t, message, args)

    @JvmStatic fun e(o: Any?) = log(Log.ERROR, o)
    @JvmStatic fun e(message: String?, vararg args: Any?) = log(Log.ERROR, null, message, args)
    @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = log(Log.ERROR, t, message, args)
}
