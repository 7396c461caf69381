package com.obsatix

import android.os.Looper
import com.parse.ParseReset
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Base of the tests: App starts as the manifest gives it, against the Parse server of
 * stubs/parse-server, which the README's test command starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Parse is reset after every test so that the next test sets it up afresh.
     */
    @After fun resetParse() = ParseReset.reset()

    /** A name no earlier run has used, as the server's data outlives a run. */
    fun unique(prefix: String) = prefix + UUID.randomUUID().toString().substring(0, 8)

    /** Runs the main looper until the condition holds, as background work comes back to it. */
    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // A condition still false after timeoutMs fails the test with IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs what is due, a bounded number of tasks, so a task that posts itself again
            // can't keep this from checking the time.
            val looper = shadowOf(Looper.getMainLooper())
            repeat(500) { if (!looper.isIdle) looper.runOneTask() }
            Thread.sleep(20)
        }
    }

    /** A REST call to the server with the master key, to set up or read back what the app did. */
    fun server(method: String, path: String, body: JSONObject? = null): JSONObject {
        // This is the local stub server on port 1337 that the tests need running.
        val c = URL("http://127.0.0.1:1337/parse/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Parse-Application-Id", "obsatix")
        // The master key gets past the server's per-object permissions, so setup and checks can
        // touch any row.
        c.setRequestProperty("X-Parse-Master-Key", "obsatix-master-key")
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            c.doOutput = true
            // doOutput must be set before the body is written.
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // For a status of 400 or higher the error body is returned rather than thrown, so callers
        // must check the JSON themselves.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }
}
