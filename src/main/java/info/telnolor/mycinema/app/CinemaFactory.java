/*
 * Turns the bundled asset cinemas.csv into a list of Cinema objects, one per row, reading each
 * field from a fixed column position. The columns give the name, the coordinates, the session URL,
 * the address parts, the icon and banner URLs and the phone number. An IOException is printed
 * rather than thrown, and the caller gets whatever rows were read before it, possibly none.
 */
package info.telnolor.mycinema.app;

import android.content.res.AssetManager;
import android.location.Location;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import info.telnolor.mycinema.app.model.Cinema;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CinemaFactory {

    public static List<Cinema> loadCinemas(AssetManager assetManager) {
        final List<Cinema> cinemas = new ArrayList<>();
        Log.i("LoadCinemas", "Trying to load cinemas file");
        try {
            final InputStream cinemasIS = assetManager.open("cinemas.csv");
            final InputStreamReader csvStreamReader = new InputStreamReader(cinemasIS, "UTF-8");
            Log.i("Cinema CSV Parsing", "Cinema File Stream Parsed");
            final CSVReader csvReader = new CSVReader(csvStreamReader);
            String[] cinemaInfo;
            // readNext returns null at end of file. Each row needs at least 13 columns (indexes 0
            // to 12). A shorter row throws ArrayIndexOutOfBoundsException, and a non-numeric
            // column 3 or 4 throws NumberFormatException; neither is caught here.
            while ( (cinemaInfo = csvReader.readNext()) != null) {
                final Cinema cinema = new Cinema();
                cinema.name = cinemaInfo[2];
                final Location cinemaLocation = new Location("Cinema Location");
                cinemaLocation.setLatitude(Double.parseDouble(cinemaInfo[3]));
                cinemaLocation.setLongitude(Double.parseDouble(cinemaInfo[4]));
                cinema.location = cinemaLocation;
                cinema.iconImageURL = cinemaInfo[10];
                cinema.sessionURL = cinemaInfo[5];
                cinema.phoneNumber = cinemaInfo[12];
                // Column 6 forms the first line and columns 7, 8 and 9 the second, joined by
                // spaces, so "A","B","C","D" gives "A\nB C D".
                cinema.address = cinemaInfo[6] + "\n" + cinemaInfo[7] + " " + cinemaInfo[8] + " " + cinemaInfo[9];
                cinema.bannerImageURL = cinemaInfo[11];
                Log.d("CinemaFactory", cinema.name + " description: " + cinema.description);
                cinemas.add(cinema);
            }
            csvReader.close();
        } catch (IOException e){
            e.printStackTrace();
        }

        return cinemas;
    }

}
