/*
 * Scans a range of IPv4 addresses one at a time with the system ping command and shows each reply
 * or timeout as it happens, with hit and miss counts and a progress bar. Start reads two rows of
 * four octets, puts the range in order with checkWhichIsBigger and launches the inner AsyncTask.
 * Its background loop pings currentIp, posts each result to the UI thread and advances the last
 * octets until lastIp is reached or stop turns true. The counters, the octet cursor, the log
 * string s and the volatile stop flag are shared between the UI thread and that loop. Pause, Stop,
 * Back and a new Start end a run by setting stop, and onPostExecute then shows a summary unless
 * Stop asked for a reset.
 */
package garlavio.cmd.ping;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.google.android.material.snackbar.Snackbar;

public class PingRangerActivity extends AppCompatActivity {
    TextView tv,tv2, avgtv, tvSignal1, tvSignal2, commandScreenHover, findIP,HitMiss;
    /**
     * Octets of the first row (et1..et4) and of the second row (et21..et24). After
     * checkWhichIsBigger, et4 holds the larger last octet and marks the end of the range.
     * et21..et24 start at the first address and serve as the cursor that the scan advances.
     */
    int et1, et2, et3, et4, et21, et22, et23, et24;
    String ipAddress, firstIp,lastIp,currentIp,wrong_ip;
    EditText editText1, editText2, editText3, editText4;
    EditText editText21, editText22, editText23, editText24;
    EditText editTextDomain;
    RadioButton ipAddressRb, domain;
    ScrollView scroll;
    LinearLayout linearLayout;
    /**
     * reset is set by Stop and cleared on Start, and onPostExecute reads it to clear the screen
     * instead of showing the result dialog. takeFromIp chooses between the octet rows and the
     * domain field.
     */
    boolean isEtTopIpLarge =false,takeFromIp=true, tvSignal = false,reset=false;
    // stop is set on the UI thread and read by the background loop.
    volatile boolean stop=true;
    // the run in progress, cancelled by a restart and when the screen is destroyed
    asyncTask task;
    /**
     * These counters and the timing stats below are cleared by stop(). min starts at 999999, a
     * value that hitMissMaxMin reads as no time recorded yet.
     */
    int avgc =0 ,hit=0,miss=0;
    float avgadd=0,no=0,min=999999,max=0;
    BootstrapProgressBar bpb;
    BootstrapButton buttonStart, buttonPause, buttonStop;
    ImageButton shareLog;
    Button copyToClipboard;
    /**
     * Public and static; the background loop sets soundEnable to true on each miss.
     */
    public static boolean soundEnable = true, soundSignal = true;
    /**
     * diff is the width of the range in last octets. It is fixed in onPreExecute and divides the
     * ping count to give a percent. progress holds the latest percent for the runnable that sets
     * the bar on the UI thread.
     */
    int diff,progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_ranger);

        bpb =findViewById(R.id.bpb);
        bpb.setAnimated(true);

        getSupportActionBar().hide();

        tv = findViewById(R.id.commandScreen);
        tv2=findViewById(R.id.textView);
        avgtv=findViewById(R.id.textViewAvg);
        tvSignal1 = findViewById(R.id.textViewSignal1);
        tvSignal2 = findViewById(R.id.textViewSignal2);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText21 = findViewById(R.id.editText21);
        editText22 = findViewById(R.id.editText22);
        editText23 = findViewById(R.id.editText23);
        editText24 = findViewById(R.id.editText24);

        editTextDomain = findViewById(R.id.editTextDomain);

        linearLayout = findViewById(R.id.linearLayout);

        buttonStart = findViewById(R.id.buttonStart);
        buttonPause = findViewById(R.id.buttonPause);
        buttonStop = findViewById(R.id.buttonStop);
        shareLog = findViewById(R.id.shareLog);

        ipAddressRb= findViewById(R.id.ipAddress);
        domain = findViewById(R.id.domain);

        commandScreenHover = findViewById(R.id.commandScreenHover);

        scroll = findViewById(R.id.commandScreenSV);

        findIP = findViewById(R.id.ip);

        HitMiss = findViewById(R.id.HitMiss);

        copyToClipboard = findViewById(R.id.copyToClipboard);
        // Copies whatever the found-IP view shows at that moment, as plain text.
        copyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(PingRangerActivity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("IP Address", findIP.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(PingRangerActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();

            }
        });

        // Sends the run summary built by logMsg through the system share chooser.
        shareLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Sharingintent = new Intent(Intent.ACTION_SEND);
                Sharingintent.setType("text/plain");
                Sharingintent.putExtra(Intent.EXTRA_SUBJECT, "Ping Log");
                Sharingintent.putExtra(Intent.EXTRA_TEXT,
                        logMsg());

                startActivity(Intent.createChooser(Sharingintent, "choose one"));

            }
        });

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean error=false;
                // s is the log text that the background loop appends to. It is cleared here so a
                // new run starts with an empty log, even when the input then fails validation.
                s = "";
                if (takeFromIp) {//when IP was selected
                    String CheckET1 = editText1.getText().toString();
                    String CheckET2 = editText2.getText().toString();
                    String CheckET3 = editText3.getText().toString();
                    String CheckET4 = editText4.getText().toString();

                    String CheckET21 = editText21.getText().toString();
                    String CheckET22 = editText22.getText().toString();
                    String CheckET23 = editText23.getText().toString();
                    String CheckET24 = editText24.getText().toString();

                    // The first row is joined into ipAddress, but the scan takes its first three
                    // octets from the second row; only the first row's last octet, et4, enters the
                    // range.
                    ipAddress = CheckET1 + "." + CheckET2 + "." + CheckET3 + "." + CheckET4;
                    // An empty or non-numeric field makes parseInt throw NumberFormatException, so
                    // all eight fields must hold integers before the range is built.
                    try {
                        PingRangerActivity.this.et1 = Integer.parseInt(CheckET1);
                        PingRangerActivity.this.et2 = Integer.parseInt(CheckET2);
                        PingRangerActivity.this.et3 = Integer.parseInt(CheckET3);
                        PingRangerActivity.this.et4 = Integer.parseInt(CheckET4);
                        PingRangerActivity.this.et21 = Integer.parseInt(CheckET21);
                        PingRangerActivity.this.et22 = Integer.parseInt(CheckET22);
                        PingRangerActivity.this.et23 = Integer.parseInt(CheckET23);
                        PingRangerActivity.this.et24 = Integer.parseInt(CheckET24);

                      // Orders the two last octets and resets firstIp, currentIp and lastIp, so
                      // every Start, including Restart after Pause, scans from the beginning of
                      // the range. Example: rows ending in 30 and 10 give et24 = 10 and et4 = 30.
                      checkWhichIsBigger();
                      // An end octet above 255 is never reached, so it is invalid input too.
                      if (PingRangerActivity.this.et4 > 255) throw new NumberFormatException();

                    } catch (NumberFormatException n) {
                        Toast.makeText(getApplicationContext(), "invalid input", Toast.LENGTH_LONG).show();
                        error = true;
                    }
                } else {//when domain was selected
                    ipAddress = editTextDomain.getText().toString();
                    error =false;
                }

                // In IP mode a parse error blocks the run; in domain mode only an empty field
                // does.
                if ((error && takeFromIp)||((ipAddress.equals("") && !takeFromIp))) {
                    Toast.makeText(PingRangerActivity.this, "There is no input!", Toast.LENGTH_SHORT).show();
                } else {
                    // stop() clears the previous run's texts and counters and also sets stop to
                    // true, so stop is set back to false further down, after this call.
                    stop();
                    buttonStart.setVisibility(View.INVISIBLE);
                    buttonPause.setVisibility(View.VISIBLE);
                    buttonStop.setVisibility(View.VISIBLE);
                    shareLog.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.WHITE);
                    // Must be false before execute, or the loop in doInBackground would leave at
                    // its first check.
                    stop = false;
                    hideKeyboard(PingRangerActivity.this);
                    keepScreenOn();

                    copyToClipboard.setVisibility(View.VISIBLE);

                    // The background loop runs only while stop is false. Pause, Stop and the Back
                    // dialog end it by setting stop to true, and the loop notices at its next
                    // check, after the ping in progress finishes. An earlier run that is still
                    // inside its ping is cancelled, so a restart runs only this one.
                    if (task != null) task.cancel(false);
                    // Each run gets a new task, because an AsyncTask instance can be executed only
                    // once.
                    task = new asyncTask();
                    task.execute();
                    // Clearing reset after execute is still early enough: onPostExecute runs later
                    // on this same UI thread.
                    reset = false;
                }
            }
        });


        // Pause only sets stop. The loop finishes its current ping and onPostExecute shows the
        // summary for the addresses done so far. Because Start rebuilds the range, Restart begins
        // again at the first address.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop=true;
                buttonStop.setVisibility(View.VISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText("Restart");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        });

        // Stop resets the screen through stop() and sets reset. When the loop ends, onPostExecute
        // then clears the remaining texts and shows no result dialog.
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                stop();

                reset = true;
                tv.setText("");
            }
        });


        // The display height in pixels is the total against which the log area is sized.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final int totalHeight = size.y;
        // Section heights by slot. The layout listeners below fill slots 1 to 3 each time layout
        // runs, and any slot not written stays 0.
        int[] h=new int[10];
        final int[] scrollView_height_percentage = new int[1];

        LinearLayout query = findViewById(R.id.query_section);
        // This listener is not removed after its first call, so it keeps h[1] current on every
        // later layout pass, as the next two keep h[2] and h[3].
        query.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[1] = query.getHeight();

            }
        });

        LinearLayout detailsLayout = findViewById(R.id.detailsLayout);
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[2] = detailsLayout.getHeight();
            }
        });

        LinearLayout button = findViewById(R.id.linearLayout2);
        button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                h[3] = button.getHeight();
            }
        });


        // size the log area from the space left once the other sections are laid out
        final Handler handler = new Handler();
        // Runs once, 500 ms after onCreate, using whatever heights the listeners have stored by
        // then; a section not yet laid out counts as 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Example: a total of 2000 px with sections of 300, 400 and 200 px leaves x =
                // 1100. The percentage is then 55, and the log area gets 2000*(55-7)/100 = 960 px,
                // seven points below the share that is left over.
                int x =totalHeight-(h[0]+h[1]+h[2]+h[3]+h[4]);
                scrollView_height_percentage[0] = x*100/totalHeight;
                LinearLayout commandScreenLayout = findViewById(R.id.commandScreenLayoutHover);
                ViewGroup.LayoutParams params = commandScreenLayout.getLayoutParams();
                params.height= (totalHeight*(scrollView_height_percentage[0]-7))/100;
                commandScreenLayout.setLayoutParams(params);

            }
        },500);

    }

    void checkWhichIsBigger(){
        if(et4 == et24){
            Snackbar.make(findViewById(android.R.id.content), "Try Ping Beeper for constant IP address", Snackbar.LENGTH_SHORT).show();
        }else if(et4 < et24){
            int temp=et24;
            et24=et4;
            et4=temp;
        }
        lastIp = et21+"."+et22+"."+et23+"."+et4;
        currentIp = et21+"."+et22+"."+et23+"."+et24;
        firstIp = et21+"."+et22+"."+et23+"."+et24;
    }

      /**
       * Builds the text for sharing and feedback from the range start, the address reached, the
       * counts and the full text of the log view.
       */
      private String logMsg(){
                return "\n"+"https://play.google.com/store/apps/details?id=example.pingapp\n\n"+"PING from "+firstIp+" to "+currentIp+"\n"+
                        "hit: "+hit+", miss: "+miss+"\n"+"log info.:"+commandScreenHover.getText().toString()+"\n";
      }

    // keeps the screen on and shows the window over the lock screen while a run goes on; Pause and
    // Stop clear these flags again
    void keepScreenOn(){
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Start calls this so the keyboard does not cover the log while the scan runs.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the screen to its idle state. It sets stop for the loop to see, restores the Start
     * button, empties every result text and resets the counters and min/max. Start also calls it
     * first, so each new run begins from zero. It does not clear s; Start does that.
     */
    void stop() {
        stop=true;
        buttonStop.setVisibility(View.INVISIBLE);
        buttonStart.setVisibility(View.VISIBLE);
        shareLog.setVisibility(View.INVISIBLE);
        buttonStart.setText("Start");
        copyToClipboard.setVisibility(View.GONE);
        if(takeFromIp)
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
        avgc=0;
        hit = 0;
        miss = 0;
        avgadd=0;
        max=0;
        min=999999;
    }




    /// menu segment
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

        int id = item.getItemId();

        // Any error from starting the chooser is ignored, as it is for the rate action.
        if (id == R.id.action_share) {
            try {
                Intent Sharingintent = new Intent(Intent.ACTION_SEND);
                Sharingintent.setType("text/plain");
                Sharingintent.putExtra(Intent.EXTRA_SUBJECT, "Download Ping Beeper");
                Sharingintent.putExtra(Intent.EXTRA_TEXT,
                        "\nHello i am using Ping Beeper\n\n" +
                                "https://play.google.com/store/apps/details?id=example.pingapp\n\n" +
                                "Download & run ping command in mobile phone to know network statistics\uD83D\uDC4F");
                startActivity(Intent.createChooser(Sharingintent, "choose one"));
            } catch (Exception e) {
            }
        }

        if (id == R.id.action_feedback){
            Intent Sharingintent = new Intent(Intent.ACTION_SEND);
            Sharingintent.setType("plain/text");
            Sharingintent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
            Sharingintent.putExtra(Intent.EXTRA_SUBJECT,"Feedback on Ping Beeper");
            // The last run's log goes into the mail body below the prompt.
            Sharingintent.putExtra(Intent.EXTRA_TEXT,"<write your feedback here> \n\n "+logMsg());

            startActivity(Intent.createChooser(Sharingintent, ""));
        }

        // Opens the store listing with ACTION_VIEW. If no app handles it, the exception is
        // swallowed and nothing happens.
        if(id == R.id.action_rate){
            try {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                "example.pingapp")));
            } catch (Exception e) {
            }

        }

        // The base call handles the remaining items, and its result is returned for the three
        // handled here as well.
        return super.onOptionsItemSelected(item);
    }

    void checkTimeToBreakOrNot(){
        if(currentIp.equals(lastIp))
            stop = true;
        else {
            if(et24 < 255)
                et24++;
            else if(et23 < 255)
                et23++;
            else if(et22 < 255)
                et22++;
            else if(et21 < 255)
                et21++;
            else
                stop = true;

            currentIp = et21+"."+et22+"."+et23+"."+et24;
        }
    }

    /**
     * Runs the system ping binary for one echo request with a one-second wait (-W 1 -c 1) and
     * reports exit code 0 as a reply. waitFor blocks the calling thread, and the shown code calls
     * this only from doInBackground. Any exception, such as an interrupted wait or a failed exec,
     * counts as no reply.
     */
    boolean Ping(String ipAddr) {
        //time out = 1 second
        try {
            Process pingProcess = Runtime.getRuntime().exec("/system/bin/ping  -W 1 -c 1 " + ipAddr);
            int exitValue = pingProcess.waitFor();
            // destroy also closes the process's streams
            pingProcess.destroy();
            if (exitValue == 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * s is the running log text, built on the background thread and shown through runOnUiThread.
     * correct_ip holds the last address that replied.
     */
    String s="",correct_ip="";
    /**
     * Records one missed address on the UI thread. It counts the miss, turns the status red,
     * appends a line with the given reason, refreshes the summary line and moves the cursor on.
     */
    void setNoReply(String e){
        miss++;
        tv.setTextColor(Color.RED);
        tv.setText("No reply...");
        tv2.setTextColor(Color.RED);
        tv2.setText("Request timed out.");
        String prev = commandScreenHover.getText().toString();
        commandScreenHover.setText(prev+"\n"+"\u274C"+currentIp+" : "+e);
        hitMissMaxMin();
        checkTimeToBreakOrNot();

    }

    /**
     * While min still holds its 999999 start value, max and min are shown as n.a.; after the
     * counts are written, the log is scrolled to its end.
     */
    void hitMissMaxMin(){
        if(min==999999)
            HitMiss.setText("Hit : "+hit+"    "+"Miss : "+miss+"    "+"Max : "+"n.a."+"    "+"Min : "+"n.a.");
        else
            HitMiss.setText("Hit : "+hit+"    "+"Miss : "+miss+"    "+"Max : "+max+"    "+"Min : "+min);
        autoScroll();
    }

    /**
     * Splits on CRLF, CR or LF and counts the pieces. String.split drops trailing empty pieces, so
     * "a\nb\n" gives 2.
     */
    private static int countLines(String str){
        String[] lines = str.split("\r\n|\r|\n");
        return  lines.length;
    }

    /**
     * Posting to the view's queue makes the scroll run after the new text is laid out. post may be
     * called from the background loop as well as from the UI thread.
     */
    void autoScroll(){
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Without a run, Back closes the screen at once. During a run it asks first, and confirming
     * sets stop before finish so the loop ends after its current ping.
     */
    @Override
    public void onBackPressed() {
        if(stop)
            finish();
        else{
            new SweetAlertDialog(PingRangerActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("This running process will stop!")
                    .setConfirmText("Back")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            stop=true;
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

    /**
     * cancel(false) lets a ping in progress finish; the loop then sees isCancelled and exits.
     * AsyncTask calls onCancelled instead of onPostExecute, so no result dialog follows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A run does not outlive its screen.
        if (task != null) task.cancel(false);
    }

    /**
     * Runs one scan in three steps. onPreExecute on the UI thread fixes diff, doInBackground pings
     * on a worker thread and posts each result, and onPostExecute on the UI thread shows the
     * summary.
     */
    private class asyncTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the raw last-octet fields, which Start has already checked as integers.
            // Example: 20 and 5 give a diff of 15.
            diff = Math.abs(Integer.parseInt(editText4.getText().toString()) - Integer.parseInt(editText24.getText().toString()));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Two checks each turn: stop covers Pause, Stop, Back and the end of the range, and
            // isCancelled covers a restart or a destroyed screen.
            while (!stop && !isCancelled()){
                boolean reply = Ping(PingRangerActivity.this.currentIp);
                // A run cancelled during the ping leaves its result and the range to the next run.
                if (isCancelled()) break;
                if(reply){
                    hit++;
                    s += "\n"+"\u2714\uFE0F "+PingRangerActivity.this.currentIp;
                    correct_ip=currentIp;
                    // Each reply starts MyServiceRanger with a fresh intent.
                    final Intent serviceIntent = new Intent(PingRangerActivity.this,MyServiceRanger.class);
                    startService(serviceIntent);
                    // Views may be touched only on the UI thread, so results are handed over here.
                    // The runnable reads the shared fields when it runs, which can be after the
                    // loop has moved on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commandScreenHover.setText(s);
                            tv2.setText("\u2714\uFE0F "+correct_ip);
                            tv2.setTextColor(Color.GREEN);

                            HitMiss.setText("Hit : "+hit+", "+" Miss : "+miss);

                                // Example: with a diff of 15, the 3rd ping gives 3/15*100 = 20.
                                // The last of 16 addresses gives 106, which is outside 0..100, so
                                // the bar stays at the 100 set by the 15th ping.
                                int progress = (int)((hit+miss)/(float)(diff)*100);
                                if(progress >= 0 && progress <= 100) {
                                    bpb.setProgress(progress);
                                }

                        }
                    });
                }else{
                    soundEnable = true;
                    miss++;
                    s +="\n"+"\u274C\uFE0F "+PingRangerActivity.this.currentIp;
                    wrong_ip=currentIp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commandScreenHover.setText(s);
                            tv2.setText("\u274C\uFE0F "+wrong_ip);
                            tv2.setTextColor(Color.RED);

                            HitMiss.setText("Hit : "+hit+", "+" Miss : "+miss);
                        }

                    });
                }
                // The same percent is computed for misses too and stored in the field progress, so
                // the runnable below can read it.
                progress = (int) ((hit+miss)/(float)(diff)*100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progress >= 0 && progress <= 100)
                        bpb.setProgress(progress);
                    }
                });
                autoScroll();
                // At the last address the loop sets stop and skips the advance, so currentIp stays
                // equal to lastIp for the summary.
                if(currentIp.equals(lastIp)) {
                    stop = true;
                    continue;
                }
                // Same step as checkTimeToBreakOrNot: the rightmost octet below 255 goes up by
                // one, and when all four are at 255 the run ends.
                if(et24 < 255)
                    et24++;
                else if(et23 < 255)
                    et23++;
                else if(et22 < 255)
                    et22++;
                else if(et21 < 255)
                    et21++;
                else
                    stop = true;
                currentIp = et21+"."+et22+"."+et23+"."+et24;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // reset is true only after Stop; in that case the screen is cleared and no summary is
            // shown.
            if(reset) {
                tv.setText("");
                commandScreenHover.setText("");
                HitMiss.setText("");
            }
            tv2.setText("");
            // No result dialog once the screen is finishing, as after Back: its window is going.
            if(!reset && !isFinishing()) {
                // The summary reports firstIp to currentIp. That is lastIp after a full scan, or
                // the address after the last one pinged when the run was paused.
                new SweetAlertDialog(PingRangerActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Ping Result")
                        .setContentText("From " + firstIp + " To " + currentIp + ", " + "Hit=" + hit + "," + "Miss=" + miss)
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
                // Offers Restart, which rebuilds the range from the fields and scans it from the
                // start.
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText("Restart");
                buttonPause.setVisibility(View.INVISIBLE);
            }


        }
    }


}
