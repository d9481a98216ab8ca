/*
 * Downloads the version file at a URL on OkHttp's background thread, parses it with Gson into an
 * ApplicationInfo and passes the result or a failure to the caller's callback. A malformed URL
 * fails at once on the calling thread. Every other outcome is posted through a Handler bound to
 * the main looper, so the callback then runs on the UI thread.
 */
package fr.talviren.versionchecker.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import fr.talviren.versionchecker.model.ApplicationInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the server's version file (one JSON ApplicationInfo object) in the background and
 * reports on the main thread.
 */
public class ApplicationInfoHelper {

    /**
     * One client is shared by every call, so requests reuse its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void getApplicationInfo(String url, final ApplicationInfoGetCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, so that
            // failure is reported synchronously, before any network work starts.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onApplicationInfoGetFailure();
            return;
        }

        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ApplicationInfo applicationInfo;
                // A non-2xx status, an unreadable body or JSON that Gson rejects each lead to a
                // single posted failure. The finally block closes the response on every path,
                // including the early returns.
                try {
                    if (!response.isSuccessful()) {
                        postFailure();
                        return;
                    }
                    applicationInfo = new Gson().fromJson(response.body().string(), ApplicationInfo.class);
                } catch (Exception e) {
                    postFailure();
                    return;
                } finally {
                    response.close();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onApplicationInfoGetSuccess(applicationInfo);
                    }
                });
            }

            private void postFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onApplicationInfoGetFailure();
                    }
                });
            }
        });
    }

    public interface ApplicationInfoGetCallback {
        void onApplicationInfoGetSuccess(ApplicationInfo applicationInfo);

        void onApplicationInfoGetFailure();
    }
}
