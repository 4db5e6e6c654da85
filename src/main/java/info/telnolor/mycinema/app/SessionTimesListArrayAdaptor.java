package info.telnolor.mycinema.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.telnolor.mycinema.app.model.Session;
import info.telnolor.mycinemaICAA.app.R;

import java.util.List;

// This is the custom adapter for session list items that need to display a bit more information for each item in the list.

public class SessionTimesListArrayAdaptor extends ArrayAdapter<Session> {
    private List<Session> sessions;

    public SessionTimesListArrayAdaptor(Context context, List<Session> sessions) {
        // sessionTime is the view the base class fills with toString(); it is overwritten below
        // with the formatted start time.
        super(context, R.layout.session_time_cell, R.id.sessionTime, sessions);
        this.sessions = sessions;
    }

    // Get the view for the specific item at position in the list

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Call the base class to get the standard view, then we customise it
        View view = super.getView(position, convertView, parent);

        // Get the target session details for the item we are getting the view for
        Session session = sessions.get(position);

        // Set the custom view for the session
        TextView sessionTime = (TextView) view.findViewById(R.id.sessionTime);
        // Example: with a description of "7:30pm" the cell reads "Starting: 7:30pm".
        sessionTime.setText("Starting: " + session.sessionTimeDescription());

        // Set the custom view for the session notes
        TextView sessionNotes = (TextView) view.findViewById(R.id.sessionNotes);
        // The notes view is set on every call, so a recycled cell never shows another session's
        // notes.
        sessionNotes.setText(session.sessionNotes);

        return view;
    }
}
