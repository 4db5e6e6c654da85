/*
 * Checks that a location fix reorders the cinema list and is saved for user events. The test turns
 * GPS on in Robolectric's LocationManager and starts NearbyCinemas. It then sends one fix and runs
 * the main looper. Finally it checks each row's name and distance in nearest-first order, and
 * checks the coordinates copied into UserEvent's static latitude and longitude strings. Those
 * strings are shared static state, so they are reset after each test.
 */
package info.telnolor.mycinema.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import info.telnolor.mycinemaICAA.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * NetworkTest's event check expects x-icaa-latitude and x-icaa-longitude to be 0.0, so this
     * puts back the values the fix below changed.
     */
    @After
    public void resetEventLocation() {
        UserEvent.latitude = "0.0";
        UserEvent.longitude = "0.0";
    }

    @Test
    public void aNewFixSortsTheCinemasNearestFirst() throws Exception {
        final LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The provider is turned on before setup(), so it is already enabled while the activity's
        // lifecycle runs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final NearbyCinemas activity = Robolectric.buildActivity(NearbyCinemas.class).setup().get();

        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8150);
        fix.setLongitude(151.0);
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the main-thread work that follows the fix, so the adapter shows the new order
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Distances under a kilometre show in metres (102m), and longer ones in kilometres with
        // one decimal. A whole number drops the ".0", as in 27km.
        final String[] rows = {"Westgate Drive-In | Distance: 102m", "Harbourside Cinemas | Distance: 19.4km",
                "City Picture House | Distance: 20.2km", "Beach Road Cinema & Bar | Distance: 27km", "Mountain Theatre | Distance: 64.8km"};
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // recycled view is read.
            final android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.label)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.cinemaDistance)).getText());
        }
        // The stored latitude is the double's string form: -33.8150 becomes "-33.815", and 151.0
        // keeps its ".0".
        assertEquals("-33.815", UserEvent.latitude);
        assertEquals("151.0", UserEvent.longitude);
    }
}
