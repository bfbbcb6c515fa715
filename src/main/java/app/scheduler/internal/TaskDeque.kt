/*
 * Holds only the storage and the two indexes. Callers read, write and advance head and tail
 * themselves, as SchedulerTest does.
 */
package app.scheduler.internal

/**
 * A ring buffer of elements, read from head and written at tail; head equal to tail means empty.
 * The capacity must be a power of two, so a mask wraps the indexes.
 */
class TaskDeque<T>(capacity: Int) {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(capacity)
    @JvmField
    var head: Int = 0
    @JvmField
    var tail: Int = 0
}
