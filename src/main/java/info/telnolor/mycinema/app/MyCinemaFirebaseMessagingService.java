/*
 * Declares an empty class with no fields or methods.
 */
package info.telnolor.mycinema.app;

public class MyCinemaFirebaseMessagingService {
}
