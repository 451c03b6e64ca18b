/*
 * Opens an HTTP connection for url, reads the whole body as UTF-8 text line by line, and parses it
 * as a single JSON object.
 */
package unnamed;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a JSON object; call it off the UI thread.
 */
public final class JsonFetcher {

    public JsonFetcher() {
    }

    /**
     * Returns the parsed JSONObject, or null on any error.
     */
    public Object fetchJson(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // For an error status of 400 or more, getInputStream throws, so such responses also
            // end in null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(builder.toString());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
