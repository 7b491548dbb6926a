/*
 * Test helpers that run on Robolectric's application. database() builds and opens the app database
 * under a given file name, and offline() clears the active network. The two wait helpers drain the
 * main looper so that work posted to the main thread runs on the test thread.
 */
package shree.hindi.dpsuvichar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's database, going offline and waiting for background work. */
final class Host {
    static TestAdapter database(String name) {
        TestAdapter database = new TestAdapter(RuntimeEnvironment.getApplication(), name);
        database.createDatabase();
        database.open();
        return database;
    }

    static TestAdapter database() {
        // The file name under which the tests read the same rows as the main screen and the
        // viewer.
        return database("HDP0718.sqlite");
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Waits for the AsyncTasks started so far, then runs what they posted to the main thread.
    static void finishBackgroundWork() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so this latch
        // counts down only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about five seconds, idling the main looper each round
        // so callbacks can make the condition true; the final assert fails the test if it never
        // does.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
