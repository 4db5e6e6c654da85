/*
 * Lists the bundled cinemas and re-sorts them by distance whenever a location arrives.
 * onActivityCreated first shows the cinemas from CinemaFactory in file order with distance 0. It
 * then picks the best enabled location provider, applies that provider's last known fix and
 * subscribes to further updates. Each fix rebuilds nearbyCinemas with metres from that fix, sorts
 * it nearest first and installs a new adapter. A tap passes the cinema at that position to the
 * host activity. Location updates stay registered until onDetach, and each fix's coordinates are
 * also written into static UserEvent fields.
 */
package info.telnolor.mycinema.app;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import info.telnolor.mycinema.app.model.Cinema;
import info.telnolor.mycinema.app.model.NearbyCinema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list fragment representing a list of NearbyCinemas, sorted by distance
 * once a location is known.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class NearbyCinemasListFragment extends ListFragment implements LocationListener {

    public AssetManager assetManager;

    public Context context;

    private List<Cinema> cinemas;

    private List<NearbyCinema> nearbyCinemas;

    private LocationManager mgr;
    /**
     * Indexed by the provider status constants: 0 out of service, 1 temporarily unavailable, 2
     * available.
     */
    private static final String[] STATUS_NAMES = { "out of service", "temporarily unavailable", "available" };
    private static final String[] ACCURACY_NAMES = { "invalid", "n/a", "fine", "course" };
    private static final String[] POWER_NAMES = { "invalid", "n/a", "fine", "course" };
    /**
     * Name of the chosen provider, or null when no provider is enabled.
     */
    private String best;

    /**
     * Orders by ascending distance: 500 against 1200 returns -1, so 500 sorts first. Equal
     * distances return 0, and Collections.sort is stable, so ties keep file order.
     */
    private static Comparator<NearbyCinema> COMPARATOR = new Comparator<NearbyCinema>() {

        @Override
        public int compare(NearbyCinema nc1, NearbyCinema nc2) {
            return (nc1.distance > nc2.distance ? 1 : (nc1.distance < nc2.distance ? -1 : 0));
        }
    };

    /**
     * Set in onAttach and cleared in onDetach; onListItemClick calls it.
     */
    private OnFragmentInteractionListener fragmentInteractionListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before any location is applied, so cinemas is already loaded when dumpLocation
        // first runs; dumpLocation skips the rebuild while cinemas is null.
        loadCinemas();

        this.context = getActivity();

        this.mgr = (LocationManager) this.getActivity().getSystemService(getActivity().LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // The default Criteria sets no requirements, and true limits the choice to enabled
        // providers. When none is enabled the result is null and the list stays in file order.
        this.best = this.mgr.getBestProvider(criteria, true);
        Log.i("CinemaDetails", "Best provider is: " + best);

        if (this.best != null) {
            // This may be null when the provider has no fix yet; dumpLocation ignores null.
            Location location = this.mgr.getLastKnownLocation(best);
            dumpLocation(location);
            // A minimum time and distance of 0 deliver every update. Each update goes to
            // onLocationChanged on this thread's looper.
            this.mgr.requestLocationUpdates(best, 0, 0, this);
        }

    }

    public void loadCinemas(){
        this.cinemas = CinemaFactory.loadCinemas(this.getActivity().getAssets());

        nearbyCinemas = new ArrayList<>();

        for(final Cinema cinema: cinemas){
            final NearbyCinema nearbyCinema = new NearbyCinema();
            // Distance stays 0 until the first location fix replaces these entries.
            nearbyCinema.distance = 0;
            nearbyCinema.cinema = cinema;
            nearbyCinemas.add(nearbyCinema);
        }

        setListAdapter(new CinemasArrayAdaptor(this.getActivity(), nearbyCinemas));
    }

    @Override
    public void onLocationChanged(Location location) {
        dumpLocation(location);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Nearby Cinemas List Fragment", "\nProvider enabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // status indexes STATUS_NAMES, so any value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        Log.d("Nearby Cinemas List Fragment",
                "\nProvider status changed: " + provider + ", status="
                        + STATUS_NAMES[status] + ", extras=" + extras);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Nearby Cinemas List Fragment", "\nProvider disabled: " + provider);
    }

    private void dumpLocation(Location location) {

        if (location != null) {
            // Static fields, so every UserEvent instance sees the latest coordinates.
            UserEvent.longitude = String.valueOf(location.getLongitude());
            UserEvent.latitude = String.valueOf(location.getLatitude());

            if (location == null) {
                Log.d("Nearby Cinemas List Fragment", "\nLocation unknown");
            } else {

                Log.d("Nearby Cinemas List Fragment", "\n" + location.toString());

                // The field is replaced rather than cleared, so the previous adapter keeps its old
                // list. The field and the new adapter set below always refer to the same list.
                nearbyCinemas = new ArrayList<>();

                if (cinemas != null) {

                    for (Cinema cinema : cinemas) {
                        // distanceTo returns the distance in metres as a float.
                        float locDist = location.distanceTo(cinema.location);
                        Log.i("Location Found", cinema.name + " is " + locDist);
                        NearbyCinema nearbyCinema = new NearbyCinema();
                        nearbyCinema.distance = locDist;
                        nearbyCinema.cinema = cinema;
                        nearbyCinemas.add(nearbyCinema);
                    }

                    Log.i("Nearby Cinemas", "Number of nearby cinemas: " + nearbyCinemas.size());

                    // Sorting before the adapter is created puts the nearest cinema at position 0.
                    Collections.sort(nearbyCinemas, COMPARATOR);
                    setListAdapter(new CinemasArrayAdaptor(this.getActivity(), nearbyCinemas));
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // position indexes nearbyCinemas, which matches the adapter on screen because both are
        // replaced together.
        final NearbyCinema nearbyCinema = nearbyCinemas.get(position);
        fragmentInteractionListener.onFragmentInteraction(nearbyCinema.cinema);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails here on attach, with a
            // message naming it.
            fragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentInteractionListener = null;
        // Unregisters the listener so no location callbacks reach the fragment after it is
        // detached.
        mgr.removeUpdates(this);
    }

    /**
     * NearbyCinemas implements this interface and opens the session list for the chosen cinema.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Cinema cinema);
    }

}
