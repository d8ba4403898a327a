package com.velsaria.diarywithlock;

import android.content.Context;
import android.support.d.b;
import android.text.TextUtils;

import com.android.a.n;
import com.e.a.a.a.b.a;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.c.c;

import java.io.File;

/**
 * Application class: sets up the image loader once per process and holds a lazily created request
 * queue.
 */
public class App extends b {

    public static final String logTag = "App";
    private static App instance;
    private n requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        d_2 imageLoader = d_2.a();
        e_2.a builder = new e_2.a(this);
        // g_3, h and j are only read below when c and d are still null, so these checks just warn
        // that the thread settings would go unused.
        if (builder.c != null || builder.d != null) {
            c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.h = 3;
        builder.i = true;
        com.e.a.a.a.b.c fileNameGenerator = new com.e.a.a.a.b.c();
        if (builder.o != null) {
            c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        builder.p = fileNameGenerator;
        com.e.a.a.b.a.c memoryCache = new com.e.a.a.b.a.c();
        if (builder.k != 0) {
            c.c("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        builder.n = memoryCache;
        if (builder.c != null || builder.d != null) {
            c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.g_3 = 1;
        if (builder.o != null) {
            c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // This size is positive, so the disk cache below takes the limited branch.
        builder.l = 21125000L;
        int tasksOrder = com.e.a.b.a.g.LIFO$2bbc75bd;
        if (builder.c != null || builder.d != null) {
            c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.j = tasksOrder;
        builder.t = true;

        // Fill in defaults for everything that was not configured above
        if (builder.c == null) {
            builder.c = com.e.a.b.a_2.a(builder.g_3, builder.h, builder.j);
        } else {
            builder.e = true;
        }
        if (builder.d == null) {
            builder.d = com.e.a.b.a_2.a(builder.g_3, builder.h, builder.j);
        } else {
            builder.f = true;
        }
        if (builder.o == null) {
            if (builder.p == null) {
                builder.p = new com.e.a.a.a.b.b();
            }
            Context context = builder.b;
            a nameGenerator = builder.p;
            long cacheSize = builder.l;
            int fileCount = builder.m;
            File reserveDir = com.e.a.c.e.a(context, false);
            File reserveImagesDir = new File(reserveDir, "uil-images");
            if (reserveImagesDir.exists() || reserveImagesDir.mkdir()) {
                reserveDir = reserveImagesDir;
            }
            com.e.a.a.a.b_2 diskCache;
            // The plain cache is used only when neither a size nor a file count is set. Otherwise
            // the limited cache gets both values.
            if (cacheSize <= 0L && fileCount <= 0) {
                File cacheDir = com.e.a.c.e.a(context, true);
                diskCache = new com.e.a.a.a.a.b(cacheDir, reserveDir, nameGenerator);
            } else {
                File cacheDir = com.e.a.c.e.a(context, true);
                File imagesDir = new File(cacheDir, "uil-images");
                // Falls back to the cache root when the "uil-images" subfolder is missing and
                // cannot be created.
                File targetDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheDir : imagesDir;
                com.e.a.a.a.a.a.b limitedCache = new com.e.a.a.a.a.a.b(targetDir, nameGenerator, cacheSize, fileCount);
                diskCache = limitedCache;
                limitedCache.c_3 = reserveDir;
            }
            builder.o = diskCache;
        }
        // n was already set at the memoryCache step above, so this heap-based default is never
        // taken here. For example, a 256 MB heap would give 32 MB.
        if (builder.n == null) {
            int memoryCacheSize = builder.k;
            // Without an explicit size, use an eighth of the available heap
            int size = memoryCacheSize == 0 ? (int) (Runtime.getRuntime().maxMemory() / 8L) : memoryCacheSize;
            builder.n = new com.e.a.a.b.a.b(size);
        }
        // i is set to true above, so the memory cache is always wrapped here.
        if (builder.i) {
            builder.n = new com.e.a.a.b.a.a(builder.n, new com.e.a.c.d$1());
        }
        if (builder.q == null) {
            builder.q = new com.e.a.b.d.a(builder.b);
        }
        if (builder.r == null) {
            builder.r = new com.e.a.b.b.a(builder.t);
        }
        if (builder.s == null) {
            builder.s = new com.e.a.b.c_2.a().b();
        }
        // Every field the builder leaves unset has been filled before the configuration is built
        // from it.
        imageLoader.a(new e_2(builder, (byte) 0));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    public final <T> void addToRequestQueue(com.android.a.m<T> req, String tag) {
        // A null or empty tag falls back to "App".
        req.l = TextUtils.isEmpty(tag) ? logTag : tag;
        // Built on the first request with the application context, then reused.
        if (requestQueue == null) {
            requestQueue = com.android.a.a.m.a(getApplicationContext());
        }
        requestQueue.a(req);
    }

}
