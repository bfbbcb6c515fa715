/*
 * Pops one task from a ring-buffer deque and runs it on the caller's thread, returning false when
 * no queue is set or head equals tail.
 */
package app.scheduler

import app.scheduler.internal.TaskDeque

abstract class TaskLoop : SchedulerBase() {
    @JvmField
    var nanos: Long = 0
    @JvmField
    var active: Boolean = false
    @JvmField
    var queue: TaskDeque<Task<*>>? = null

    fun runNextTask(): Boolean {
        val q = queue ?: return false
        var task: Task<*>? = null
        val head = q.head
        if (head != q.tail) {
            val elements = q.elements
            task = elements[head] as Task<*>
            // Nulling the slot before run() drops the deque's reference to the task.
            elements[head] = null
            // Ring buffer: the capacity is a power of two, so the mask wraps the index
            q.head = (head + 1) and (elements.size - 1)
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    fun modeBits(paused: Boolean): Long {
        // Paused sets bit 32, otherwise bit 0.
        return if (paused) 0x1_0000_0000L else 0x1L
    }
}
