package app.scheduler.threading

import android.os.Handler

/**
 * A handler on the main looper, with the callback and async flag it was made with.
 */
class MainLooperHandler(
    val handler: Handler,
    val callback: Handler.Callback?,
    val async: Boolean
)
