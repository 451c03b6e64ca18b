/*
 * Requests app lists from the backend with Volley, caches each raw JSON reply in preferences,
 * turns its "data" array into AppLink objects and hands the list to the Context, which must
 * implement AppLinkCallback. fetchApps reports through onExitAppsLoaded and caches under
 * "exit_json"; fetchSplash reports through onAppsLoaded, caches under "splash1_json" and also
 * copies privacy_link and ac_link into AppConfig. Each fetch sets the prefs field before
 * enqueuing, and the listeners write through it. A failed request, a missing key or a malformed
 * entry is reported as a null list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppLinkLoader {
    public PrefsHelper prefs;
    public AppLinkCallback callback;

    /**
     * Builds one AppLink per element, in array order, from the application_name, application_link
     * and icon_link strings. An empty array gives an empty list; if any element lacks a key or is
     * not an object, the whole result is null rather than a partial list.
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
        // The URL is baseUrl, then the suffix, then a slash and appId; with suffix exitPath and
        // appId "2" it ends in exitPath followed by "/2".
        String url = AppConfig.baseUrl+ suffix +"/" + AppConfig.appId;
        try {
            // Passing a non-null JSONObject makes Volley send a POST with an empty JSON body.
            VolleyQueue.getInstance(context).add(new JsonObjectRequest(url, new JSONObject(), new Response.Listener() {
                @Override
                public final void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    try {
                        Log.e("reponse v exit", jsonObj.toString());

                        if (jsonObj != null) {
                            // The raw reply is cached before "data" is read, so a reply without a
                            // usable array is still stored.
                            prefs.putValue("exit_json", jsonObj.toString());
                            JSONArray data = jsonObj.getJSONArray("data");
                            if (data != null) {
                                // The context is cast on each delivery; a Context that does not
                                // implement AppLinkCallback throws here.
                                callback = (AppLinkCallback) context;
                                callback.onExitAppsLoaded(parseApps(data));
                            }
                        } else {
                            callback = (AppLinkCallback) context;
                            callback.onExitAppsLoaded(null);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback = (AppLinkCallback) context;
                        callback.onExitAppsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppLinkCallback) context;
                    callback.onExitAppsLoaded(null);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            callback = (AppLinkCallback) context;
            callback.onExitAppsLoaded(null);
        }
    }

    /**
     * The splash fetch: the same request as fetchApps, answered by the two listeners below, which
     * cache "splash1_json", set the links and report through onAppsLoaded.
     */
    public final void fetchSplash(Context context, String suffix) {
        prefs = PrefsHelper.getInstance(context);
        String url = AppConfig.baseUrl + suffix + "/" + AppConfig.appId;
        // Unlike fetchApps, building and enqueuing are not wrapped in a try, so such exceptions
        // reach the caller.
        VolleyQueue.getInstance(context).add(new JsonObjectRequest(url, new JSONObject(), new SplashResponseListener(this, context), new SplashErrorListener(this, context)));
    }

    /**
     * Success listener for fetchSplash; it writes through loader.prefs, so that field must be set
     * before a reply arrives.
     */
    public static final class SplashResponseListener implements Response.Listener {
        final Context context;
        final AppLinkLoader loader;

        public SplashResponseListener(AppLinkLoader loader, Context context){
            this.loader = loader;
            this.context = context;
        }

        @Override
        public final void onResponse(Object response) {
            JSONObject jsonObj = (JSONObject) response;
            try {
                Log.e("reponse v splash", jsonObj.toString());

                if (jsonObj != null) {
                    // Steps run in order and stop at the first missing key: if privacy_link is
                    // present but ac_link is absent, privacyLink is updated, acLink keeps its old
                    // value, and onAppsLoaded receives null.
                    loader.prefs.putValue("splash1_json", jsonObj.toString());
                    AppConfig.privacyLink = jsonObj.getString("privacy_link");
                    AppConfig.acLink = jsonObj.getString("ac_link");
                    JSONArray data = jsonObj.getJSONArray("data");
                    if (data != null) {
                        loader.callback = (AppLinkLoader.AppLinkCallback) context;
                        loader.callback.onAppsLoaded(loader.parseApps(data));
                    }
                } else {
                    loader.callback = (AppLinkLoader.AppLinkCallback) context;
                    loader.callback.onAppsLoaded(null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                loader.callback = (AppLinkLoader.AppLinkCallback) context;
                loader.callback.onAppsLoaded(null);
            }
        }
    }

    /**
     * Error listener paired with SplashResponseListener. Any request error reports a null list through
     * onAppsLoaded.
     */
    public static final class SplashErrorListener implements Response.ErrorListener {
        final Context context;
        final AppLinkLoader loader;
        public SplashErrorListener(AppLinkLoader loader, Context context){
            this.loader = loader;
            this.context = context;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            Log.e("Error", "Error: " + error.getMessage());
            loader.callback = (AppLinkLoader.AppLinkCallback) context;
            loader.callback.onAppsLoaded(null);
        }
    }

    /**
     * A null list means the fetch or parse failed; an empty list means the reply had an empty data
     * array.
     */
    public interface AppLinkCallback {
        void onAppsLoaded(ArrayList<AppLink> apps);

        void onExitAppsLoaded(ArrayList<AppLink> apps);
    }
}
