/*
 * Runs the app's network work against the StandIn server process, which is started once for the
 * whole class and whose output lines are collected. Before each test, ANDROID_ID is set to a known
 * value and the first cinema is taken from the bundled assets. The tests check four things: the
 * movies.json download matches the served file byte for byte; SessionListActivity pairs served
 * sessions with movies; leaving the session screen mid-fetch does not crash; and a
 * CinemaDetailsActivity event arrives with its query fields and x-icaa- headers. All waiting goes
 * through StandIn.idleUntil, which runs the main looper while it polls.
 */
package info.telnolor.mycinema.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinemaICAA.app.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that talk to the films server and the events service, with the stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * A new copy is loaded for each test by setUp.
     */
    private Cinema cinema;

    /**
     * One server process serves every test here. start() throws if the process never reports that
     * it is ready.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        // Fixes the x-icaa-user-id value that the events test expects.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Index 0 is the cinema named City Picture House, which the event line must carry.
        cinema = CinemaFactory.loadCinemas(RuntimeEnvironment.getApplication().getAssets()).get(0);
    }

    @Test
    public void startDownloadsMoviesJsonIntoTheExternalCache() throws Exception {
        final NearbyCinemas activity = Robolectric.buildActivity(NearbyCinemas.class).setup().get();
        // The file the download writes once the activity has started.
        final File movies = new File(activity.getExternalCacheDir(), "movies.json");
        final byte[] served = Files.readAllBytes(Paths.get("stubs/data/movies.json"));

        // The test waits for the full length, not just exists(), because a partly written file
        // already exists. Matching lengths then lead to a full byte comparison.
        assertTrue(StandIn.idleUntil(() -> movies.length() == served.length));
        assertArrayEquals(served, Files.readAllBytes(movies.toPath()));
    }

    @Test
    public void sessionListMatchesTheServedSessionsToMoviesSortedByName() throws Exception {
        // Puts movies.json in the cache before the activity starts, so this test does not depend
        // on a download having finished.
        Files.copy(Paths.get("stubs/data/movies.json"), new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "movies.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionListActivity.class)
                .putExtra(SessionListActivity.SESSION_URL, cinema.sessionURL)
                .putExtra(SessionListActivity.CINEMA_DETAILS, cinema);
        final SessionListActivity activity = Robolectric.buildActivity(SessionListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);

        // Position 0 is not a movie row, so a count above 1 means the served sessions have been
        // turned into rows.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() > 1));
        // Rows are expected in alphabetical order. The fourth row has empty details.
        final String[] names = {"Arctic Summer", "The Long Road Home", "Starfall", "Unlisted Feature Night"};
        final String[] details = {"Sun that never sets.", "Two brothers, one last drive.", "The sky is falling.", ""};
        assertEquals(1 + names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            final android.view.View row = list.getAdapter().getView(1 + i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.movieName)).getText().toString());
            assertEquals(details[i], ((TextView) row.findViewById(R.id.movieDetails)).getText().toString());
            final String next = ((TextView) row.findViewById(R.id.sessionDetails)).getText().toString();
            // The last movie's only session is past.
            assertTrue(next, i < 3 ? next.startsWith("Next Session: ") : next.equals("No upcoming sessions"));
        }
    }

    @Test
    public void sessionListLeftBeforeItsDownloadEndsDoesNotCrash() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionListActivity.class)
                .putExtra(SessionListActivity.SESSION_URL, cinema.sessionURL)
                .putExtra(SessionListActivity.CINEMA_DETAILS, cinema);
        // AsyncTask's serial executor holds the fetch until the user has left the screen.
        final Semaphore left = new Semaphore(0);
        // This task blocks the serial executor, so the activity's fetch, queued during setup,
        // cannot run until release().
        AsyncTask.SERIAL_EXECUTOR.execute(left::acquireUninterruptibly);
        // Takes the activity through to destroyed while its fetch is still held back.
        Robolectric.buildActivity(SessionListActivity.class, intent).setup().pause().stop().destroy();
        left.release();

        final CountDownLatch fetched = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown fires only after the fetch's
        // background part has finished, or the 10-second wait fails the test.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // Runs the fetch's main-thread completion against the destroyed activity. Any exception
        // thrown there fails the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreensUserEventReachesTheEventsService() throws Exception {
        // commit() writes at once, so the notification id is already stored when the activity
        // starts and sends its event.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.preferences_notification_id), "note-7").commit();
        Robolectric.buildActivity(CinemaDetailsActivity.class, new Intent().putExtra("cinemaDetails", cinema)).setup();

        // Each request the server logs becomes one entry in StandIn.lines. The event is found by
        // its action text.
        assertTrue(StandIn.idleUntil(() -> StandIn.lines.stream().anyMatch(line -> line.contains("action=Cinema Details Viewed"))));
        final String event = StandIn.lines.stream().filter(line -> line.contains("action=Cinema Details Viewed")).findFirst().get();
        // Latitude and longitude are 0.0 because no fix is sent here. For os and device only the
        // field name is checked, since their values depend on the Robolectric environment.
        for (String field : new String[] {"cinema=City Picture House", "x-icaa-platform=Android", "x-icaa-user-id=test-device",
                "x-icaa-notification-id=note-7", "x-icaa-latitude=0.0", "x-icaa-longitude=0.0", "x-icaa-os=", "x-icaa-device="}) {
            assertTrue(event, event.contains(field));
        }
    }
}
