/*
 * Looks up details for a host or address the user types in. onCreate binds the views and creates a
 * Volley queue, which onDestroy stops. Half a second later it runs a connectivity check in the
 * background; this check only shows a warning and blocks nothing. When the field is not empty, the
 * button stores the entry in request, shows a progress dialog that cannot be cancelled, and runs
 * GetContacts. In the background, that task fetches the first base URL plus the lowercased entry
 * into test. Back on the UI thread, it points the WebView at a JSON lookup page for the same
 * entry, closes the dialog and shows a snackbar.
 */
package garlavio.cmd.ping;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.net.InetAddress;

public class GetAddressInformationActivity extends AppCompatActivity {

    private String TAG = MainActivity.class.getSimpleName();
    MaterialEditText m_editText;
    ImageButton imageButton;
    ScrollView scrollView;
    TextView ip,city,region,country,loc,org,postal,timezone,lang,ua,encoding,mime,forwarded;

    String ipStr,cityStr,regionStr,countryStr,locStr,orgStr,
            postalStr,timezoneStr,langStr,uaStr,encodingStr,mimeStr,forwardedStr;

    /**
     * Base address; the lowercased entry is appended to it in the background step.
     */
    String url1="https://ipinfo.io/";
    String url2="https://ifconfig.me/";
    private RequestQueue mQueue;
    TextView mTextViewResult;
    SweetAlertDialog pDialog;
    /**
     * request is overwritten on each tap and read by the task both in the background and
     * afterwards. test receives the background response.
     */
    String request,test="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address_information);
        m_editText = findViewById(R.id.materialEditText);
        imageButton = findViewById(R.id.btn);
        getSupportActionBar().hide();
        ip = findViewById(R.id.ip);
        city = findViewById(R.id.city);
        region = findViewById(R.id.region);
        country = findViewById(R.id.country);
        loc = findViewById(R.id.loc);
        org = findViewById(R.id.org);
        postal = findViewById(R.id.postal);
        timezone = findViewById(R.id.timezone);
        lang = findViewById(R.id.lang);
        ua = findViewById(R.id.ua);
        encoding = findViewById(R.id.encoding);
        mime = findViewById(R.id.mime);
        forwarded = findViewById(R.id.forwarded);
        scrollView = findViewById(R.id.scrollView);

        mQueue = Volley.newRequestQueue(this);

        mTextViewResult = findViewById(R.id.textView);

        // The checks run in order and stop early: the internet probe runs only if some network is
        // active. So at most one warning appears per check.
        Runnable r=new Runnable() {
            @Override
            public void run() {
                if (!isNetworkConnected()) {
                    informUser("You are not connected with any network!");
                } else {
                    if (!isInternetAvailable()) {
                        informUser("You are not connected with internet,\n Without internet connectivity can't possible to trace location! ");

                    }
                }
            }
        };
        // Connectivity is checked half a second after onCreate, off the main thread, where the host
        // lookup may run, and only to warn the user; the lookup button still works.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncTask.execute(r);
            }
        }, 500);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = m_editText.getText().toString();
                // An empty entry does nothing: no dialog is shown and no task is started.
                if (request.length() > 0) {
                    pDialog = new SweetAlertDialog(GetAddressInformationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    // Since the user cannot close it, the dialog stays up until the task's
                    // onPostExecute dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();
                    new GetContacts().execute();
                }
            }
        });
    }
    /**
     * Returns the comparison result when the name lookup succeeds. If the lookup throws, it runs
     * ping instead: -c 1 sends one packet and -W 1 waits at most one second for the reply. It then
     * returns true only for exit code 0, and false if running ping itself fails.
     */
    public boolean isInternetAvailable() {
        try {
            // This lookup and the ping fallback run on whatever thread calls this method; here
            // that is the connectivity check's background thread.
            InetAddress ipAddr = InetAddress.getByName("www.google.com");

            return !ipAddr.equals("");

        } catch (Exception e) {
            // Fall back to a single ping when the lookup fails
            try {
                // waitFor blocks the calling thread until ping exits, for up to about a second
                // beyond its start-up time.
                return Runtime.getRuntime().exec("/system/bin/ping  -W 1 -c 1 www.google.com").waitFor() == 0 ;
            } catch (Exception x) {
                x.printStackTrace();
                return false;
            }

        }

    }
    /**
     * Returns false when there is no active network at all; otherwise it reports whether that
     * network is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    private void informUser(String str) {
        // Called from the connectivity check's background thread; the dialog is shown on the UI
        // thread, unless the screen has been left or rotated meanwhile.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                new SweetAlertDialog(GetAddressInformationActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(str)
                        .show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request queue's threads end with the screen.
        mQueue.stop();
    }


    /**
     * Async task class to get json by making HTTP call
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // The entry is lowercased before it is appended. For example, "Example.COM" makes the
            // request go to the base URL plus "example.com".
            test = sh.makeServiceCall(url1+request.toLowerCase());


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The JSON shown here comes from the WebView's own load of a second lookup service,
            // not from test.
            WebView webView = findViewById(R.id.webview);
            webView.loadUrl("http://ip-api.com/json/"+request.toLowerCase());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // loadUrl returns without waiting for the page, so the dialog closes while the page
            // may still be loading.
            pDialog.dismissWithAnimation();
            // The snackbar is anchored to the activity's content root and repeats the entry the
            // user asked about.
            Snackbar.make(findViewById(android.R.id.content), request+" (Details in JSON format)", Snackbar.LENGTH_LONG).show();
        }

    }
}
