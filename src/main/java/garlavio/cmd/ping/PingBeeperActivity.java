/*
 * Runs the system ping command once per second against an IP address or host name, and shows each
 * reply or miss with counters, timings and a log. A Start tap checks the input, saves it with
 * updateDb(), clears all state with stop() and calls starter(). starter() leads into
 * timeInterval(), whose posted tick launches a PingTask; the ended process goes to mainProgram(),
 * which parses it, updates counters through setNoReply() or hitMissMaxMin(), and calls
 * timeInterval() again. The loop ends through the boolean stop, set by Pause, onPause and Back,
 * while stop() also cancels the posted tick and the ping in flight through the shared handler and
 * ping fields.
 */
package garlavio.cmd.ping;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PingBeeperActivity extends AppCompatActivity {
    /**
     * Host text built when Start is tapped and appended by PingTask to every ping command, so each
     * run pings what the fields held at that tap.
     */
    String ipAddress;
    Button copyToClipboard;
    BootstrapButton buttonStart, buttonStop, buttonPause;
    EditText editText1, editText2, editText3, editText4, editTextDomain;
    LinearLayout linearLayout;
    ScrollView scroll;
    ProgressBar pb;
    /**
     * stop is the loop flag checked before each ping and is separate from the stop() method;
     * takeFromIp chooses between the four address boxes and the single domain box.
     */
    boolean stop = true, takeFromIp = true;

    TextView tv, tv2, HitMiss, commandScreenHover, findIP, avgtv, tvSignal1, tvSignal2;
    /**
     * Flipped on every timeInterval() call so the two signal indicators take turns being visible.
     */
    boolean tvSignal = false;
    // total hit, miss and total hit avg sum,max,min,cnt
    int avgc = 0, hit = 0, miss = 0;
    /**
     * no holds the last parsed reply time; min starts at 999999f, the value hitMissMaxMin() tests
     * for to show n.a. until the first hit.
     */
    float sum, no = 0, min = 999999f, max = 0;

    ImageButton shareLog, soundOn;
    RadioButton ipAddressRb, domain;
    /**
     * Public static, so they can be read outside this class; soundSignal is set to true before
     * MyService is started on a hit and to false on a miss, and soundEnable is toggled by the
     * sound button.
     */
    public static boolean soundSignal = true, soundEnable = true;
    // The one handler that posts the start and the ticks of the ping loop, and the ping in flight,
    // so that stop() can cancel both.
    Handler handler = new Handler();
    AsyncTask<Void, Void, Process> ping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_beeper);
        getSupportActionBar().hide();
        tv = findViewById(R.id.commandScreen);
        tv2 = findViewById(R.id.textView);
        avgtv = findViewById(R.id.textViewAvg);
        tvSignal1 = findViewById(R.id.textViewSignal1);
        tvSignal2 = findViewById(R.id.textViewSignal2);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editTextDomain = findViewById(R.id.editTextDomain);
        linearLayout = findViewById(R.id.linearLayout);
        buttonStart = findViewById(R.id.buttonStart);
        buttonPause = findViewById(R.id.buttonPause);
        buttonStop = findViewById(R.id.buttonStop);
        shareLog = findViewById(R.id.shareLog);
        soundOn = findViewById(R.id.soundOn);
        ipAddressRb = findViewById(R.id.ipAddress);
        domain = findViewById(R.id.domain);
        commandScreenHover = findViewById(R.id.commandScreenHover);
        scroll = findViewById(R.id.commandScreenSV);
        findIP = findViewById(R.id.ip);
        HitMiss = findViewById(R.id.HitMiss);
        copyToClipboard = findViewById(R.id.copyToClipboard);
        pb = findViewById(R.id.pb);

        // Copies the resolved address that mainProgram() parsed from the first output line, not
        // the text the user typed.
        copyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("IP Address", findIP.getText().toString());
                clipboard.setPrimaryClip(clip);
                Snackbar.make(findViewById(android.R.id.content), "Copied to clipboard", Snackbar.LENGTH_LONG).show();
            }
        });
        shareLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Ping Log");
                // logMsg() is read at tap time, so the shared log holds the counters and entries
                // of the current run.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, logMsg());
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            }
        });

        soundOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundEnable) {
                    soundEnable = false;
                    soundOn.setBackgroundResource(R.drawable.ic_baseline_music_off_24);
                } else {
                    soundEnable = true;
                    soundOn.setBackgroundResource(R.drawable.ic_baseline_music_note_24);
                }


            }
        });


        // Validates the input, then resets and starts a fresh loop; the same handler serves the
        // Restart label that Pause sets, so Restart also clears the counters.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s1, s2, s3, s4;
                int s1l = 0, s2l = 0, s3l = 0, s4l = 0;
                // In IP mode the four boxes are joined with dots; the lengths stay 0 in domain
                // mode, where the second clause below is guarded by takeFromIp.
                if (takeFromIp) {
                    // IP address call
                    s1 = editText1.getText().toString();
                    s1l = s1.length();
                    s2 = editText2.getText().toString();
                    s2l = s2.length();
                    s3 = editText3.getText().toString();
                    s3l = s3.length();
                    s4 = editText4.getText().toString();
                    s4l = s4.length();
                    ipAddress = s1 + "." + s2 + "." + s3 + "." + s4;
                } else
                    ipAddress = editTextDomain.getText().toString();

                // Example: boxes "a", "", "c", "d" give s2l == 0 and only show the snackbar; in
                // domain mode an empty box does the same.
                if ((ipAddress.equals("") && !takeFromIp) ||
                        ((s1l == 0 || s2l == 0 || s3l == 0 || s4l == 0) && takeFromIp)) {
                    Snackbar.make(findViewById(android.R.id.content), "There is no input!", Snackbar.LENGTH_LONG).show();
                } else {
                    // The entered address is saved before the run starts, so it is restored by
                    // loadSavedAddress() on the next launch even if the run fails.
                    updateDb();
                    // Cancels any earlier loop so only one chain of ticks runs; stop() sets the
                    // flag to true, so stop = false must come after it.
                    stop();
                    buttonStart.setVisibility(View.INVISIBLE);
                    buttonPause.setVisibility(View.VISIBLE);
                    buttonStop.setVisibility(View.VISIBLE);
                    shareLog.setVisibility(View.VISIBLE);
                    tv.setText("wait for host...");
                    tv.setTextColor(Color.WHITE);
                    stop = false;
                    hideKeyboard(PingBeeperActivity.this);
                    copyToClipboard.setVisibility(View.VISIBLE);
                    starter();
                }
            }
        });
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pb.setVisibility(View.INVISIBLE);
                // Lets the screen lock again while FLAG_KEEP_SCREEN_ON from onCreate stays set.
                PingBeeperActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                stop();
            }
        });
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pb.setVisibility(View.INVISIBLE);
                // Only the flag is set, so counters and log stay; the posted tick sees it and
                // starts no new ping, though a ping already running still reports.
                stop = true;
                buttonStop.setVisibility(View.VISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText("Restart");
                PingBeeperActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            }
        });

        ipAddressRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDomain.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                takeFromIp = true;
                // Switching mode resets the run, because ipAddress was built for the other input
                // form.
                stop();
            }
        });

        domain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDomain.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                takeFromIp = false;
                stop();
            }
        });

        editTextDomain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on an input field resets the run; returning false lets the field still
                // take focus and place the cursor.
                stop();
                return false;
            }
        });

        editText1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stop();
                return false;
            }
        });
        editText2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stop();
                return false;
            }
        });
        editText3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stop();
                return false;
            }
        });
        editText4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stop();
                return false;
            }
        });

        // The layout listeners below fill h with section heights as layout passes happen; the
        // delayed task reads them after 500 ms, by which time a pass has normally run.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int height = size.y;
        final int[] scrollView_height_percentage = new int[1];
        final int[] h = new int[10];

        RadioGroup rg = findViewById(R.id.radioGroup);
        rg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[0] = rg.getHeight();
            }
        });
        LinearLayout query_section = findViewById(R.id.query_section);
        query_section.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[1] = query_section.getHeight();
            }
        });
        LinearLayout detailsLayout = findViewById(R.id.detailsLayout);
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[2] = detailsLayout.getHeight();
            }
        });

        LinearLayout linearLayout2 = findViewById(R.id.linearLayout2);
        linearLayout2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[3] = linearLayout2.getHeight();
            }
        });

        // size the log area to the screen height left over by the other sections
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: height 2000 and section heights summing to 800 give 100 * 1200 / 2000 =
                // 60 percent, and the log area becomes 2000 * 53 / 100 = 1060 pixels after the 7
                // point margin.
                scrollView_height_percentage[0] = 100 * (height - (h[0] + h[1] + h[2] + h[3] + h[4])) / height;
                LinearLayout linearLayout = findViewById(R.id.commandScreenLayoutHover);
                ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                params.height = (height * (scrollView_height_percentage[0] - 7)) / 100;
                linearLayout.setLayoutParams(params);
            }
        }, 500);

        // Keeps the screen on and shows the activity over the lock screen while pings run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Called last, after all fields are bound, because it writes into the edit texts.
        loadSavedAddress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pb.setVisibility(View.INVISIBLE);
        stop = true;
        buttonStop.setVisibility(View.VISIBLE);
        buttonPause.setVisibility(View.INVISIBLE);
        buttonStart.setVisibility(View.VISIBLE);
        buttonStart.setText("Restart");
        PingBeeperActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    /**
     * With no hits, avgc is 0 and the float division sum / avgc gives NaN rather than throwing;
     * the host shown follows the current mode.
     */
    private String logMsg() {
        return "\nhttps://play.google.com/store/apps/details?id=sc.net.cmd\n\n" +
                "PING " + (takeFromIp ? ipAddress : editTextDomain.getText().toString()) +
                "\nhit: " + hit + " | miss: " + miss +
                "\nmax: " + max + " | min: " + min +
                "\nhit avg:" + sum / avgc +
                "\nlog info.:" + commandScreenHover.getText().toString() + "\n";

    }

    /**
     * Falls back to a new View when nothing has focus, so there is always a view to take a window
     * token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Resets all counters and clears the log and the display. Calling it while a ping loop is
     * scheduled ends that loop: its posted tick and its ping in flight are cancelled, so a start
     * right after it runs the only loop.
     */
    void stop() {
        // Passing null removes every runnable and message on the shared handler, including a tick
        // posted by starter() or timeInterval().
        handler.removeCallbacksAndMessages(null);
        // cancel(false) does not interrupt the running ping; AsyncTask then calls onCancelled
        // instead of onPostExecute, so mainProgram() is not reached for it.
        if (ping != null) ping.cancel(false);
        pb.setVisibility(View.INVISIBLE);
        // clear all histories
        avgc = 0;
        hit = 0;
        miss = 0;
        // min goes back to the sentinel that hitMissMaxMin() shows as "n.a."
        sum = max = 0;
        min = 999999f;


        stop = true;
        buttonStop.setVisibility(View.INVISIBLE);
        buttonPause.setVisibility(View.INVISIBLE);
        buttonStart.setVisibility(View.VISIBLE);
        shareLog.setVisibility(View.INVISIBLE);
        buttonStart.setText("Start");
        copyToClipboard.setVisibility(View.GONE);

        // The prompt follows the mode, and the text is white again after a green or red result.
        if (takeFromIp)
            tv.setText("Enter IP address");
        else
            tv.setText("Enter Web address");
        tv.setTextColor(Color.WHITE);

        tv2.setText("");
        avgtv.setText("");
        commandScreenHover.setText("");
        HitMiss.setText("");
        findIP.setText("");

        tvSignal1.setVisibility(View.INVISIBLE);
        tvSignal2.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Each menu item starts a chooser; share and rate swallow failures such as no handling
        // app.
        if (id == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Ping Beeper");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nHello i am using Ping Beeper\n\n"
                        + "https://play.google.com/store/apps/details?id=sc.net.cmd"
                        + "\n\nDownload & run ping command in mobile phone to know network statistics\uD83D\uDC4F");
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            } catch (Exception ignored) {
            }
        }
        if (id == R.id.action_feedback) {
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("plain/text");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "feedback@example.com"
            });
            Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Ping Beeper");
            // The feedback mail carries the same run summary that the share button sends.
            Email.putExtra(Intent.EXTRA_TEXT, "<write your feedback here> \n\n " + logMsg());
            startActivity(Intent.createChooser(Email, ""));
        }
        if (id == R.id.action_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=sc.net.cmd")));
            } catch (Exception ignored) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads one ping that has ended, updates the hit or miss counters and the log, then always
     * calls timeInterval() to schedule the next run. Each catch block also calls timeInterval(), so
     * the loop keeps going after a failure until stop is set.
     */
    public void mainProgram(Process pingProcess) {
        // Shown if parsing fails before the output is read; cleared at the first read step.
        tv.setText("no reply...");
        try {

            // The ping ran and ended in PingTask, off the UI thread, so its output is all there
            // and reading it does not block. A ping that could not be started counts as WrongIO.
            if (pingProcess == null) throw new IOException();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
            String currentLine;
            int temp;
            // Output lines are appended to tv one by one, and its final length decides hit or miss
            // further down.
            tv.setText("");
            int cnt = 0;
            while (true) {
                currentLine = bufferedReader.readLine();
                if (currentLine == null) break;
                tv.setText(tv.getText() + "\n" + currentLine);
                // Example: "PING name (addr) 56(84) bytes" gives s at the first '(' and e at the
                // first ')' after index 4, so findIP shows "addr"; with no parentheses s = 0 and e
                // = length, and the first character is dropped.
                if (cnt == 0) {
                    // first line holds the resolved address in parentheses
                    temp = currentLine.length();
                    int s = 0, e = temp;
                    for (int i = 4; i < temp; i++) {
                        if (currentLine.charAt(i) == '(')
                            s = i;
                        if (currentLine.charAt(i) == ')') {
                            e = i;
                            break;
                        }
                    }
                    findIP.setText(currentLine.subSequence(s + 1, e));
                }
                cnt++;
                // Example: a line ending "time=12.3 ms" walks s back to '=', shows "12.3 ms" in
                // tv2 and parses "12.3" by cutting the last three characters.
                if (cnt == 2) {
                    // second line ends with "time=<value> ms"
                    int s, e = currentLine.length();
                    s = e - 1;
                    while ((s > 1)) {
                        if (currentLine.charAt(s) != '=')
                            s--;
                        else
                            break;
                    }
                    tv2.setText(currentLine.subSequence(s + 1, e));
                    try {
                        no = Float.parseFloat(currentLine.subSequence(s + 1, e - 3).toString());
                    } catch (NumberFormatException ignored) {
                    }
                    // This second parse is outside the inner try, so a malformed value throws
                    // NumberFormatException into the general catch and counts as a miss.
                    sum += Float.parseFloat(currentLine.subSequence(s + 1, e - 3).toString());
                    avgc++;
                    // now find avg & round
                    temp = Math.round(sum / avgc * 100);
                    double d2 = temp;
                    avgtv.setText("Hit Avg.: " + d2 / 100 + " ms");
                }
            }
            // A hit is decided by output size alone: more than 250 characters of collected lines
            // counts as a reply, anything shorter goes to setNoReply().
            if (tv.getText().toString().length() > 250) {
                // successful ping
                if (no > max) max = no;
                if (no < min) min = no;

                hit++;
                Date currentTime = Calendar.getInstance().getTime();
                String time = new SimpleDateFormat("HH:mm:ss a").format(currentTime);
                soundSignal = true;
                startService(new Intent(PingBeeperActivity.this, MyService.class));
                tv2.setTextColor(Color.GREEN);
                tv.setTextColor(Color.GREEN);
                commandScreenHover.setText(commandScreenHover.getText().toString() + "\n\u2714\ufe0f" + time + " : " + tv2.getText().toString());
                hitMissMaxMin();
            } else {
                setNoReply("no reply");
            }
            bufferedReader.close();
            System.gc();
            // Called on every path out of the try, so the next tick is always posted and the stop
            // flag alone decides whether it pings.
            timeInterval();
        } catch (UnknownHostException e) {
            Log.d("PingMonitor", "UnknownHostException exception");
            e.printStackTrace();
            setNoReply("UnknownHost");
            timeInterval();

        } catch (IOException e) {
            Log.d("PingMonitor", "IOException");
            e.printStackTrace();
            setNoReply("WrongIO");
            timeInterval();
        } catch (StringIndexOutOfBoundsException e) {
            Log.d("PingMonitor", "Unknown exception : " + e);
            e.printStackTrace();
            setNoReply("NotFound");
            timeInterval();
        } catch (Exception e) {
            Log.d("PingMonitor", "Unknown exception : " + e);
            e.printStackTrace();
            setNoReply(e.toString());
            timeInterval();
        } finally {
            // Also on a failed parse, so that no process or stream is left open.
            if (pingProcess != null) pingProcess.destroy();
        }
    }

    /**
     * Runs one ping with a one-second wait on a background thread and hands the ended process to
     * mainProgram(). The host text is appended to the command unchanged.
     */
    private class PingTask extends AsyncTask<Void, Void, Process> {
        @Override
        protected Process doInBackground(Void... voids) {
            try {
                // -c 1 sends a single request and -W 1 waits one second for its reply; waitFor()
                // blocks this worker thread, not the UI.
                Process pingProcess = Runtime.getRuntime().exec("/system/bin/ping -W 1 -c 1 " + ipAddress);
                pingProcess.waitFor();
                return pingProcess;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                // A null result reaches mainProgram(), which counts it as a WrongIO miss.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Process pingProcess) {
            mainProgram(pingProcess);
        }

        @Override
        protected void onCancelled(Process pingProcess) {
            // Reached after stop() cancels the task, so the ended process is still destroyed.
            if (pingProcess != null) pingProcess.destroy();
        }
    }

    /**
     * The reason text e goes only into the log line; the main screens always show the same timeout
     * text.
     */
    void setNoReply(String e) {
        miss++;
        Date currentTime = Calendar.getInstance().getTime();
        String time = new SimpleDateFormat("HH:mm:ss a").format(currentTime);
        // false marks a miss for MyService, which is started on every miss as on every hit.
        soundSignal = false;
        startService(new Intent(PingBeeperActivity.this, MyService.class));
        tv.setTextColor(Color.RED);
        tv.setText("No reply...");
        tv2.setTextColor(Color.RED);
        tv2.setText("Request timed out.");
        commandScreenHover.setText(commandScreenHover.getText().toString() + "\n\u274c" + time + " : " + e);
        hitMissMaxMin();
    }

    /**
     * The min sentinel check covers a run with misses only, where max and min have no real value
     * yet.
     */
    void hitMissMaxMin() {
        if (min == 999999f) {
            HitMiss.setText("Hit : " + hit + "    Miss : " + miss + "    Max : n.a.    Min : n.a.");
        } else
            HitMiss.setText("Hit : " + hit + "    Miss : " + miss + "    Max : " + max + "    Min : " + min);
        // Posted to the scroll view so it scrolls after the new log text is laid out.
        autoScroll();
    }

    /**
     * Splits on CRLF, CR or LF; split drops trailing empty strings, so a final newline adds no
     * line and an empty string counts as 1.
     */
    private static int countLines(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    void starter() {
        pb.setVisibility(View.VISIBLE);
        tv.setText("Please wait...");
        tv.setTextColor(Color.WHITE);
        // The first ping starts about 1.5 seconds after Start: 500 ms here plus the 1000 ms delay
        // in timeInterval().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setText("Wait for Host...");
                timeInterval();
            }
        }, 500);
    }

    /**
     * Alternates the two signal indicators on each call, then rechecks stop after one second.
     * Pause, Stop, onPause and leaving the activity all set stop, which ends the chain at its next
     * tick; stop() also cancels the posted tick and the ping in flight.
     */
    void timeInterval() {
        if (tvSignal) {
            tvSignal = false;
            tvSignal1.setVisibility(View.VISIBLE);
            tvSignal2.setVisibility(View.INVISIBLE);
        } else {
            tvSignal = true;
            tvSignal2.setVisibility(View.VISIBLE);
            tvSignal1.setVisibility(View.INVISIBLE);
        }
        // Posted on the shared handler so stop() can remove it; the new task is kept in ping for
        // the same reason.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new PingTask each time, since an AsyncTask can be executed only once.
                if (!stop) ping = new PingTask().execute();
            }
        }, 1000);
    }

    void autoScroll() {
        scroll.post(new Runnable() {
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void loadSavedAddress() {
        dbHelper dbhelper = new dbHelper(this);
        SQLiteDatabase sqLiteDatabase = dbhelper.getReadableDatabase();
        // Columns 1 to 4 of the first row fill the address boxes and column 5 the domain box; an
        // empty value leaves the field as it is.
        Cursor cursor = dbhelper.viewData(sqLiteDatabase);

        // On first launch an empty row is written, so updateDb() later has a row to update, and
        // the user is prompted to enter an address.
        if (cursor.getCount() == 0) {
            SQLiteDatabase sqLiteDatabase2 = dbhelper.getWritableDatabase();
            dbhelper.insertData("", "", "", "", "", sqLiteDatabase2);
            dbhelper.updateAddress("", "", "", "", "", sqLiteDatabase2);
            new SweetAlertDialog(this)
                    .setTitleText("Enter an IP address or Web address!")
                    .show();
        } else {
            cursor.moveToFirst();
            if (!(cursor.getString(1).length() == 0))
                editText1.setText(cursor.getString(1));

            if (!(cursor.getString(2).length() == 0))
                editText2.setText(cursor.getString(2));

            if (!(cursor.getString(3).length() == 0))
                editText3.setText(cursor.getString(3));

            if (!(cursor.getString(4).length() == 0))
                editText4.setText(cursor.getString(4));

            if (!(cursor.getString(5).length() == 0))
                editTextDomain.setText(cursor.getString(5));
        }
        cursor.close();
        dbhelper.close();
    }

    void updateDb() {
        dbHelper dbhelper = new dbHelper(this);
        SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
        // All five fields are saved whatever the mode, so both forms come back on the next launch.
        dbhelper.updateAddress(editText1.getText().toString(), editText2.getText().toString(), editText3.getText().toString(), editText4.getText().toString(), editTextDomain.getText().toString(), sqLiteDatabase);
        dbhelper.close();
    }


    @Override
    public void onBackPressed() {
        // With no run active the activity closes at once; otherwise a dialog asks before leaving.
        if (stop)
            finish();
        else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("This running process will stop!")
                    .setConfirmText("Back")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Setting the flag ends the loop at its next tick, since finishing
                            // does not remove the handler callbacks.
                            stop = true;
                            finish();
                        }
                    })
                    .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }


}
