package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response listener that caches under "splash1_json" and reports through onAppsLoaded.
 * loader.prefs must already be set.
 */
public final class AppLinkLoader$1 implements Response.Listener {
    final Context context;
    final AppLinkLoader loader;

    public AppLinkLoader$1(AppLinkLoader loader, Context context){
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObj = (JSONObject) response;
        try {
            Log.e("reponse v splash", jsonObj.toString());

            if (jsonObj != null) {
                loader.prefs.putValue("splash1_json", jsonObj.toString());
                // privacy_link and ac_link are required. If either is missing, null is reported,
                // but the JSON is already cached and the links may be partly updated.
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
