/*
 * Sends a string request with a form body as a side effect of construction. The constructor adds
 * the request to one static queue, created on first use from the application context so that it
 * holds no activity. Volley then calls getParams to build the body and delivers the response or
 * the error to the listeners.
 */
package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * A request whose params go as the form body. It is sent as soon as it is built, on the app's
 * one request queue.
 */
public class PostRequest extends StringRequest {

    private static RequestQueue queue;

    private Map<String, String> params;

    public PostRequest(Context context, int method, String url, Map<String, String> params,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;

        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(this);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
