/*
 * Plays one clip each time it is started and stops itself when playback ends. onCreate picks the
 * clip from two static flags on PingBeeperActivity: the blank clip if sound is disabled, the beep
 * if it is enabled and soundSignal is true, and noreply otherwise. The choice is fixed when the
 * service is created, so flag changes only take effect after it is destroyed and created again.
 */
package garlavio.cmd.ping;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MyService extends Service {
    MediaPlayer mediaPlayer;
    @Override
    public void onCreate() {
        super.onCreate();
        if (PingBeeperActivity.soundEnable) {
            if (PingBeeperActivity.soundSignal) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
            }else {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.noreply);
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
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Intent intent=new Intent(MyService.this,MyService.class);
                stopService(intent);
            }
        });

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the service on completion leads here, which releases the player made in
        // onCreate.
        mediaPlayer.release();
        super.onDestroy();


    }
}
