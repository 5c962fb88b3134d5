/*
 * Checks each sound service on its own: which raw clip it plays, that the clip is playing, and
 * that the service stops itself when the clip ends. MyService picks its clip from
 * PingBeeperActivity's static soundEnable and soundSignal flags, so every test resets both flags
 * before and after it runs.
 */
package garlavio.cmd.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundServicesTest {
    @Before
    public void tellTheClipsLengths() {
        // Host set-up: Robolectric's MediaPlayer plays nothing and needs each clip's length.
        for (int clip : new int[] {R.raw.beep, R.raw.noreply, R.raw.blank}) {
            // Robolectric keys media info by the clip's resource URI. A length of 200 ms with no
            // preparation delay makes playback end within the 300 ms idle below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://garlavio.cmd.ping/" + clip),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** The flags are static: each test starts from, and leaves, their first values. */
    @Before
    @After
    public void soundOnAfterAReply() {
        PingBeeperActivity.soundEnable = PingBeeperActivity.soundSignal = true;
    }

    /** Starts the service, checks the clip it plays, and that it stops itself once it is over. */
    private static void playsOnceAndStops(Class<? extends Service> service, int clip) {
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Service started = Robolectric.buildService(service).create().startCommand(0, 1).get();
        MediaPlayer player = service == MyService.class ? ((MyService) started).mediaPlayer : ((MyServiceRanger) started).mediaPlayer;
        assertEquals(clip, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        // 300 ms outlasts the 200 ms clip, so the completion and the service's self-stop both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(service.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void myServicePlaysTheBeepTheNoReplyOrTheBlankClip() {
        playsOnceAndStops(MyService.class, R.raw.beep);
        // The order matters: with sound on, a false soundSignal gives noreply, and then also
        // turning sound off gives blank.
        PingBeeperActivity.soundSignal = false;
        playsOnceAndStops(MyService.class, R.raw.noreply);
        PingBeeperActivity.soundEnable = false;
        playsOnceAndStops(MyService.class, R.raw.blank);
    }

    @Test
    public void myServiceRangerPlaysTheBeep() {
        playsOnceAndStops(MyServiceRanger.class, R.raw.beep);
    }
}
