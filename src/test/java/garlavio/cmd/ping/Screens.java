package garlavio.cmd.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Opens screens as a user does, from MainActivity's entries, and waits for their work. */
final class Screens {
    private Screens() {
    }

    /**
     * entry is the list position in MainActivity. The intent the click records must name screen
     * before that screen is built from it.
     */
    static <T extends Activity> T open(int entry, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = main.findViewById(R.id.screens);
        // The view is null; MainActivity's listener reads only the position.
        entries.performItemClick(null, entry, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lets the clock run in steps, and lets the AsyncTasks that a step starts finish before the
     * next, so that what they post runs in time.
     */
    static void idleFor(long millis) throws InterruptedException {
        // Steps of 100 ms, so 1500 ms is 15 steps, and a remainder rounds up: 250 ms runs 300 ms.
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            finishBackgroundWork();
        }
    }

    /**
     * The text of the snackbar that the screen shows. It is then let time out: one manager queues
     * the snackbars of the whole process, and one left up would hold back the next test's.
     */
    static String snackbarText(Activity screen) throws InterruptedException {
        // Runs the posted show first, so the snackbar's text is in the view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = text.getText().toString();
        idleFor(3500);
        return shown;
    }

    /** The sound service that the screen started last, as the manifest resolves it. */
    static String soundService(Activity screen) {
        // Each call takes the oldest recorded start off Robolectric's list; with none left it is
        // null, and the next line throws.
        Intent started = shadowOf(screen).getNextStartedService();
        // Resolving through the manifest names the class even when the intent is implicit.
        return screen.getPackageManager().resolveService(started, 0).serviceInfo.name;
    }

    /** The titles of the dialogs shown so far, in order. */
    static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Throws if any dialog shown is not a SweetAlertDialog.
            titles.add(((SweetAlertDialog) dialog).getTitleText());
        }
        return titles;
    }

    /**
     * Waits for the screens' AsyncTasks, which run one after another, and shows what they post, so
     * that none of a test's background work shows up in the next test.
     */
    static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so the latch falls only after
        // every task queued before it. The assertion fails after 20 s.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Then runs the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has due until done holds, while background work goes on. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 4000 rounds with 5 ms sleeps: at least 20 s before the test fails.
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) fail("timed out");
    }
}
