/*
 * Shows the device's public IP details and the request headers seen by two public lookup services,
 * and warns when there is no network or internet. onCreate binds the text views, starts GetApiCall
 * at once, and schedules checkConnection to run 500 ms later; the two tasks do not wait for each
 * other. GetApiCall stores each reply in a String field on a background thread, then copies the
 * values into the views in onPostExecute, shows the scroll view and hides the spinner. Both tasks
 * report problems through informUser on the UI thread.
 */
package garlavio.cmd.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.InetAddress;

public class VPNcheckerActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    /**
     * Each *Str field is written by GetApiCall's background thread and read in its onPostExecute.
     * Each request URL is a base address with a field name added, for example url1 + "city".
     */
    String timezoneStr, orgStr, cityStr, countryStr, regionStr, postalStr, ipStr, locStr, mimeStr, encodingStr, langStr, forwardedStr, uaStr, url1 = "https://ipinfo.io/", url2 = "https://ifconfig.me/";
    TextView ip, city, timezone, postal, region, country, loc, org, mime, encoding, lang, forwarded, ua;
    private String TAG = MainActivity.class.getSimpleName();
    ScrollView scrollView; ProgressBar progress_circular;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_p_nchecker);
        getSupportActionBar().hide();
        ip = findViewById(R.id.ip);city = findViewById(R.id.city);region = findViewById(R.id.region);country = findViewById(R.id.country);
        loc = findViewById(R.id.loc); org = findViewById(R.id.org); postal = findViewById(R.id.postal); timezone = findViewById(R.id.timezone);
        lang = findViewById(R.id.lang); ua = findViewById(R.id.ua); encoding = findViewById(R.id.encoding); mime = findViewById(R.id.mime);
        forwarded = findViewById(R.id.forwarded); scrollView = findViewById(R.id.scrollView);progress_circular = findViewById(R.id.progress_circular);
        //.............................................. Check Internet connectivity .....................................
        mQueue = Volley.newRequestQueue(this);
        // The connectivity check starts 500 ms after onCreate, while GetApiCall starts
        // immediately. A warning can therefore appear before or after the results are shown.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new checkConnection().execute();
            }
        };
        new Handler().postDelayed(r,500);
        new GetApiCall().execute();
    }
    /**
     * Runs the checks off the UI thread because isInternetAvailable blocks on a DNS lookup or a
     * ping. Dialogs are posted back with runOnUiThread because informUser builds UI. Only the
     * first failing check is reported: "no network" takes precedence over "no internet".
     */
    private class checkConnection extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if(! isNetworkConnected()){
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        informUser("You are not connected with any network!");
                    }
                });
            }else if(!isInternetAvailable()){
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        informUser("You are not connected with internet,\n Without internet connectivity can't possible to trace location! ");
                    }});
            }
            return null;
        }
    }
    /**
     * Resolves a well-known host name, and a lookup that returns is taken as internet access. If
     * the lookup throws, it falls back to one ping with a one-second wait and succeeds only on
     * exit code 0. Any exception from the ping path yields false. This method blocks, so call it
     * off the UI thread.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            if (ipAddr.equals("")) return false;
            else return true;
        } catch (Exception e) {
            try {
                return Runtime.getRuntime().exec("/system/bin/ping  -W 1 -c 1 www.google.com").waitFor() == 0;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return  cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    private void informUser(String message){
        // Must be called on the UI thread because it creates and shows a dialog. A screen that is
        // left or rotated before the replies come has no window to show it in.
        if (isFinishing() || isDestroyed()) return;
        new SweetAlertDialog(VPNcheckerActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(message).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request queue's threads end with the screen.
        mQueue.stop();
    }

    /**
     * Fetches thirteen values one after another: the first eight from url1 and the last five from
     * url2. Because the calls run in sequence, the total wait is the sum of all thirteen.
     */
    private class GetApiCall extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute(); }
        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler myHandler = new HttpHandler();
            ipStr = myHandler.makeServiceCall(url1 + "ip");
            cityStr = myHandler.makeServiceCall(url1 + "city");
            regionStr = myHandler.makeServiceCall(url1 + "region");
            countryStr = myHandler.makeServiceCall(url1 + "country");
            locStr = myHandler.makeServiceCall(url1 + "loc");
            orgStr = myHandler.makeServiceCall(url1 + "org");
            postalStr = myHandler.makeServiceCall(url1 + "postal");
            timezoneStr = myHandler.makeServiceCall(url1 + "timezone");
            langStr = myHandler.makeServiceCall(url2 + "lang");
            uaStr = myHandler.makeServiceCall(url2 + "ua");
            encodingStr = myHandler.makeServiceCall(url2 + "encoding");
            mimeStr = myHandler.makeServiceCall(url2 + "mime");
            forwardedStr = myHandler.makeServiceCall(url2 + "forwarded");
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ip.setText(ipStr);
            city.setText(cityStr); region.setText(regionStr); country.setText(countryStr); loc.setText(locStr);
            org.setText(orgStr); postal.setText(postalStr); timezone.setText(timezoneStr); lang.setText(langStr);
            ua.setText(uaStr); encoding.setText(encodingStr); mime.setText(mimeStr); forwarded.setText(forwardedStr);
            scrollView.setVisibility(View.VISIBLE);
            // Only the ip view is checked. If the first lookup left it empty, one error dialog is
            // shown even though the other fields were filled.
            if(ip.getText() == null || ip.getText().equals("")){
                informUser("Something Error");
            }
            // The spinner is hidden in every case, after the views have been filled.
            progress_circular.setVisibility(View.GONE);
        }
    }
}
