/*
 * Downloads the text returned for an address typed into the edit field and shows it in the text
 * view. Tapping the button clears the text view, hides the button and starts a background task.
 * Tapping the field shows the button again. The task reads the field in onPreExecute and fetches
 * through HttpHandler into the shared buffer in doInBackground. onPostExecute then copies the
 * buffer into the text view on the UI thread.
 */
package garlavio.cmd.ping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class CodeBreakerActivity extends AppCompatActivity {
    TextView tv;
    BootstrapButton btn;

    /**
     * One buffer is reused for every download. It is emptied at the start of each background run,
     * so one result's text is not appended after the last one's.
     */
    StringBuffer sb=new StringBuffer();
    MaterialEditText et;
    ArrayList<HashMap<String, String>> contactList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_breaker);
        tv=findViewById(R.id.tv);
        et=findViewById(R.id.materialEditText);
        btn=findViewById(R.id.bootstrapButton2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.setText("");
                new GetContacts().execute();
                // With the button hidden, no further task can start until the user taps the field
                // again.
                btn.setVisibility(View.INVISIBLE);
            }
        });
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Async task class to download the source of the entered URL
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute and read later in doInBackground, so each task fetches the address
         * that was in the field when it started.
         */
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The edit field is read here on the UI thread, as it is when download is tapped.
            url = et.getText().toString();

            Toast.makeText(CodeBreakerActivity.this, "Code is downloading, please wait...", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            sb.delete(0,sb.length());
            sb.append(sh.makeServiceCall(url));



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the UI thread only after doInBackground has returned, so the buffer
            // already holds the whole response.
            tv.setText(sb);
        }

    }

}
