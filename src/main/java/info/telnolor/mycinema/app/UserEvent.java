/*
 * Records one user action together with device details and posts it to an events service. The
 * constructor gathers the model, OS release, Android ID and stored notification id. The caller
 * then sets action, cinema, movie and session, and calls sendDetails. That call looks up the
 * device's market name asynchronously and then starts a background task. The task builds a POST
 * whose query carries the event fields and whose headers carry the device fields, and enqueues it
 * with OkHttp. Latitude and longitude are static, so every event shares them.
 */
package info.telnolor.mycinema.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.jaredrummler.android.device.DeviceName;

import info.telnolor.mycinemaICAA.app.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Records a user action and posts it, together with device details, to the user events service.

public class UserEvent {
    public String device;
    public String action;
    public String cinema;
    public String movie;
    public String session;
    public String os;
    public String notificationId;
    public String userId;
    /**
     * These are shared by every instance and stay "0.0" until some code assigns them. Each request
     * sends whatever value they hold when it is built.
     */
    public static String latitude = "0.0";
    public static String longitude = "0.0";

    private BackgroundSendUserEventAsyncTask sendUserEventTask = null;

    private Context context;

    /**
     * The context is kept because sendDetails needs it later for the device-name lookup.
     */
    public UserEvent(Context context) {
        // Generate a device ID - this sadly isn't that reliable, but anyway - things change, reset the phone and its a new ID

        this.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        this.device = Build.MODEL;
        this.os = Build.VERSION.RELEASE;
        this.action = "Unkown Action";

        this.context = context;

        // Get the notification id

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to an empty string when the preference has never been stored. The
        // notification-id header is then sent with an empty value.
        notificationId = prefs.getString(context.getString(R.string.preferences_notification_id), "");
    }

    /**
     * The fields are read only when the background task builds the request. A change made after
     * this call, but before that point, still goes out.
     */
    public void sendDetails() {
        final UserEvent event = this;
        DeviceName.with(this.context).request(new DeviceName.Callback() {
            @Override
            public void onFinished(DeviceName.DeviceInfo info, Exception error) {
                // Replaces the Build.MODEL value set in the constructor with a manufacturer and
                // market name. Only then is the request started, so the header carries this richer
                // name.
                device = info.manufacturer + " - " + info.marketName;

                sendUserEventTask = new BackgroundSendUserEventAsyncTask();
                sendUserEventTask.userEvent = event;
                sendUserEventTask.execute();
            }
        });
    }

    // Note - need to access this on the UI thread

    private class BackgroundSendUserEventAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Each task creates its own client, so no connection pool is shared between events.
         */
        OkHttpClient client = new OkHttpClient();
        UserEvent userEvent;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                sendUserEvent(userEvent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        void sendUserEvent(UserEvent userEvent) throws IOException {
            HttpUrl.Builder post_url = HttpUrl.parse("https://events.example/user").newBuilder();

            // Query parameters are encoded so names containing '&', '+' or spaces arrive intact
            post_url.addQueryParameter("action", userEvent.action);
            // A null field is left out of the URL altogether. An event from onCreate, for example,
            // carries no session parameter.
            if (userEvent.cinema != null) {
                post_url.addQueryParameter("cinema", userEvent.cinema);
            }
            if (userEvent.movie != null) {
                post_url.addQueryParameter("movie", userEvent.movie);
            }
            if (userEvent.session != null) {
                post_url.addQueryParameter("session", userEvent.session);
            }

            // Event details go in the url parameters, device details in the headers; the body is empty.

            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
            // Each header name is set once. The body is an empty JSON-typed string, because all
            // the data travels in the URL and the headers.
            Request request = new Request.Builder()
                    .url(post_url.build())
                    .header("X-ICAA-Platform", "Android")
                    .addHeader("X-ICAA-Device", userEvent.device)
                    .addHeader("X-ICAA-OS", userEvent.os)
                    .addHeader("X-ICAA-Notification-Id", userEvent.notificationId)
                    .addHeader("X-ICAA-User-ID", userEvent.userId)
                    .addHeader("X-ICAA-Longitude", UserEvent.longitude)
                    .addHeader("X-ICAA-Latitude", UserEvent.latitude)
                    .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                    .build();

            // enqueue runs the call on OkHttp's own threads, so doInBackground returns before any
            // response arrives. Its IOException catch covers only failures thrown while this
            // request is being built.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response has its body closed here, because nothing else reads it.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        Headers responseHeaders = response.headers();
                        int headerCount = responseHeaders.size();
                        // For a successful response, every header is printed as "name: value",
                        // followed by the body.
                        for (int i = 0; i < headerCount; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }
                        // string() reads the whole body into memory and closes the response.
                        System.out.println(response.body().string());
                    }
                }
            });
        }
    }
}
