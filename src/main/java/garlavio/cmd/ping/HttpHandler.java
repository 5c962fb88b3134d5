package garlavio.cmd.ping;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Makes the HTTP GET requests of the web screens.
 */
public class HttpHandler {
    /**
     * Log tag, the class's simple name.
     */
    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Returns the text of the reply to a GET of reqUrl, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // \A matches only at the start of the input, so next() returns the whole reply.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            } finally {
                // Runs after the reply is read and also when reading throws, so the connection is
                // never left open.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "Request to " + reqUrl + " failed: " + e);
            // Null marks a failed request; an empty reply gives "" instead, so callers can tell
            // the two apart.
            return null;
        }
    }
}
