/*
 * Adapts a list of NearbyCinema to rows of the cinemacell layout. The base ArrayAdapter fills the
 * label view from each item's toString, and getView adds the cinema icon and a formatted distance.
 * getView reads the list kept by the two-argument constructor, which is the same list handed to
 * the base class, so row positions and list indexes line up.
 */
package info.telnolor.mycinema.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.telnolor.mycinema.app.model.NearbyCinema;
import info.telnolor.mycinemaICAA.app.R;

import java.text.DecimalFormat;
import java.util.List;

public class CinemasArrayAdaptor extends ArrayAdapter<NearbyCinema> {

    public Context hostContext;

    private List<NearbyCinema> nearbyCinemas;

    CinemasArrayAdaptor(Context context, List<NearbyCinema> nearbyCinemas) {
        super(context, R.layout.cinemacell, R.id.label, nearbyCinemas);
        this.hostContext = context;
        this.nearbyCinemas = nearbyCinemas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses convertView and sets R.id.label from the item's
        // toString before the extra views are filled in.
        View row = super.getView(position, convertView, parent);
        final NearbyCinema nearbyCinema = nearbyCinemas.get(position);
        final ImageView image = (ImageView)row.findViewById(R.id.cinemaIcon);

        // The launcher icon shows as a placeholder until the cinema icon has loaded, and it also
        // covers a reused row's old image.
        Picasso.with(hostContext)
                .load(nearbyCinema.cinema.iconImageURL)
                .placeholder(R.drawable.ic_launcher)
                .into(image);

        final TextView distance = (TextView)row.findViewById(R.id.cinemaDistance);
        // Distance is in metres. Above 1000 it is shown in kilometres with one decimal, so 2360
        // becomes 2.36 and then "2.4km". Exactly 1000 or less stays in metres with no decimals, so
        // 850.6 shows as "851m".
        if (nearbyCinema.distance > 1000){
            distance.setText("Distance: " + new DecimalFormat("##.#").format(nearbyCinema.distance / 1000) + "km");
        } else {
            distance.setText("Distance: " + new DecimalFormat("##").format(nearbyCinema.distance) + "m");
        }

        return row;
}


    /**
     * These constructors only forward to ArrayAdapter; hostContext and nearbyCinemas, which
     * getView reads, stay unset.
     */
    public CinemasArrayAdaptor(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public CinemasArrayAdaptor(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CinemasArrayAdaptor(Context context, int textViewResourceId, NearbyCinema[] objects) {
        super(context, textViewResourceId, objects);
    }

    public CinemasArrayAdaptor(Context context, int resource, int textViewResourceId, NearbyCinema[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CinemasArrayAdaptor(Context context, int textViewResourceId, List<NearbyCinema> objects) {
        super(context, textViewResourceId, objects);
    }

    public CinemasArrayAdaptor(Context context, int resource, int textViewResourceId, List<NearbyCinema> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
