/*
 * Acts as a start screen: it shows its layout, then opens MainActivity two seconds later.
 */
package garlavio.cmd.ping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class Home extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Runnable r=new Runnable() {
            @Override
            public void run() {
                Intent i=new Intent(Home.this,MainActivity.class);
                startActivity(i);
            }
        };
        // finish() is never called, so this screen stays on the back stack under MainActivity.
        new Handler().postDelayed(r,2000);



    }
}
