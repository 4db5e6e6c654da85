/*
 * Shows the movie sessions for one cinema. It reads the session URL and the Cinema from the
 * launching intent, sends a "Movie List Viewed" UserEvent and, on first creation, adds a
 * SessionListFragment built from both. The fragment calls back selectedMovieAndSession or
 * selectedCinemaDetails, which open SessionTimesListActivity or CinemaDetailsActivity along with
 * this cinema. Menu items dial the cinema or open its location in a maps app. Each of these user
 * actions is logged to Flurry inside a session opened in onStart and closed in onStop.
 */
package info.telnolor.mycinema.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

import java.util.HashMap;

public class SessionListActivity extends Activity
        implements SessionListFragment.SessionFragmentInteractionListener {

    /**
     * The same key strings are used as literals by NearbyCinemas when it starts this activity and
     * by CinemaDetailsActivity when it reads the cinema.
     */
    public static final String SESSION_URL = "sessionURL";
    public static final String CINEMA_DETAILS = "cinemaDetails";

    private String sessionUrl = null;

    private UserEvent userEvent;

    private Cinema cinema;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionUrl = getIntent().getStringExtra(SESSION_URL);

        Log.d("SessionDetails", "About to get sessions: " + sessionUrl);

        // The Cinema extra is required; if it is missing, cinema is null and setTitle on the next
        // line fails.
        cinema = getIntent().getParcelableExtra(CINEMA_DETAILS);

        setTitle(cinema.name);
        // The colour string is in #RRGGBB form; Color.parseColor throws IllegalArgumentException
        // for a malformed string.
        setTitleColor(Color.parseColor("#eb8822"));

        userEvent = new UserEvent(this);

        userEvent.action = "Movie List Viewed";
        userEvent.cinema = cinema.name;

        userEvent.sendDetails();

        // The layout must be set before the transaction so that R.id.container exists.
        setContentView(R.layout.activity_session_list);
        // On recreation the FragmentManager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, SessionListFragment.newInstance(sessionUrl, cinema))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.session_list, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Defaults to true for the two items handled here; any other id is left to the superclass.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.callCinema) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("Cinema Name", cinema.name);
            params.put("Initiated From", "Session List");
            FlurryAgent.logEvent("User Calling Cinema", params);
            final Uri uri = Uri.parse("tel:" + cinema.phoneNumber);
            final Intent intent = new Intent(Intent.ACTION_DIAL, uri);

            startActivity(intent);
        } else if (id == R.id.sendLocationToMaps) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("Cinema Name", cinema.name);
            params.put("Initiated From", "Session List");
            FlurryAgent.logEvent("User Getting Cinema Location", params);
            // Builds the same zoom-18 geo URI as CinemaDetailsActivity's maps button.
            final Uri uri = Uri.parse("geo:" + cinema.location.getLatitude() + "," + cinema.location.getLongitude() + "?z=18");
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        } else {
            handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    @Override
    public void selectedMovieAndSession(final Sessions sessions) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Movie Name", sessions.movie.name);
        FlurryAgent.logEvent("User Selected Movie", params);
        final Intent sessionDetails = new Intent(SessionListActivity.this, SessionTimesListActivity.class);
        // The Sessions object travels as an intent extra under "sessionList", alongside this
        // activity's cinema rather than anything taken from sessions.
        sessionDetails.putExtra("sessionList", sessions);
        sessionDetails.putExtra("cinemaDetails", cinema);
        startActivity(sessionDetails);
    }

    @Override
    public void selectedCinemaDetails(final Cinema cinema) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Cinema Name", cinema.name);
        FlurryAgent.logEvent("User Selected Cinema Details", params);
        final Intent cinemaContactDetails = new Intent(SessionListActivity.this, CinemaDetailsActivity.class);
        cinemaContactDetails.putExtra("cinemaDetails", cinema);
        startActivity(cinemaContactDetails);
    }
}
