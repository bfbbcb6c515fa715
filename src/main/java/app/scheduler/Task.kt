/*
 * A unit of work that takes no input, returns no result and is started by calling run.
 */
package app.scheduler

/**
 * A unit of work that a TaskLoop runs.
 */
fun interface Task<T> {
    fun run()
}
