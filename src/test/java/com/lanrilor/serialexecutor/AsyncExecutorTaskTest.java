/*
 * Checks the callback order of AsyncProgressExecutorTask using a task that records every callback
 * into a shared synchronized list. onPreExecute, onProgressUpdate and onPostExecute arrive through
 * the main looper, so tests pump it with idleMainUntil until the expected number of events
 * appears. The cancel test blocks a single-threaded serial service so the task is still queued
 * when cancelled.
 */
package com.lanrilor.serialexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTaskTest {
    /**
     * Synchronized because doInBackground writes from a worker thread while the other callbacks
     * write on the main thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The app's task: counts the given words, reporting each as progress. */
    private class CountTask extends AsyncProgressExecutorTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Records whether the callback ran on the main looper; the first test expects true.
            events.add("pre on main " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected Integer doInBackground(String... params) {
            events.add("background " + Arrays.toString(params));
            for (int i = 1; i <= params.length; i++) {
                // Publishes 1..n for n words, so two words give "progress 1" and "progress 2".
                publishProgress(i);
            }
            return params.length;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            events.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            events.add("post " + result);
        }

        @Override
        protected void onCancelled() {
            events.add("cancelled");
        }
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, stopping after 500 rounds, about 5
     * seconds, or when enough events have been recorded.
     */
    private void idleMainUntil(int eventCount) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < eventCount; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void callbacksRunInOrderOnTheHandlerThread() throws Exception {
        new CountTask().execute("a", "b");
        idleMainUntil(5);
        assertEquals(Arrays.asList("pre on main true", "background [a, b]", "progress 1", "progress 2", "post 2"), events);
    }

    @Test
    public void cancelBeforeItRunsCallsOnCancelled() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        SerialExecutorService service = new SerialExecutorService(Executors.newSingleThreadExecutor());
        // This first job holds the service's only thread for up to 5 seconds, so the task queued
        // next cannot start before cancel runs.
        service.execute(() -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        CountTask task = new CountTask();
        task.execute(service, "never");
        // cancel(false) must return true for a task that has not started.
        assertTrue(task.cancel(false));
        gate.countDown();
        idleMainUntil(1);
        // The extra wait and idle give any late callback time to appear, so the exact-list check
        // would catch it.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only "cancelled" is recorded: none of onPreExecute, doInBackground or onPostExecute runs
        // for a task cancelled while queued.
        assertEquals(Arrays.asList("cancelled"), events);
        assertTrue(task.isCancelled());
    }
}
