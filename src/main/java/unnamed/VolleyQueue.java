/*
 * Lazily built singleton for the process around one Volley RequestQueue; getInstance is
 * synchronized, so concurrent first calls build only one.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the process.
 */
public final class VolleyQueue {
    private static VolleyQueue instance = null;

    private RequestQueue requestQueue;

    private VolleyQueue(Context context) {
        // The application context keeps the queue from holding the first caller's activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }
}
