/*
 * Background task that posts the app id and a device token as a URL-encoded form to a fixed
 * backend endpoint using Apache HttpClient, then keeps the status code and the reply parsed as
 * JSON in fields. execute must be called with the token string as its first argument. The task
 * result is always null, and onPostExecute only defers to the superclass.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class TokenRegisterTask extends AsyncTask {
    /**
     * Built from AppConfig.baseUrl when the task object is created, so later changes to baseUrl do
     * not reach an existing task.
     */
    private String url = AppConfig.baseUrl + "/Gstore/photo_editor_solution";
    JSONObject response;
    int statusCode;
    Context context;
    InputStream in;

    public TokenRegisterTask(Context context) {
        this.context = context;
    }

    private Void registerToken(String... params) {
        HttpResponse httpResponse = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String token = params[0];
        Log.i("Token", token);
        try {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token", token));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // If building or sending the request fails, the error is logged and the body is never
            // read, leaving response null.
            httpResponse = httpClient.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;
        }

        try {
            in = httpResponse.getEntity().getContent();
            // Lines are read as ISO-8859-1 and joined without separators, so a reply split across
            // lines must still form valid JSON once concatenated.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                System.out.println(sb);
                line = reader.readLine();
            }

            in.close();
            response = new JSONObject(sb.toString());
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The token is the first execute argument.
        return registerToken((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
