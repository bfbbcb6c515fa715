/*
 * Builds Android Handlers for a Looper, optionally asynchronous, and eagerly wraps one for the
 * main looper when the object is initialised.
 */
package app.scheduler.threading

import android.os.Build
import android.os.Handler
import android.os.Looper

object MainThreadHandlers {
    /**
     * Any Throwable while building the main-looper wrapper leaves main null instead of failing
     * object initialisation.
     */
    private val main = try {
        MainLooperHandler(
            handler = createHandler(Looper.getMainLooper(), true),
            callback = null,
            async = false
        )
    } catch (error: Throwable) {
        null
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        // API 28 and later call the static Handler.createAsync by reflection, so invoke takes a
        // null receiver; older releases use the (Looper, Callback, Boolean) constructor with async
        // true, falling back to a plain Handler if it is absent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                CREATE_ASYNC,
                Looper::class.java
            )
            method.invoke(null, looper) as Handler
        } else {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            constructor.newInstance(looper, null, true)
        }
    }

    private const val CREATE_ASYNC = "createAsync"
}
