/*
 * Checks the app's entry path: Home hands over to MainActivity after two seconds, each of the
 * first six main entries opens its activity, and entries 6 and 7 show the gallery and slideshow
 * fragments inside MainActivity. After each test, the background work the screens started is
 * finished so that it cannot spill into the next test.
 */
package garlavio.cmd.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void finishBackgroundWork() throws InterruptedException {
        Screens.finishBackgroundWork();
    }

    @Test
    public void homeOpensMainActivityAfterTwoSeconds() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // 1900 ms is just short of the handover, so nothing has started yet. 100 ms more reaches
        // two seconds, and MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachMainScreenEntryOpensItsScreen() {
        // Same order as MainActivity's SCREENS, because a list index is also the entry position.
        List<Class<? extends Activity>> screens = Arrays.asList(PingBeeperActivity.class, PingRangerActivity.class,
                CodeBreakerActivity.class, GetAddressInformationActivity.class, JsonActivity.class,
                VPNcheckerActivity.class);
        for (int entry = 0; entry < screens.size(); entry++) {
            Activity screen = Screens.open(entry, screens.get(entry));
            // A second of idle runs what the screen posts on opening, so a screen that throws
            // there fails this test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(screens.get(entry), screen.getClass());
        }
    }

    @Test
    public void galleryAndSlideshowEntriesShowTheirText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = main.findViewById(R.id.screens);
        entries.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is gallery fragment", ((TextView) main.findViewById(R.id.text_gallery)).getText().toString());
        entries.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is slideshow fragment", ((TextView) main.findViewById(R.id.text_slideshow)).getText().toString());
        // The slideshow fragment replaced the gallery fragment in the same container, so the
        // gallery text view is gone.
        assertNull(main.findViewById(R.id.text_gallery));
    }
}
