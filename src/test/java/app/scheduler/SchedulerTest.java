/*
 * Checks three scheduler pieces under Robolectric by what they do: TaskLoop running one queued
 * task per call from its TaskDeque, the mode bits TaskLoop reports, and the handlers
 * MainThreadHandlers builds on a looper. Each TaskLoop is an empty anonymous one. Its queue is
 * filled by writing the deque's fields directly.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.scheduler.internal.TaskDeque;
import app.scheduler.threading.MainThreadHandlers;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    @Test
    public void taskLoopRunsOneQueuedTaskACallFirstInFirstOutAroundTheRing() {
        TaskLoop loop = new TaskLoop() {
        };
        // With no queue set, runNextTask returns false instead of failing.
        assertFalse(loop.runNextTask());

        TaskDeque<Task<?>> queue = new TaskDeque<>(4);
        loop.queue = queue;
        assertFalse(loop.runNextTask());

        List<String> ran = new ArrayList<>();
        // Head 3 and tail 1 in a four-slot ring hold two tasks, at slots 3 then 0, so reading them
        // has to wrap.
        queue.head = 3;
        queue.elements[3] = (Task<Object>) () -> ran.add("first");
        queue.elements[0] = (Task<Object>) () -> ran.add("second");
        queue.tail = 1;
        assertTrue(loop.runNextTask());
        assertEquals(List.of("first"), ran);
        // Head went from 3 to 0, since (3 + 1) & 3 = 0 with the mask of a capacity-4 ring.
        assertEquals(0, queue.head);
        assertTrue(loop.runNextTask());
        assertEquals(List.of("first", "second"), ran);
        // Head is now 1, equal to tail, so the ring reads as empty.
        assertFalse(loop.runNextTask());
    }

    @Test
    public void modeBitsSetsBit32WhenPausedElseBit0() {
        TaskLoop loop = new TaskLoop() {
        };
        // Paused gives 4294967296 (bit 32); running gives 1 (bit 0).
        assertEquals(1L << 32, loop.modeBits(true));
        assertEquals(1L, loop.modeBits(false));
    }

    @Test
    public void createHandlerGivesAPlainOrAnAsynchronousHandlerOnTheLooper() {
        Looper looper = Looper.getMainLooper();
        Handler plain = MainThreadHandlers.createHandler(looper, false);
        Handler async = MainThreadHandlers.createHandler(looper, true);
        assertSame(looper, plain.getLooper());
        assertSame(looper, async.getLooper());

        // Messages sent through the handler made with true are marked asynchronous, and those sent
        // through the plain one are not.
        Message plainMessage = Message.obtain(plain, () -> { });
        plain.sendMessage(plainMessage);
        assertFalse(plainMessage.isAsynchronous());
        Message asyncMessage = Message.obtain(async, () -> { });
        async.sendMessage(asyncMessage);
        assertTrue(asyncMessage.isAsynchronous());
    }
}
