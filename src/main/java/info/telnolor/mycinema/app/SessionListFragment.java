package info.telnolor.mycinema.app;

import android.app.Activity;
import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinema.app.model.Movie;
import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of sessions for all movies in a particular cinema.
 */

public class SessionListFragment extends ListFragment {

    private static final String SESSION_URL = "sessionURL";
    private static final String CINEMA_DETAILS = "cinemaDetails";

    // Member variables to be sorted out properly

    private String sessionURL;
    private Cinema cinema;
    /**
     * Filled in onCreate before the task starts, so movieForName can read it from the background
     * thread.
     */
    private List<Movie> movies;
    /**
     * Replaced at the start of every fetch; a failed fetch leaves it empty or partly filled, and
     * the adapter binds whatever is there.
     */
    private List<Sessions> sessionsList;
    private SessionListArrayAdaptor sessionListArrayAdaptor;
    private ListView listView;

    // Handles callbacks into the host activity - provides a way of telling the host activity that a particular session is selected

    public interface SessionFragmentInteractionListener {
        void selectedMovieAndSession(Sessions sessions);
        void selectedCinemaDetails(Cinema cinema);
    }

    private SessionFragmentInteractionListener fragmentInteractionListener;

    // Call this method to create an instance of the SessionListFragment

    public static SessionListFragment newInstance(String sessionURL, Cinema cinema) {
        SessionListFragment fragment = new SessionListFragment();
        Bundle args = new Bundle();
        args.putString(SESSION_URL, sessionURL);
        args.putParcelable(CINEMA_DETAILS, cinema);
        fragment.setArguments(args);
        return fragment;
    }

    // The view sessions list is shown, this task will go off to the web to load a list of the current movie sessions

    private class BackgroundSessionsAsyncTask extends AsyncTask<Void, String, Void> {

        /**
         * Read errors are printed and swallowed, so a partial read returns the text collected so
         * far and then fails as JSON.
         */
        private String convertStreamToString(InputStreamReader inReader) {
            // Converts a stream to a string

            BufferedReader reader = new BufferedReader(inReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Append the lines to the string builder, note that the newline characters are deliberately added to the output.

                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        // Return the Movie object that matches the name (or one of the alternate names) of the movie provided in the request.

        private Movie movieForName(String inMovieName) {
            // Matching ignores case on both sides, so "Up" and "UP" find the same movie.
            String movieName = inMovieName.toLowerCase();
            Movie returnValue = null;
            for (Movie movie : movies) {
                if (movie.name.toLowerCase().equals(movieName)) {
                    returnValue = movie;
                    // An exact name match wins at once; alternate names are tried only for movies
                    // whose main name did not match.
                    break;
                }
                for (String alternateName : movie.alternateNames) {
                    if (alternateName.toLowerCase().equals(movieName)) {
                        return movie;
                    }
                }
            }

            if (returnValue == null) {
                // We couldn't find a matching movie, create a dummy one

                Log.i("SessionDetails","Could not match: '" + inMovieName + "'");
                // An unmatched name still gets a row, built from the name alone so the session
                // list is never shortened.
                returnValue = new Movie(inMovieName);
            }

            return returnValue;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clear the old list and obtain a new list from the session URL

            sessionsList = new ArrayList<Sessions>();
            try {
                URL url = new URL(sessionURL);
                URLConnection connection = url.openConnection();

                InputStreamReader reader = new InputStreamReader(connection.getInputStream());

                String jsonStr = convertStreamToString(reader);

                JSONObject sessionObject = new JSONObject(jsonStr);
                JSONArray moviesJSON  = sessionObject.getJSONArray("movies");
                for (int i = 0; i < moviesJSON.length(); i++) {
                    JSONObject jsonTarget = moviesJSON.getJSONObject(i);

                    // JSON call provides the name of the movie

                    String movieName = jsonTarget.getString("name");

                    // But we need to match that with an actual movie from the loaded list of movies

                    Movie movie = movieForName(movieName);

                    // The json session object is passed to the sessions object and the object generates a session list from the array of sessions.

                    Sessions sessions = new Sessions(movie, jsonTarget.getJSONArray("sessions"));
                    sessionsList.add(sessions);
                }
                // Rows are ordered by compareName, not by the order the feed returned them.
                Collections.sort(sessionsList, new Comparator<Sessions>() {
                    @Override
                    public int compare(Sessions lhs, Sessions rhs) {
                        return (lhs.movie.compareName()).compareTo(rhs.movie.compareName());
                    }
                });
            } catch (MalformedURLException exc) {
                exc.printStackTrace();
            } catch (IOException exc) {
                exc.printStackTrace();
            } catch (JSONException exc) {
                exc.printStackTrace();
            }
            return null;
        }

        // Once the found list info has been found, we bind the list to an adapter and we've done what we need to

        @Override
        protected void onPostExecute(Void results) {
            // Runs on the UI thread after doInBackground, so the list is complete before it is
            // bound. A user who has left the screen by then has no activity to bind it to.
            if (getActivity() == null) {
                return;
            }
            SessionListArrayAdaptor adaptor = new SessionListArrayAdaptor(getActivity(), sessionsList);
            setListAdapter(adaptor);
        }
    }

    public SessionListFragment() {
        // Do nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Grab the session URL, we will use that to fetch a list of current sessions from the specified cinema.
            sessionURL = getArguments().getString(SESSION_URL);
            cinema = getArguments().getParcelable(CINEMA_DETAILS);
        }

        movies = MovieFactory.loadMovies(getActivity());

        // Kick off the async task to go fetch a fresh list of sessions.

        Log.d("SessionDetails", "About to execute");

        BackgroundSessionsAsyncTask task = new BackgroundSessionsAsyncTask();
        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sessionlistfragment, container, false);
        listView = (ListView) v.findViewById(android.R.id.list);

        // Header button that shows the cinema details

        Button b = new Button(getActivity());
        // cinema comes only from the arguments, so this fails if the fragment was created without
        // newInstance.
        b.setText(cinema.name + " Details");
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentInteractionListener != null) {
                    fragmentInteractionListener.selectedCinemaDetails(cinema);
                }
            }
        });
        // The header must be added before setAdapter, which is why it shifts clicked positions by
        // one.
        listView.addHeaderView(b);

        // Still null at this point; the real adapter is bound later in onPostExecute.
        listView.setAdapter(sessionListArrayAdaptor);
        setEmptyText("Loading Sessions...");

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface; anything else fails fast when the
            // fragment attaches.
            fragmentInteractionListener = (SessionFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SessionFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late clicks do not call back into a detached activity.
        fragmentInteractionListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the header button, so row n of the list is sessionsList item n - 1.
        if (null != fragmentInteractionListener) {
            // The position is corrected for the header button
            fragmentInteractionListener.selectedMovieAndSession(sessionsList.get(position - 1));
        }
    }

    // This method overrides setEmptyText in the base class, the base class expects a TextView and to alert a user that the empty text is being displayed
    // we dynamically set the header text for the empty text, so we grab the empty view from the list view, cast it to a text view and then set the text on that.

    @Override
    public void setEmptyText(CharSequence text) {
      // listView is set in onCreateView, so this may only be called after the view exists.
      final View emptyView = listView.getEmptyView();
      if (emptyView instanceof TextView) {
        ((TextView) emptyView).setText(text);
      }
   }

}
