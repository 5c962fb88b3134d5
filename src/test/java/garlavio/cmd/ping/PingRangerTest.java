/*
 * Drives the PingRanger screen, opened from main entry 1, over loopback ranges. It covers a full
 * run's log, counts, progress and result dialog, rejection of a box that is not a number, a pause
 * followed by a restart, and leaving mid-run. The run is background work, so the tests wait with
 * Screens.waitUntil or finishBackgroundWork rather than fixed clock steps.
 */
package garlavio.cmd.ping;

import static garlavio.cmd.ping.Screens.dialogTitles;
import static garlavio.cmd.ping.Screens.finishBackgroundWork;
import static garlavio.cmd.ping.Screens.open;
import static garlavio.cmd.ping.Screens.soundService;
import static garlavio.cmd.ping.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PingRangerTest {
    private static void typeRange(PingRangerActivity screen, String first, String last) {
        // Both addresses must be four-part dotted strings, or the indexes below throw.
        String[] from = first.split("\\."), to = last.split("\\.");
        screen.editText1.setText(from[0]);
        screen.editText2.setText(from[1]);
        screen.editText3.setText(from[2]);
        screen.editText4.setText(from[3]);
        screen.editText21.setText(to[0]);
        screen.editText22.setText(to[1]);
        screen.editText23.setText(to[2]);
        screen.editText24.setText(to[3]);
    }

    @Test
    public void pingsEachAddressOfTheRangeAndShowsTheResult() throws Exception {
        PingRangerActivity screen = open(1, PingRangerActivity.class);
        // The range is long enough for the main looper to draw the progress while it runs.
        typeRange(screen, "127.0.0.1", "127.0.0.40");
        screen.buttonStart.performClick();
        // The result dialog is the sign that the run is over. Polling with waitUntil keeps the
        // main looper turning while the addresses are pinged.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ping Result", result.getTitleText());
        assertEquals("From 127.0.0.1 To 127.0.0.40, Hit=40,Miss=0", result.getContentText());
        String[] log = screen.commandScreenHover.getText().toString().split("\n");
        // Forty addresses, .1 to .40, each on its own line after a leading newline, give 41
        // pieces: one empty piece, then one per address.
        assertEquals(41, log.length);
        assertEquals("\u2714\uFE0F 127.0.0.1", log[1]);
        assertEquals("\u2714\uFE0F 127.0.0.40", log[40]);
        assertEquals("Hit : 40,  Miss : 0", screen.HitMiss.getText().toString());
        assertTrue(screen.bpb.getProgress() > 0);
        // Unlike PingBeeper, this screen starts MyServiceRanger for its sound.
        assertEquals(MyServiceRanger.class.getName(), soundService(screen));

        screen.buttonStop.performClick();
        assertEquals("", screen.commandScreenHover.getText().toString());
    }

    @Test
    public void aBoxThatIsNotANumberIsInvalidInput() {
        PingRangerActivity screen = open(1, PingRangerActivity.class);
        typeRange(screen, "127.0.0.x", "127.0.0.4");
        screen.buttonStart.performClick();
        // A bad box ends the attempt at once and leaves the screen in its stopped state.
        assertTrue(ShadowToast.showedToast("invalid input"));
        assertTrue(screen.stop);
    }

    @Test
    public void aRestartRightAfterAPauseRunsTheRangeOnce() throws Exception {
        PingRangerActivity screen = open(1, PingRangerActivity.class);
        typeRange(screen, "127.0.0.1", "127.0.0.40");
        screen.buttonStart.performClick();
        screen.buttonPause.performClick();
        screen.buttonStart.performClick();
        finishBackgroundWork();
        // A single Ping Result dialog with the full count shows the restart neither ran the range
        // twice nor lost it. The log still begins at the first address.
        assertEquals(1, Collections.frequency(dialogTitles(), "Ping Result"));
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("From 127.0.0.1 To 127.0.0.40, Hit=40,Miss=0", result.getContentText());
        assertEquals("\u2714\uFE0F 127.0.0.1", screen.commandScreenHover.getText().toString().split("\n")[1]);
    }

    @Test
    public void backDuringARunLeavesWithoutAResult() throws Exception {
        PingRangerActivity screen = open(1, PingRangerActivity.class);
        typeRange(screen, "127.0.0.1", "127.0.0.40");
        screen.buttonStart.performClick();
        screen.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
        // The run is let finish after the screen closes, and no result dialog may follow.
        finishBackgroundWork();
        assertFalse(dialogTitles().contains("Ping Result"));
    }
}
