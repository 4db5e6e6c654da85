/*
 * Holds one screening's notes, start time and booking link, parsed from JSON or restored from a
 * Parcel. The date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in the device's default time
 * zone, and the Parcel carries it as a string in that same pattern, so both paths go through the
 * same parse. sessionTimeDescription formats the stored time for display.
 */
package info.telnolor.mycinema.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a representation of a session for a movie.
 * An array of sessions is associated with a movie.
 */
public class Session implements Parcelable{
    public String sessionNotes;
    public Date sessionDate;
    public String bookingUrl;

    public Session(JSONObject jsonObject) throws JSONException {
        extractFromJsonObject(jsonObject);
    }

    public void extractFromJsonObject(JSONObject jsonObject) throws JSONException {
        sessionNotes = jsonObject.getString("sessionNotes");
        // The "url" value is percent-decoded here using the platform default charset, e.g. "%3D"
        // becomes "=".
        bookingUrl = URLDecoder.decode(jsonObject.getString("url"));
        String dtStart = jsonObject.getString("date");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // On a malformed date the exception is only printed and sessionDate stays null for a newly
        // built Session.
        try {
            sessionDate = dateFormat.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String sessionTimeDescription() {
        // Gives a 12-hour zero-padded time with AM/PM marker, then short weekday, day of month and
        // short month name, in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a EEE d MMM");
        return dateFormat.format(this.sessionDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sessionNotes);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The date travels as text in the JSON pattern, so any milliseconds are dropped and the
        // constructor can reuse the same parse.
        parcel.writeString(dateFormat.format(sessionDate));
        parcel.writeString(bookingUrl);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }
    };



    public Session(Parcel parcel) {
        sessionNotes = parcel.readString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            sessionDate = dateFormat.parse(parcel.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bookingUrl = parcel.readString();

    }


}
