/*
 * Lists the tool screens from R.array.screens and routes each tap by its position. Positions below
 * SCREENS.length start the matching activity. Any later position swaps a fragment into
 * R.id.fragment inside this activity. SCREENS holds six classes, so position 6 gives the gallery
 * fragment and any position above 6 gives the slideshow one.
 */
package garlavio.cmd.ping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import garlavio.cmd.ping.ui.gallery.GalleryFragment;
import garlavio.cmd.ping.ui.slideshow.SlideshowFragment;

/**
 * The main screen: one entry for each tool screen, in the order of R.array.screens; tapping an
 * entry opens that screen. The last two entries show the gallery and slideshow fragments here.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the first entries of R.array.screens, because the tapped position
     * indexes this array directly.
     */
    private static final Class<?>[] SCREENS = {PingBeeperActivity.class, PingRangerActivity.class,
            CodeBreakerActivity.class, GetAddressInformationActivity.class, JsonActivity.class,
            VPNcheckerActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView screens = findViewById(R.id.screens);
        screens.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.screens)));
        screens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < SCREENS.length) {
                    startActivity(new Intent(MainActivity.this, SCREENS[position]));
                } else {
                    // replace drops whatever fragment held R.id.fragment before, so only one of
                    // the two shows at a time.
                    Fragment fragment = position == SCREENS.length ? new GalleryFragment() : new SlideshowFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
                }
            }
        });
    }
}
