/*
 * Describes one film, built from just a name, from a JSON object whose "movie" member holds the
 * details, or from a Parcel. extractFromJsonObject fills the fields from that nested object, and
 * writeToParcel and the Parcel constructor carry name, id and the string fields in matching order.
 * compareName gives a version of the title with a leading article dropped, for use when comparing
 * titles.
 */
package info.telnolor.mycinema.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Movie representation.
 */
public class Movie implements Parcelable{
    public Movie(String name) {
        this.name = name;
    }

    public Movie(JSONObject jsonObject) throws JSONException {
        extractFromJsonObject(jsonObject);
    }

    public String name;
    public int id;
    public String logoUrl;
    public String shortDescription;
    public String posterUrl;
    public String length;
    public String synopsis;
    public String year;
    public String rating;
    public List<String> alternateNames;

    public void extractFromJsonObject(JSONObject jsonObject) throws JSONException {
        // Each getString or getInt here throws JSONException if its key is missing, so one absent
        // field stops the parse and leaves the fields before it already set.
        JSONObject movie = jsonObject.getJSONObject("movie");

        name = movie.getString("name");
        id = movie.getInt("id");
        logoUrl = movie.getString("logoURL");
        shortDescription = movie.getString("shortDescription");
        posterUrl = movie.getString("posterURL");
        length = movie.getString("length");
        synopsis = movie.getString("synopsis");
        year = movie.getString("year");
        rating = movie.getString("rating");

        // Each array element is an object, and only its "altName" value is kept; an empty array
        // gives an empty list rather than null.
        JSONArray alternateNamesJson = movie.getJSONArray("alternate_movie_names");
        alternateNames = new ArrayList<String>();
        for (int i =0; i < alternateNamesJson.length(); i++ ) {
            JSONObject altJSON = alternateNamesJson.getJSONObject(i);
            alternateNames.add(altJSON.getString("altName"));
        }
    }

    /**
     * Cleans up the name to be used for comparison.
     * Currently removes a leading "the "
     */
    public String compareName() {
        // Only "The " or "the " at the very start is removed, e.g. "The Matrix" becomes "Matrix",
        // while "Theatre" (no space) and "THE X" (capital H) stay unchanged.
        return name.replaceFirst("^[Tt]he ", "");
    }


    public String toString() {
        // No separator goes between name and shortDescription, e.g. id 7, name "Up", description
        // "Animated" gives "7 UpAnimated".
        return id + " " + name + shortDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must match the Parcel constructor below, which reads the same nine values
        // back in sequence.
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeString(logoUrl);
        parcel.writeString(shortDescription);
        parcel.writeString(posterUrl);
        parcel.writeString(length);
        parcel.writeString(synopsis);
        parcel.writeString(year);
        parcel.writeString(rating);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };


    public Movie(Parcel parcel) {
        name = parcel.readString();
        id = parcel.readInt();
        logoUrl = parcel.readString();
        shortDescription = parcel.readString();
        posterUrl = parcel.readString();
        length = parcel.readString();
        synopsis = parcel.readString();
        year = parcel.readString();
        rating = parcel.readString();
    }


}
