/*
 * Drives one full app start by hand and prints the resulting screen. It starts the StandIn server
 * and sets a device id. It turns GPS on and launches NearbyCinemas, then sends a fix only if
 * -Dlocation was given. It waits up to 20 seconds for movies.json, then prints the title, each
 * row's name and distance, and whether the download happened. The server is always stopped in the
 * finally block.
 */
package info.telnolor.mycinema.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.telnolor.mycinemaICAA.app.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: `mvn test -Dtest=Start [-Dlocation=LAT,LON]`. Brings up the
 * stand-in, does the device's part, opens NearbyCinemas and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // This call is outside the try, so stop() in the finally block runs only after start() has
        // returned.
        StandIn.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
            final LocationManager locationManager = app.getSystemService(LocationManager.class);
            // GPS is turned on before the activity starts, as in LocationTest.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            final NearbyCinemas activity = Robolectric.buildActivity(NearbyCinemas.class).setup().get();
            // An empty default means no -Dlocation, so no fix is sent.
            final String fix = System.getProperty("location", "");
            if (!fix.isEmpty()) {
                final Location location = new Location(LocationManager.GPS_PROVIDER);
                // The value is split at the comma: "-33.815,151.0" gives latitude -33.815 and
                // longitude 151.0. A value with no comma throws ArrayIndexOutOfBoundsException,
                // and a value that is not a number throws NumberFormatException.
                location.setLatitude(Double.parseDouble(fix.split(",")[0]));
                location.setLongitude(Double.parseDouble(fix.split(",")[1]));
                shadowOf(locationManager).simulateLocation(location);
            }
            final File movies = new File(activity.getExternalCacheDir(), "movies.json");
            // The boolean result is ignored. If the file does not appear within 20 seconds, the
            // rows are printed anyway and the last line reports false. The looper runs while
            // waiting, so a simulated fix is applied before the rows are read.
            StandIn.idleUntil(movies::exists);

            final ListView list = (ListView) activity.findViewById(android.R.id.list);
            final ListAdapter rows = list.getAdapter();
            System.out.println("== " + activity.getTitle());
            for (int i = 0; i < rows.getCount(); i++) {
                // A null convertView builds a fresh row for each position.
                final View row = rows.getView(i, null, list);
                System.out.println(((TextView) row.findViewById(R.id.label)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.cinemaDistance)).getText());
            }
            System.out.println("movies.json downloaded: " + movies.exists());
        } finally {
            StandIn.stop();
        }
    }
}
