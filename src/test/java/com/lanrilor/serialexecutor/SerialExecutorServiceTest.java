/*
 * Checks that SerialExecutorService runs its tasks one at a time in submission order on top of a
 * multi-threaded pool. The tests also cover a failing task, shutdownNow, shutdown and
 * awaitTermination. Most tests block the service with a task that waits on a CountDownLatch,
 * keeping later tasks queued, then release the latch to observe what runs.
 */
package com.lanrilor.serialexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SerialExecutorServiceTest {

    private static Runnable record(final List<Integer> order, final int id) {
        return new Runnable() {
            @Override
            public void run() {
                order.add(id);
            }
        };
    }

    /**
     * Blocks until the gate opens. An interrupt ends the wait early, and the interrupt flag is set
     * again.
     */
    private static Runnable await(final CountDownLatch gate) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    @Test
    public void runsOneAtATimeInOrderPastAFailingTask() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        // running[0] counts tasks in progress and running[1] keeps its peak; a peak of 1 proves no
        // two tasks overlapped.
        final int[] running = {0, 0};
        SerialExecutorService service = new SerialExecutorService(Executors.newFixedThreadPool(4));
        for (int i = 0; i < 20; i++) {
            final int id = i;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (running) {
                        running[1] = Math.max(running[1], ++running[0]);
                    }
                    order.add(id);
                    synchronized (running) {
                        running[0]--;
                    }
                    // Task 5 throws, and tasks 6 to 19 must still run in order after it.
                    if (id == 5) {
                        throw new IllegalStateException("task fails");
                    }
                }
            });
        }
        // No shutdown is called here; awaitTermination returns true once every submitted task has
        // finished.
        assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(20, order.size());
        for (int i = 0; i < 20; i++) {
            assertEquals(Integer.valueOf(i), order.get(i));
        }
        assertEquals(1, running[1]);
    }

    @Test
    public void shutdownDropsQueuedTasksAndAwaitTimesOut() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch gate = new CountDownLatch(1);
        SerialExecutorService service = new SerialExecutorService(Executors.newSingleThreadExecutor());
        service.execute(await(gate));
        service.execute(record(order, 1));
        service.execute(record(order, 2));
        // The two queued record tasks are returned; the running gate task is not counted. The
        // service then reports itself terminated while that task is still blocked.
        assertEquals(2, service.shutdownNow().size());
        assertTrue(service.isShutdown() && service.isTerminated());

        SerialExecutorService other = new SerialExecutorService(Executors.newSingleThreadExecutor());
        other.execute(await(gate));
        other.execute(record(order, 3));
        // Times out while the gate task blocks. After shutdown and release, record 3 never runs,
        // so the list stays empty.
        assertFalse(other.awaitTermination(100, TimeUnit.MILLISECONDS));
        other.shutdown();
        gate.countDown();
        Thread.sleep(200);
        assertTrue(order.isEmpty());
    }

    @Test
    public void awaitTerminationKeepsTasksQueuedAfterIt() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch gate = new CountDownLatch(1);
        SerialExecutorService service = new SerialExecutorService(Executors.newSingleThreadExecutor());
        service.execute(await(gate));
        // A timed-out await does not stop the service; a task submitted after it still runs once
        // the gate opens.
        assertFalse(service.awaitTermination(100, TimeUnit.MILLISECONDS));
        service.execute(record(order, 1));
        gate.countDown();
        assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(1), order);
    }

    @Test
    public void afterShutdownTheRunningTaskStillGoesFirst() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch gate = new CountDownLatch(1);
        SerialExecutorService service = new SerialExecutorService(Executors.newFixedThreadPool(2));
        service.execute(await(gate));
        service.shutdown();
        // Accepted after shutdown, it waits behind the running task even though the pool has a
        // free second thread.
        service.execute(record(order, 1));
        assertFalse(service.awaitTermination(400, TimeUnit.MILLISECONDS));
        assertTrue(order.isEmpty());
        gate.countDown();
        // Polls every 100 ms for up to 5 seconds for the queued task to run.
        for (int i = 0; i < 50 && order.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList(1), order);
    }
}
