package info.telnolor.mycinema.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.telnolor.mycinema.app.model.Sessions;
import info.telnolor.mycinemaICAA.app.R;

import java.util.List;

// This is the custom adapter for session list items that need to display a bit more information for each item in the list.

public class SessionListArrayAdaptor extends ArrayAdapter<Sessions> {
    private List<Sessions> sessionDetails;
    public Context hostContext;

    public SessionListArrayAdaptor(Context context, List<Sessions> sessionDetails) {
        // The list passed to the base class is kept here too, so the adapter and getView read the
        // same list; sorting or replacing it changes both.
        super(context, R.layout.session_cell, R.id.movieName, sessionDetails);
        this.sessionDetails = sessionDetails;
        this.hostContext = context;
    }

    // Get the view for the specific item at position in the list

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Call the base class to get the standard view, then we customise it
        View view = super.getView(position, convertView, parent);

        // Get the target session details for the item we are getting the view for
        Sessions sessions = sessionDetails.get(position);

        // Set the custom view "movieIcon" in the cell
        ImageView icon = (ImageView) view.findViewById(R.id.movieIcon);
        // The launcher icon shows until the logo loads; Picasso also cancels a pending load when
        // this recycled ImageView is given a new one.
        Picasso.with(hostContext).load(sessions.movie.logoUrl).placeholder(R.drawable.ic_launcher).into(icon);

        // Set the custom view for the movie short description
        TextView movieDet = (TextView) view.findViewById(R.id.movieDetails);
        movieDet.setText(sessions.movie.shortDescription);

        // Set the custom view for the session deatils
        TextView sessionDet = (TextView) view.findViewById(R.id.sessionDetails);
        // The base class has already set movieName from toString(); this cell only adds the icon
        // and the two detail lines.
        sessionDet.setText(sessions.sessionDescription());

        return view;
    }
}
