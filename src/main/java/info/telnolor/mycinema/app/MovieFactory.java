/*
 * Loads movies from movies.json in the app's external cache directory, the file NearbyCinemas
 * downloads. The file is parsed as one JSON array and turned into one Movie per element, in array
 * order. A missing file, an I/O error or malformed JSON is logged and leaves the list empty or
 * partly filled rather than throwing. Two private helpers read the stream line by line into a
 * single string.
 */
package info.telnolor.mycinema.app;

import android.content.Context;
import android.util.Log;

import info.telnolor.mycinema.app.model.Movie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieFactory {

    public static List<Movie> loadMovies(Context context) {
        final List<Movie> movies = new ArrayList<>();
        try {
            // getExternalCacheDir returns null when external storage is unavailable, and the
            // NullPointerException that follows is not caught here.
            final File moviesJsonFile = new File(context.getExternalCacheDir().getPath() + File.separator + "movies.json");

            if (!moviesJsonFile.exists()) {
                Log.d("MovieFactory", "Movies.json does not exist.");
            } else {
                final FileInputStream movieJsonStream = new FileInputStream(moviesJsonFile);
                final String string = convertStreamToString(movieJsonStream);
                // The top level must be a JSON array; a top-level object throws JSONException,
                // which is caught below.
                JSONArray jsonMovies = new JSONArray(string);

                for (int i = 0; i < jsonMovies.length(); i++) {
                    JSONObject jsonMovie = jsonMovies.getJSONObject(i);
                    // If element i is not a JSON object, getJSONObject throws and the movies added
                    // before i remain in the returned list.
                    movies.add(new Movie(jsonMovie));
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("MovieFactory","Error parsing json:" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return movies;
    }

    private static String convertStreamToString(InputStream inputStream) {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        return convertStreamToString(new InputStreamReader(inputStream));
    }

    private static String convertStreamToString(InputStreamReader inputStreamReader) {
        final BufferedReader reader = new BufferedReader(inputStreamReader);
        final StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets a single "\n" and the result
                // always ends with one.
                sb.append(line + "\n");
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the FileInputStream it wraps, on both the success
                // and the error path.
                inputStreamReader.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
