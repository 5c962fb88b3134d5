/*
 * Fetches whatever the typed address returns and shows the raw text in a scroll view. A tap with a
 * non-empty field shows a spinner and runs GetApiCall. That task sends the field text to
 * HttpHandler off the UI thread and then displays the response. Half a second after onCreate,
 * checkConnection runs a two-step connectivity check in the background and posts any warning to
 * the UI thread.
 */
package garlavio.cmd.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.net.InetAddress;

public class JsonActivity extends AppCompatActivity {
    TextView textView;
    MaterialEditText materialEditText;
    ImageButton btn;
    ScrollView scrollView;
    /**
     * Holds two things in turn: the address taken from the field at tap time, then the response
     * that replaces it in the background step.
     */
    String jsonStr;
    ProgressBar progress_circular;
    private RequestQueue mQueue;

    private String TAG = JsonActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json);
        getSupportActionBar().hide();
        textView = findViewById(R.id.ip);
        scrollView = findViewById(R.id.scrollView);
        progress_circular=findViewById(R.id.progress_circular);
        materialEditText = findViewById(R.id.materialEditText);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsonStr=materialEditText.getText().toString();
                // An empty field starts nothing, and the spinner stays hidden.
                if (!jsonStr.equals("")){
                    progress_circular.setVisibility(View.VISIBLE);

                    new GetApiCall().execute();
                }
            }
        });
        mQueue =Volley.newRequestQueue(this);
        Runnable r=new Runnable() {
            @Override
            public void run() {
                new checkConnection().execute();
            }
        };
        // The connectivity check starts 500 ms after onCreate, on its own task, so the screen
        // appears first.
        new Handler().postDelayed(r, 500);

    }
    /**
     * Same test as the lookup screen uses. It returns the comparison result after a successful
     * name lookup, or otherwise whether a single ping with a one-second wait exits with code 0. It
     * can block, so it is only called from checkConnection's background thread.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");

            return !ipAddr.equals("");

        } catch (Exception e) {
            // Fall back to a single ping when the lookup fails
            try {
                return Runtime.getRuntime().exec("/system/bin/ping  -W 1 -c 1 www.google.com").waitFor() == 0 ;
            } catch (Exception x) {
                x.printStackTrace();
                return false;
            }

        }

    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Builds and shows a dialog, so it must run on the UI thread. checkConnection reaches it
     * through runOnUiThread, and onPostExecute already runs there.
     */
    private void informUser(String str) {
        new SweetAlertDialog(JsonActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(str)
                .show();

    }
    private class GetApiCall extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The address in jsonStr is sent as the request, and the response is stored back into
            // the same field.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(jsonStr);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            textView.setText(jsonStr);
            // The scroll view is made visible even when the warning below follows.
            scrollView.setVisibility(View.VISIBLE);
            if (textView.getText()==null ||textView.getText().equals("") ){
                informUser("Something Error");
            }

            // The spinner is hidden in every case, whether or not the warning was shown.
            progress_circular.setVisibility(View.GONE);



        }

    }
    /**
     * Runs the two checks in the background because the name lookup and the ping fallback can
     * block. Any warning is posted back to the UI thread.
     */
    private class checkConnection extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The internet probe runs only when a network is connected, so at most one warning is
            // shown.
            if (!isNetworkConnected()) {
                JsonActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        informUser("You are not connected with any network!");

                    }
                });
            } else {
                if (!isInternetAvailable()) {
                    JsonActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            informUser("You are not connected with internet,\n Without internet connectivity can't possible to trace location! ");

                        }
                    });
                }
            }
            return null;
        }
    }
}
