package com.obsatix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start of the program (README, "Start"), not a test: Robolectric starts App from the manifest,
 * then the manifest's launcher activity, and follows each activity a screen starts. Each screen
 * reached is saved as target/screens/<n>-<Activity>.png and its visible texts are printed.
 * Needs the server of stubs/parse-server running.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File("target/screens").apply { mkdirs() }
        // The launcher activity of the manifest starts the chain. Each screen it reaches is
        // followed in turn.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var n = 0
        // At most 10 screens are taken, so screens that keep starting one another still end the
        // run.
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start, resume and visible, so its decor
            // view is laid out.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // lets the screen's background work come back and draw
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val root = activity.window.decorView
            // n is raised first, so files number from 1.
            val file = File(dir, "${++n}-${type.simpleName}.png")
            // The decor view must have a nonzero width and height, or createBitmap throws.
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).apply {
                root.draw(Canvas(this))
                file.outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("== ${type.simpleName} ($file)")
            texts(root).forEach { println("   $it") }
            // This takes the next activity the screen started and consumes it; null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /** The texts of the text views on screen, in layout order. */
    private fun texts(v: View): List<String> = when {
        // A hidden view, or one wholly off screen, gives nothing for itself or its children.
        !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
