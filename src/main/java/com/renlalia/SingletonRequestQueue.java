/*
 * Holds one Volley request queue for the whole app. getInstance creates the holder on its first
 * call and returns that same holder afterwards, and getRequestQueue builds the queue on first use;
 * every screen here queues its requests through it.
 */
package com.renlalia;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SingletonRequestQueue {
    private static SingletonRequestQueue instance;
    private final Context context;
    private RequestQueue requestQueue;

    private SingletonRequestQueue(Context context) {
        // The application context is kept instead of the caller's context, so the long-lived
        // singleton never holds on to an activity that has closed.
        this.context = context.getApplicationContext();
    }

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonRequestQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on the first call and then reused, so all requests share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
