/*
 * Drives the PingBeeper screen, opened from main entry 0, through its controls as a user would. It
 * checks the log, the hit and miss counters, the sound service and the static sound flags, the
 * saved address, copy and share, the menu, and the back dialog. Time moves with Screens.idleFor,
 * so the screen's timed pings and their background work keep pace with the fake clock.
 */
package garlavio.cmd.ping;

import static garlavio.cmd.ping.Screens.dialogTitles;
import static garlavio.cmd.ping.Screens.idleFor;
import static garlavio.cmd.ping.Screens.open;
import static garlavio.cmd.ping.Screens.snackbarText;
import static garlavio.cmd.ping.Screens.soundService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PingBeeperTest {
    /**
     * parts must hold at least four values, or parts[3] throws.
     */
    private static void typeIp(PingBeeperActivity screen, String... parts) {
        screen.editText1.setText(parts[0]);
        screen.editText2.setText(parts[1]);
        screen.editText3.setText(parts[2]);
        screen.editText4.setText(parts[3]);
    }

    private static void typeWebAddress(PingBeeperActivity screen, String address) {
        screen.domain.performClick();
        screen.editTextDomain.setText(address);
    }

    private static String logOf(PingBeeperActivity screen) {
        return screen.commandScreenHover.getText().toString();
    }

    @Test
    public void pingsOnceASecondAndCountsHitsAndMisses() throws Exception {
        PingBeeperActivity screen = open(0, PingBeeperActivity.class);
        screen.buttonStart.performClick();
        // Start with every box empty shows this snackbar instead of starting a run.
        assertEquals("There is no input!", snackbarText(screen));

        typeIp(screen, "127", "0", "0", "1");
        screen.buttonStart.performClick();
        // After 1500 ms exactly one ping has been logged. The log is then one line led by a
        // newline: the mark, a 12-hour time, and a round trip in ms.
        idleFor(1500);
        assertTrue(logOf(screen), logOf(screen).matches("\n\u2714\ufe0f\\d\\d:\\d\\d:\\d\\d [AP]M : .* ms"));
        assertTrue(screen.HitMiss.getText().toString().startsWith("Hit : 1    Miss : 0    Max : "));
        assertEquals(MyService.class.getName(), soundService(screen));
        assertTrue(PingBeeperActivity.soundSignal);
        idleFor(1000);
        // Splitting on newline yields an empty piece before the first line, so the piece count
        // minus one is the line count: two pings after 2500 ms.
        assertEquals(2, logOf(screen).split("\n").length - 1);
        assertTrue(screen.HitMiss.getText().toString().startsWith("Hit : 2    Miss : 0    Max : "));
        assertTrue(screen.avgtv.getText().toString().matches("Hit Avg\\.: [0-9.]+ ms"));

        screen.buttonPause.performClick();
        // While paused, the 3000 ms wait below must add no hit to the count of two.
        assertEquals("Restart", screen.buttonStart.getText().toString());
        idleFor(3000);
        assertTrue(screen.HitMiss.getText().toString().startsWith("Hit : 2    Miss : 0"));
        screen.buttonStop.performClick();
        // Stop clears both the log and the counters.
        assertEquals("", logOf(screen));
        assertEquals("", screen.HitMiss.getText().toString());

        // Names under .invalid are reserved so that they do not resolve, which gives a miss
        // without depending on any outside network.
        typeWebAddress(screen, "nowhere.invalid");
        screen.buttonStart.performClick();
        idleFor(1500);
        assertTrue(logOf(screen), logOf(screen).endsWith(" : no reply"));
        // With no hit there is no round trip, so Max and Min read n.a.
        assertEquals("Hit : 0    Miss : 1    Max : n.a.    Min : n.a.", screen.HitMiss.getText().toString());
        assertEquals("Request timed out.", screen.tv2.getText().toString());
        assertEquals(MyService.class.getName(), soundService(screen));
        // A miss still starts MyService but leaves soundSignal false, which SoundServicesTest ties
        // to the no-reply clip.
        assertFalse(PingBeeperActivity.soundSignal);
        screen.buttonStop.performClick();
    }

    @Test
    public void aRestartRightAfterAPauseKeepsOnePingASecond() throws Exception {
        PingBeeperActivity screen = open(0, PingBeeperActivity.class);
        typeIp(screen, "127", "0", "0", "1");
        screen.buttonStart.performClick();
        idleFor(1500);
        screen.buttonPause.performClick();
        screen.buttonStart.performClick();
        idleFor(2600);
        assertTrue(screen.HitMiss.getText().toString().startsWith("Hit : 2    Miss : 0"));
        screen.buttonStop.performClick();
    }

    @Test
    public void theFirstLaunchAsksForAnAddressAndTheNextFillsInTheLastOne() {
        PingBeeperActivity first = open(0, PingBeeperActivity.class);
        assertEquals(Arrays.asList("Enter an IP address or Web address!"), dialogTitles());
        typeIp(first, "127", "0", "0", "1");
        first.buttonStart.performClick();
        first.buttonStop.performClick();

        PingBeeperActivity next = open(0, PingBeeperActivity.class);
        assertEquals(1, dialogTitles().size());
        assertEquals("127", next.editText1.getText().toString());
        assertEquals("0", next.editText2.getText().toString());
        assertEquals("0", next.editText3.getText().toString());
        assertEquals("1", next.editText4.getText().toString());
    }

    @Test
    public void copiesTheAddressSharesTheLogAndSwitchesTheSound() throws Exception {
        PingBeeperActivity screen = open(0, PingBeeperActivity.class);
        // The screen resolves localhost, and the copy button copies the resolved dotted form
        // rather than the typed text.
        typeWebAddress(screen, "localhost");
        screen.buttonStart.performClick();
        idleFor(1500);
        screen.copyToClipboard.performClick();
        assertEquals("Copied to clipboard", snackbarText(screen));
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("127.0.0.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.shareLog.performClick();
        // The share goes through a chooser, so the real share intent sits in the chooser's
        // EXTRA_INTENT.
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("PING localhost\nhit: " + screen.hit + " | miss: 0") && text.contains(logOf(screen)));

        // Each tap flips the static soundEnable and swaps the button background between the
        // music-off and music-note drawables.
        screen.soundOn.performClick();
        assertFalse(PingBeeperActivity.soundEnable);
        assertEquals(R.drawable.ic_baseline_music_off_24, shadowOf(screen.soundOn.getBackground()).getCreatedFromResId());
        screen.soundOn.performClick();
        assertTrue(PingBeeperActivity.soundEnable);
        assertEquals(R.drawable.ic_baseline_music_note_24, shadowOf(screen.soundOn.getBackground()).getCreatedFromResId());
        screen.buttonStop.performClick();
    }

    @Test
    public void theMenuStartsShareFeedbackAndRate() {
        // Share and feedback start a chooser wrapping the real intent. Rate starts a plain VIEW
        // intent.
        PingBeeperActivity screen = open(0, PingBeeperActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hello i am using Ping Beeper"));
        shadowOf(screen).clickMenuItem(R.id.action_feedback);
        Intent feedback = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=sc.net.cmd", rate.getDataString());
    }

    @Test
    public void backDuringARunAsksFirst() {
        PingBeeperActivity screen = open(0, PingBeeperActivity.class);
        typeIp(screen, "127", "0", "0", "1");
        screen.buttonStart.performClick();
        // During a run, back shows a confirm dialog instead of finishing. Confirming sets stop and
        // then finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(screen.stop);
        assertTrue(screen.isFinishing());
    }
}
