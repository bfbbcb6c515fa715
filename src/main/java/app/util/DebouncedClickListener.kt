/*
 * Uses elapsedRealtime, so changing the wall clock cannot shorten or stretch the wait.
 */
package app.util

import android.os.SystemClock
import android.view.View

/**
 * Runs the action on a click, and ignores clicks that come within minIntervalMillis of the last
 * one it ran. The first click always runs.
 */
class DebouncedClickListener(
    private val minIntervalMillis: Long,
    private val action: () -> Unit
) : View.OnClickListener {

    private var lastRunMillis: Long? = null

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastRunMillis
        // With a 1000 ms interval, a click 400 ms after a run is dropped and does not move
        // lastRunMillis, so the wait counts from the last run, not the last click.
        if (last != null && now - last < minIntervalMillis) return
        lastRunMillis = now
        action()
    }
}
