/*
 * Shows one cinema's name, phone number, address and banner image, all taken from the Cinema
 * passed in the launching intent. It offers two buttons that hand off to other apps: one opens the
 * cinema's coordinates in a maps app and one opens the dialer. A "Cinema Details Viewed" UserEvent
 * is sent once on creation. Each button press logs a Flurry event before starting the external
 * activity, inside a Flurry session opened in onStart and closed in onStop.
 */
package info.telnolor.mycinema.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinemaICAA.app.R;

import java.util.HashMap;

public class CinemaDetailsActivity extends Activity {

    private Cinema cinema;
    private UserEvent userEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_details);

        // The launching intent must carry a Cinema under "cinemaDetails"; without it
        // getParcelableExtra returns null and setTitle on the next line fails.
        cinema = getIntent().getParcelableExtra("cinemaDetails");
        setTitle(cinema.name + " Details");

        userEvent = new UserEvent(this);

        userEvent.action = "Cinema Details Viewed";
        userEvent.cinema = cinema.name;

        userEvent.sendDetails();

        final TextView shortDescription = (TextView) findViewById(R.id.cinemaName);

        shortDescription.setText(cinema.name);

        final TextView phoneNumber = (TextView) findViewById(R.id.phoneNumber);

        phoneNumber.setText(cinema.phoneNumber);

        final TextView address = (TextView) findViewById(R.id.address);

        address.setText(cinema.address);

        final ImageView cinemaImage = (ImageView) findViewById(R.id.cinemaImage);

        // Picasso fetches the banner off the main thread and sets it into the view once it has
        // loaded.
        Picasso.with(this)
                .load(cinema.bannerImageURL)
                .into(cinemaImage);

        final Button openMaps = (Button) findViewById(R.id.openMaps);

        openMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("Cinema Name", cinema.name);
                params.put("Initiated From", "Cinema Details");
                FlurryAgent.logEvent("User Getting Cinema Location", params);
                // Builds a geo URI with zoom level 18. For example, latitude -33.87 and longitude
                // 151.21 give "geo:-33.87,151.21?z=18", and ACTION_VIEW passes it to whichever app
                // handles geo URIs.
                final Uri uri = Uri.parse("geo:" + cinema.location.getLatitude() + "," + cinema.location.getLongitude() + "?z=18");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        });

        final Button callCinema = (Button) findViewById(R.id.callCinema);

        callCinema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("Cinema Name", cinema.name);
                params.put("Initiated From", "Cinema Details");
                FlurryAgent.logEvent("User Calling Cinema", params);
                final Uri uri = Uri.parse("tel:" + cinema.phoneNumber);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                final Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                startActivity(intent);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onEndSession in onStop, so events logged while the activity is visible fall
        // inside one session.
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
        getMenuInflater().inflate(R.menu.cinema_details, menu);
        return true;
    }

}
