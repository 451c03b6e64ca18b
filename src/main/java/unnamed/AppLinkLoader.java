package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app list for a path suffix and reports to the Context. The Context must implement
 * AppLinkCallback, or the cast throws ClassCastException.
 */
public final class AppLinkLoader {
    public PrefsHelper prefs;
    public AppLinkCallback callback;

    /**
     * All or nothing: a missing key or a non-object entry makes the result null instead of a
     * partial list. An empty array gives an empty list.
     */
    public final ArrayList<AppLink> parseApps(JSONArray jsonArray) {
        ArrayList<AppLink> appLinks = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppLink appLink = new AppLink();
                appLink.name = jsonArray.getJSONObject(i).getString("application_name");
                appLink.link = jsonArray.getJSONObject(i).getString("application_link");
                appLink.iconLink = jsonArray.getJSONObject(i).getString("icon_link");

                appLinks.add(appLink);
            }
        } catch (Exception e) {
            appLinks = null;
        }
        return appLinks;
    }

    public final void fetchApps(Context context, String suffix) {
        prefs = PrefsHelper.getInstance(context);
        // The URL is built as baseUrl + suffix + "/" + appId, e.g. suffix "/x" with appId "2"
        // appends "/x/2".
        String url = AppConfig.baseUrl+ suffix +"/" + AppConfig.appId;
        try {
            VolleyQueue.getInstance(context).add(new JsonObjectRequest(url, new JSONObject(), new Response.Listener() {
                @Override
                public final void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    try {
                        Log.e("reponse v exit", jsonObj.toString());

                        if (jsonObj != null) {
                            // The raw response is cached under "exit_json" before parsing, so it
                            // is stored even if parsing fails afterwards.
                            prefs.putValue("exit_json", jsonObj.toString());
                            JSONArray data = jsonObj.getJSONArray("data");
                            if (data != null) {
                                callback = (AppLinkCallback) context;
                                callback.onAppsFailed(parseApps(data));
                            }
                        } else {
                            callback = (AppLinkCallback) context;
                            callback.onAppsFailed(null);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback = (AppLinkCallback) context;
                        callback.onAppsFailed(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppLinkCallback) context;
                    callback.onAppsFailed(null);
                }
            }));
        } catch (Exception e) {
            // Failures while building or queuing the request also report a null list.
            e.printStackTrace();
            callback = (AppLinkCallback) context;
            callback.onAppsFailed(null);
        }
    }

    /**
     * The splash fetch: the same request as fetchApps, answered by AppLinkLoader$1 and $2, which
     * cache "splash1_json", set the links and report through onAppsLoaded.
     */
    public final void fetchSplash(Context context, String suffix) {
        prefs = PrefsHelper.getInstance(context);
        String url = AppConfig.baseUrl + suffix + "/" + AppConfig.appId;
        VolleyQueue.getInstance(context).add(new JsonObjectRequest(url, new JSONObject(), new AppLinkLoader$1(this, context), new AppLinkLoader$2(this, context)));
    }

    /**
     * Implemented by the requesting Context. A null list means nothing could be loaded.
     */
    public interface AppLinkCallback {
        void onAppsLoaded(ArrayList<AppLink> arrayList);

        void onAppsFailed(ArrayList<AppLink> arrayList);
    }
}
