/*
 * Hosts the nearby-cinemas list fragment. Each time the activity starts, it downloads the movie
 * list in the background and writes it to movies.json in the external cache directory, where
 * MovieFactory reads it. When the fragment reports a chosen cinema, the activity opens
 * SessionListActivity with that cinema's session URL and the Cinema itself, then logs a Flurry
 * event. Flurry sessions run from onStart to onStop.
 */
package info.telnolor.mycinema.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;

import com.flurry.android.FlurryAgent;
import com.squareup.okhttp.OkHttpClient;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinemaICAA.app.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class NearbyCinemas extends FragmentActivity
        implements NearbyCinemasListFragment.OnFragmentInteractionListener {

    /**
     * A new task is created on every onStart because an AsyncTask instance can be executed only
     * once.
     */
    private BackgroundMovieDownloadAsyncTask downloadMovieTask = null;

    private String movieListFilePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_cinemas);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

        // Set before the task starts because doInBackground reads this field on the background
        // thread.
        movieListFilePath = getExternalCacheDir().getPath() + File.separator + "movies.json";

        downloadMovieTask = new BackgroundMovieDownloadAsyncTask();
        downloadMovieTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nearby_cinemas, menu);
        return true;
    }

    @Override
    public void onFragmentInteraction(Cinema cinema) {
        final Intent sessionDetails = new Intent(this, SessionListActivity.class);
        // These keys match SessionListActivity.SESSION_URL and CINEMA_DETAILS, which that activity
        // reads.
        sessionDetails.putExtra("sessionURL", cinema.sessionURL);
        sessionDetails.putExtra("cinemaDetails", cinema);
        startActivity(sessionDetails);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("CinemaName", cinema.name);
        FlurryAgent.logEvent("User Selected Cinema", params);
    }

    private class BackgroundMovieDownloadAsyncTask extends AsyncTask<Void, String, Void> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected Void doInBackground(final Void... params) {

            try {
                final String download = download();

                // A response of 200 characters or fewer counts as a failure and is only logged.
                // For example, a 150-character body leaves the previously cached movies.json in
                // place.
                if (download.length() > 200) {
                    Log.i("Background Movie Path", movieListFilePath);

                    final File file = new File(movieListFilePath);

                    if (file.exists()) {
                        file.delete();
                    }

                    // FileWriter writes in the platform default charset, which MovieFactory also
                    // uses when reading the file back.
                    final BufferedWriter writer = new BufferedWriter(new FileWriter(movieListFilePath));
                    try {
                        writer.write(download);
                    } finally {
                        // The finally block closes the writer even if write throws; that
                        // IOException then reaches the catch below.
                        writer.close();
                    }
                } else {
                    Log.i("Background Movie Load Failed", "Length: " + download.length() + " Content: " + download);
                }
            } catch (IOException e) {
                // Network and file errors are printed only, and the task ends without notifying
                // the activity.
                e.printStackTrace();
            }
            return null;
        }

        String download() throws IOException {
            final URL url = new URL("http://films.example/data/movies.json");

            // For an HTTP error status, getInputStream throws an IOException, which reaches
            // doInBackground's catch.
            final HttpURLConnection connection =  client.open(url);
            InputStream in = null;
            try {
                // Read the response.
                in = connection.getInputStream();
                final byte[] response = IOUtils.toByteArray(in);

                // The whole body is held in memory and decoded as UTF-8.
                return new String(response, "UTF-8");
            } finally {
                if (in != null) in.close();
            }
        }
    }
}
