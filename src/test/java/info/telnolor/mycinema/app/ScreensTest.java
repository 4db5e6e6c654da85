/*
 * Tests screen behaviour and the intents each screen starts, without the network. Robolectric
 * records each intent an activity starts instead of launching it, and getNextStartedActivity reads
 * them back. The tests cover three screens. NearbyCinemas lists the bundled cinemas, and a tap
 * passes the session URL and cinema on. SessionTimesListActivity is built from a Sessions made
 * from inline JSON, and a tap on a session opens its booking address. CinemaDetailsActivity, and
 * the menu of SessionListActivity, send a maps intent and a dial intent for the cinema at asset
 * index 2.
 */
package info.telnolor.mycinema.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinema.app.model.Movie;
import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Cinema cinema;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Index 2 is Beach Road Cinema & Bar, whose name, phone and address are checked below.
        cinema = CinemaFactory.loadCinemas(RuntimeEnvironment.getApplication().getAssets()).get(2);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsTheCsvCinemasAndATapOpensTheSessionList() {
        final NearbyCinemas activity = Robolectric.buildActivity(NearbyCinemas.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);

        // With no location fix, list row 2 is the same cinema as asset index 2.
        assertEquals(5, list.getAdapter().getCount());
        final TextView label = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.label);
        assertEquals("Beach Road Cinema & Bar", label.getText().toString());

        // Goes through the list's click listener. The intent it starts is recorded, not launched.
        shadowOf(list).performItemClick(2);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://films.example/data/sessions/beach.json", started.getStringExtra(SessionListActivity.SESSION_URL));
        assertEquals("Beach Road Cinema & Bar", ((Cinema) started.getParcelableExtra(SessionListActivity.CINEMA_DETAILS)).name);
    }

    @Test
    public void sessionTimesListStartingRowsAndATapOpensTheBookingUrl() throws Exception {
        // The JSON lists the 21:00 "Late" session first. The checks below expect sessions.get(0)
        // to be the 10:00 "Early" one, so the JSON's order is not kept.
        final Sessions sessions = new Sessions(new Movie("Starfall"), new JSONArray(
                "[{\"sessionNotes\":\"Late\",\"url\":\"http%3A%2F%2Ffilms.example%2Fbook%3Fs%3D2\",\"date\":\"2030-05-02T21:00:00\"},"
                + "{\"sessionNotes\":\"Early\",\"url\":\"http%3A%2F%2Ffilms.example%2Fbook%3Fs%3D1\",\"date\":\"2030-05-02T10:00:00\"}]"));
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionTimesListActivity.class)
                .putExtra(SessionTimesListActivity.SESSION_LIST, sessions)
                .putExtra(SessionTimesListActivity.CINEMA_DETAILS, cinema);
        final SessionTimesListActivity activity = Robolectric.buildActivity(SessionTimesListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);

        // Four rows come before the two session rows, so the first session is at position 4.
        assertEquals(4 + 2, list.getAdapter().getCount());
        final android.view.View row = list.getAdapter().getView(4, null, list);
        assertEquals("Starting: " + sessions.sessions.get(0).sessionTimeDescription(),
                ((TextView) row.findViewById(R.id.sessionTime)).getText().toString());
        assertEquals("Early", ((TextView) row.findViewById(R.id.sessionNotes)).getText().toString());

        shadowOf(list).performItemClick(0);
        // Position 0 is not a session row, so a tap on it starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(list).performItemClick(4);
        final Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        // The row's url field is percent-encoded. The intent carries its decoded form.
        assertEquals("http://films.example/book?s=1", booking.getDataString());
    }

    @Test
    public void cinemaDetailsAndSessionListMenuSendMapsAndDialIntents() {
        // The session list below reuses this intent, so it reads the cinema from the same
        // "cinemaDetails" extra.
        final Intent intent = new Intent().putExtra("cinemaDetails", cinema);
        final CinemaDetailsActivity details = Robolectric.buildActivity(CinemaDetailsActivity.class, intent).setup().get();
        assertEquals("Beach Road Cinema & Bar", text(details, R.id.cinemaName));
        assertEquals("02 9000 0003", text(details, R.id.phoneNumber));
        assertEquals("88 Campbell Parade\nBondi Beach NSW 2026", text(details, R.id.address));

        details.findViewById(R.id.openMaps).performClick();
        // The geo URI is built from the cinema's latitude and longitude with zoom 18.
        assertEquals("geo:-33.8915,151.2767?z=18", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.callCinema).performClick();
        final Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI as shown, spaces included.
        assertEquals("tel:02 9000 0003", dial.getDataString());

        intent.putExtra(SessionListActivity.SESSION_URL, cinema.sessionURL);
        final SessionListActivity sessionList = Robolectric.buildActivity(SessionListActivity.class, intent).setup().get();
        // clickMenuItem calls the activity's menu handling with this id. It should give the same
        // geo and tel data as the details screen.
        shadowOf(sessionList).clickMenuItem(R.id.sendLocationToMaps);
        assertEquals("geo:-33.8915,151.2767?z=18", shadowOf(sessionList).getNextStartedActivity().getDataString());
        shadowOf(sessionList).clickMenuItem(R.id.callCinema);
        assertEquals("tel:02 9000 0003", shadowOf(sessionList).getNextStartedActivity().getDataString());
    }
}
