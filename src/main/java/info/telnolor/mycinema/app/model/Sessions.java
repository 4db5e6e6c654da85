/*
 * Groups the sessions of one movie, built from the movie and a JSON array of session objects or
 * rebuilt from a Parcel. The JSON constructor turns each element into a Session and sorts the list
 * by start time, earliest first. sessionDescription looks for the earliest session still in the
 * future and phrases it relative to now with PrettyTime.
 */
package info.telnolor.mycinema.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class Sessions implements Parcelable{
    public Sessions(Movie newMovie, JSONArray jsonSessions) throws JSONException {
        movie = newMovie;
        sessions = new ArrayList<Session>(jsonSessions.length());
        for (int i = 0; i < jsonSessions.length(); i++) {
            JSONObject jsonSession = jsonSessions.getJSONObject(i);
            Session session = new Session(jsonSession);
            sessions.add(session);
        }
        // Sorting compares sessionDate directly, so every session must have one set; afterwards
        // index 0 is the earliest.
        Collections.sort(sessions,new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                return a.sessionDate.compareTo(b.sessionDate);
            }
        });
    }

    public ArrayList<Session> sessions;
    public Movie movie;


    public String sessionDescription() {
        Date earliestDate = null;
        Date now = new Date();
        for (Session session : sessions) {
            // Sessions at or before now are skipped, and the earliest date is found by scanning
            // rather than from the sort, so a list restored from a Parcel gives the same answer.
            if (session.sessionDate.after(now) && (earliestDate == null || session.sessionDate.before(earliestDate)) ) {
                earliestDate = session.sessionDate;
            }
        }
        if (earliestDate == null) {
            return "No upcoming sessions";
        }
        PrettyTime p = new PrettyTime();
        // PrettyTime turns the gap into a relative phrase such as "3 hours from now".
        return "Next Session: " + p.format(earliestDate);
    }


    public String toString() {
        return movie.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList stores each Session with its class name, which is why the Parcel constructor
        // passes Session's class loader; the list must be written before the movie to match the
        // read order.
        parcel.writeList(sessions);
        parcel.writeParcelable(movie,i);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Sessions createFromParcel(Parcel in) {
            return new Sessions(in);
        }

        public Sessions[] newArray(int size) {
            return new Sessions[size];
        }
    };



    public Sessions(Parcel parcel) {
        sessions = new ArrayList<Session>();
        parcel.readList(sessions, Session.class.getClassLoader());
        movie = parcel.readParcelable(Movie.class.getClassLoader());

    }


}
