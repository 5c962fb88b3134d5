/*
 * Runs the app on the host JVM under Robolectric. main hands this class to JUnit, and the single
 * test launches the launcher activity, advances the main looper two seconds, then builds the
 * activity that the first one started and prints its list entries. Each failure's trace goes to
 * standard error, and the exit code is 0 only when the run succeeds.
 */
package garlavio.cmd.ping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here: launches the manifest's launcher activity, lets
 * the splash pass, and prints the screen that opened and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Lets a delayed start that the splash has posted run. Without it, getNextStartedActivity
        // would return null and launch would fail on the missing component.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println(screen.getClass().getSimpleName() + " opened, with these entries:");
        ListView entries = screen.findViewById(R.id.screens);
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + entries.getItemAtPosition(i));
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent only names the class, and Robolectric needs the Class object to build it.
        // asSubclass fails at once if the named class is not an activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
