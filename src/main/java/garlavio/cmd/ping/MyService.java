package garlavio.cmd.ping;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays one sound and then stops itself: beep, no-reply, or a blank clip when sound is off.
 */
public class MyService extends Service {
    MediaPlayer mediaPlayer;
    @Override
    public void onCreate() {
        super.onCreate();
        // A fresh PingBeeperActivity instance is created here, so its fields hold only what its
        // own declarations set, not the running screen's state.
        PingBeeperActivity pp=new PingBeeperActivity();
        boolean reply=pp.soundSignal;
        if (pp.soundEnable) {
            if (reply) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
            }else {
                if (!reply) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.noreply);
                }
            }
        }else {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blank);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The sound plays once, so completion fires and the service stops.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Intent intent=new Intent(MyService.this,MyService.class);
                stopService(intent);
            }
        });

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Frees the player created in onCreate.
        mediaPlayer.release();
        super.onDestroy();


    }
}
