package info.telnolor.mycinema.app.model;

/**
 * Cinema representation with an associated distance value
 */
public class NearbyCinema {
    /**
     * Throws NullPointerException if cinema is not set.
     */
    public String toString() {
        return cinema.name;
    }
    /**
     * The cinema location
     */
    public Cinema cinema;

    /**
     * The distance from the reference point used
     */
    public float distance;
}
