package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener paired with AppLinkLoader$1. Any request error reports a null list through
 * onAppsLoaded.
 */
public final class AppLinkLoader$2 implements Response.ErrorListener {
    final Context context;
    final AppLinkLoader loader;
    public AppLinkLoader$2(AppLinkLoader loader, Context context){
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
