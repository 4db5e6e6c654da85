package info.telnolor.mycinema.app;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.telnolor.mycinema.app.model.Session;
import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

/**
 * A fragment representing the list of session times for a single movie.
 */

public class SessionTimesListFragment extends ListFragment {

    private static final String SESSION_LIST = "sessionList";

    // Member variables to be sorted out properly

    private Sessions sessions;
    private SessionTimesListArrayAdaptor sessionTimesListArrayAdaptor;
    private ListView listView;

    // Handles callbacks into the host activity - provides a way of telling the host activity that a particular session is selected

    public interface SessionTimesListFragmentInteraction {
        void sessionSelected(Session session);
    }

    private SessionTimesListFragmentInteraction sessionTimesInteractionListener;

    // Call this method to create an instance of the SessionTimesListFragment

    public static SessionTimesListFragment newInstance(Sessions sessions) {
        SessionTimesListFragment fragment = new SessionTimesListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SESSION_LIST, sessions);
        fragment.setArguments(args);
        return fragment;
    }

    public SessionTimesListFragment() {
        // Do nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Grab the list of sessions to display
            sessions = getArguments().getParcelable(SESSION_LIST);
        }

        // Bind the sessions for the movie to the ArrayAdaptor

        sessionTimesListArrayAdaptor = new SessionTimesListArrayAdaptor(getActivity(), sessions.sessions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sessiontimeslist, container, false);
        listView = (ListView) v.findViewById(android.R.id.list);

        // Programmatically set the title for the view

        TextView title = new TextView(getActivity());
        title.setText(sessions.movie.name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 10, 0, 10);
        // Four header views are added here, in order: title, poster, tag line, synopsis; click
        // handling depends on that count.
        listView.addHeaderView(title);

        // Load the poster into the view and associate it

        ImageView poster = new ImageView(getActivity());
        Picasso.with(getActivity()).load(sessions.movie.posterUrl).into(poster);
        poster.setPadding(0, 20, 0, 20);
        listView.addHeaderView(poster);

        TextView tagLine = new TextView(getActivity());
        tagLine.setText(sessions.movie.shortDescription);
        tagLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tagLine.setPadding(0, 20, 0, 20);
        listView.addHeaderView(tagLine);

        TextView synopsis = new TextView(getActivity());
        synopsis.setText(sessions.movie.synopsis);
        synopsis.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        synopsis.setPadding(0, 20, 0, 20);
        listView.addHeaderView(synopsis);
        
        // Set after the headers, which the list view requires for addHeaderView on older
        // platforms.
        listView.setAdapter(sessionTimesListArrayAdaptor);
        listView.setEmptyView(v.findViewById(android.R.id.empty));
        setEmptyText("No sessions available");

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            sessionTimesInteractionListener = (SessionTimesListFragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sessionTimesInteractionListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (null != sessionTimesInteractionListener && position >= 4) {
            // Notify the interactivite list listener that a particular session has been selected.
            //
            // The position needs to be corrected for the header we have constructed
            // above, which has 4 rows in it; a tap on one of those selects no session.
            sessionTimesInteractionListener.sessionSelected(sessions.sessions.get(position - 4));
        }
    }

    // This method overrides setEmptyText in the base class, the base class expects a TextView and to alert a user that the empty text is being displayed
    // we dynamically set the header text for the empty text, so we grab the empty view from the list view, cast it to a text view and then set the text on that.

    @Override
    public void setEmptyText(CharSequence text) {
      final View emptyView = listView.getEmptyView();
      if (emptyView instanceof TextView) {
        ((TextView) emptyView).setText(text);
      }
   }

}
