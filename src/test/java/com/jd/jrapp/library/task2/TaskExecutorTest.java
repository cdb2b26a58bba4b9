/*
 * Checks the two ways TaskExecutor runs several tasks under one callback. The tasks and the
 * callback write into a shared thread-safe list. The test then reads that list for how many
 * entries there are and in what order. Main-looper idling lets callbacks posted to the main thread
 * run.
 */
package com.jd.jrapp.library.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.jrapp.library.callback.BaseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /**
     * Each task only records its name, so the list shows when and how often it ran.
     */
    private static CancellableTask<Void> task(final List<String> events, final String name) {
        return new CancellableTask<Void>() {
            @Override
            public Void doInBackground() {
                events.add(name);
                return null;
            }
        };
    }

    /**
     * Records each callback stage, so a stray "error" or a second "start" or "finish" would break
     * the exact list checks.
     */
    private static BaseCallback callback(final List<String> events) {
        return new BaseCallback() {
            public void onStart() { events.add("start"); }
            public void onError(Throwable throwable) { events.add("error"); }
            public void onFinish() { events.add("finish"); }
        };
    }

    /**
     * Waits at most 100 × 20 ms = 2 s for the list to reach the wanted size, idling the main
     * looper each round so posted callbacks run.
     */
    private static void await(List<String> events, int size) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bothWaysCallBackOnceBothTasksEnd() throws Exception {
        List<String> all = new CopyOnWriteArrayList<>();
        TaskExecutor.executeAll(callback(all), task(all, "a"), task(all, "b"));
        await(all, 4);
        // A further pause and idle let any late duplicate callback land, so the exact size check
        // of 4 catches it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // the two tasks run side by side; the callback starts once and finishes once, after both
        assertEquals(4, all.size());
        assertEquals("finish", all.get(3));
        // Sorting removes the nondeterministic place of "start" and of the two parallel tasks; in
        // string order the four entries become a, b, finish, start.
        assertEquals("[a, b, finish, start]", all.stream().sorted().collect(java.util.stream.Collectors.toList()).toString());

        List<String> sequence = new CopyOnWriteArrayList<>();
        TaskExecutor.executeSequence(callback(sequence), task(sequence, "a"), task(sequence, "b"));
        await(sequence, 4);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // In sequence mode only "start" may sit anywhere; after removing it the remaining order a,
        // b, finish must hold exactly.
        assertTrue(sequence.remove("start"));
        assertEquals("[a, b, finish]", sequence.toString());
    }
}
