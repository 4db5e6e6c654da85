/*
 * Holds a cinema's address, contact details, map location, image and blurb links and description
 * as public fields, and lets Android pass it between components inside a Parcel. writeToParcel and
 * the Parcel constructor handle the same fields in the same order, and CREATOR is what the
 * platform calls to rebuild an instance. toString returns only the name, so any list that shows a
 * Cinema shows its name.
 */
package info.telnolor.mycinema.app.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Cinema implements Parcelable {

    public String name;
    public String address;
    public String suburb;
    public String postcode;
    public String state;
    public Location location;
    public String phoneNumber;
    public String emailAddress;

    public String iconImageURL;
    public String bannerImageURL;
    public String cinemaImageURL;
    public String cinemaBlurbURL;
    public String description;

    public String sessionURL;
    public ArrayList<String> movies;
    public Cinema() {
        super();
    }

    public String toString() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here is the wire format: the Parcel constructor reads back in exactly this
        // sequence, so adding, removing or moving a field means changing both places together.
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(suburb);
        parcel.writeString(postcode);
        parcel.writeString(state);
        // Location is itself Parcelable, so it is nested with its class name and rebuilt by
        // readParcelable in the constructor.
        parcel.writeParcelable(location,i);
        parcel.writeString(phoneNumber);
        parcel.writeString(emailAddress);
        parcel.writeString(iconImageURL);
        parcel.writeString(bannerImageURL);
        parcel.writeString(cinemaImageURL);
        parcel.writeString(cinemaBlurbURL);
        parcel.writeString(description);

    }
    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Cinema from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Cinema createFromParcel(Parcel in) {
            return new Cinema(in);
        }

        public Cinema[] newArray(int size) {
            return new Cinema[size];
        }
    };



    /**
     * Reads in the order writeToParcel wrote; any mismatch would put values into the wrong fields.
     */
    public Cinema(Parcel parcel) {
        name = parcel.readString();
        address = parcel.readString();
        suburb = parcel.readString();
        postcode = parcel.readString();
        state = parcel.readString();
        location = parcel.readParcelable(null);
        phoneNumber = parcel.readString();
        emailAddress = parcel.readString();
        iconImageURL = parcel.readString();
        bannerImageURL = parcel.readString();
        cinemaImageURL = parcel.readString();
        cinemaBlurbURL = parcel.readString();
        description = parcel.readString();
    }




    public Integer cinemaId;
    public Integer updateNumber;
    public Boolean isFavourite;
}
