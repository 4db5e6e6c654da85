/*
 * Reads a Sessions and a Cinema from the launching intent and reports a view event for them. It
 * then hosts a SessionTimesListFragment built from those sessions. When the fragment reports a
 * tapped session, it records a second event and opens that session's booking URL. An analytics
 * session is opened in onStart and closed in onStop.
 */
package info.telnolor.mycinema.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.flurry.android.FlurryAgent;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinema.app.model.Session;
import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

/**
 * Lists out the session times for a specific movie - allows the user to navigate to booking information
 */

public class SessionTimesListActivity extends Activity implements SessionTimesListFragment.SessionTimesListFragmentInteraction {

    /**
     * Extra keys for the launching intent. A Parcelable Cinema and Sessions must both be present,
     * because onCreate dereferences them without checking for null.
     */
    public static final String CINEMA_DETAILS = "cinemaDetails";
    public static final String SESSION_LIST = "sessionList";

    Sessions sessions;
    Cinema cinema;

    private UserEvent userEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();
        sessions = launchIntent.getParcelableExtra(SESSION_LIST);
        cinema = launchIntent.getParcelableExtra(CINEMA_DETAILS);

        userEvent = new UserEvent(this);
        userEvent.action = "Session List Viewed";
        userEvent.cinema = cinema.name;
        userEvent.movie = sessions.movie.name;
        userEvent.sendDetails();

        setContentView(R.layout.activity_session_times_list);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, SessionTimesListFragment.newInstance(sessions))
                    .commit();
        }

        // Change the title of the action bar to the movie title

        this.setTitle(sessions.movie.name + " Session List");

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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.session_times_list, menu);
        return true;
    }

    /**
     * The fragment calls this after skipping its header rows. A fresh UserEvent replaces the one
     * built in onCreate, so the onCreate event's fields are not reused here.
     */
    @Override
    public void sessionSelected(Session session) {
        FlurryAgent.logEvent("User Went to Session Booking URL");

        userEvent = new UserEvent(this);
        userEvent.action = "Session Details Viewed";
        userEvent.cinema = cinema.name;
        userEvent.movie = sessions.movie.name;
        userEvent.session = session.sessionDate.toString();
        userEvent.sendDetails();

        // ACTION_VIEW hands the booking URI to whichever installed app handles it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(session.bookingUrl));
        startActivity(browserIntent);
    }
}
