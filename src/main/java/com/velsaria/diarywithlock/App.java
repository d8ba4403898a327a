/*
 * Sets up process-wide services when the application starts. onCreate stores the running instance
 * for the static getInstance accessor and configures the shared ImageLoader once.
 * addToRequestQueue hands Volley requests to a single queue that is built on first use. Callers
 * must go through getInstance only after onCreate has run, because the static field is null until
 * then.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class App extends MultiDexApplication {

    public static final String logTag = "App";
    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A single loader thread with LIFO order decodes the most recently requested image first.
        // The weak memory cache lets entries be reclaimed under memory pressure, and disk cache
        // files are named by MD5 hashes of their keys.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(1)
                .diskCacheSize(21125000)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public final <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to logTag, so every request carries a tag that Volley can
        // use to cancel requests as a group.
        req.setTag(TextUtils.isEmpty(tag) ? logTag : tag);
        // The queue is built lazily on the first request with the application context, so it is
        // not bound to any activity's lifetime, and it is reused for later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }

}
