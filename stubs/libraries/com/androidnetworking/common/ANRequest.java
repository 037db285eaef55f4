/*
 * Stand-in for the Fast Android Networking library's request and its builder: GET as written,
 * POST with form-encoded body parameters, sent through OkHttp; the answer is parsed as a
 * JSONObject and handed to the listener on the main thread.
 *
 * The setting that points the app at this machine lives here: when the Java system property
 * backend.url is set (for example http://127.0.0.1:8080), a request keeps its path and query and
 * goes to that address instead of the scheme, host and port written in the code.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(null, e);
                mainThread.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try (Response answer = response) {
                    body = answer.body().string();
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code());
                    }
                    final JSONObject json = new JSONObject(body);
                    mainThread.post(() -> listener.onResponse(json));
                } catch (Exception e) {
                    final ANError error = new ANError(body, e);
                    mainThread.post(() -> listener.onError(error));
                }
            }
        });
    }

    /** The address a request goes to: the written one, or the same path and query at backend.url. */
    public static HttpUrl target(String url) {
        HttpUrl written = HttpUrl.get(url);
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return written;
        }
        HttpUrl base = HttpUrl.get(backend);
        return written.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static class Builder {

        private final String method;
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /** Requests are served in the order they come; the priority is not used. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        /** No request is cancelled by tag here; the tag is not used. */
        public Builder setTag(Object tag) {
            return this;
        }

        public ANRequest build() {
            Request.Builder builder = new Request.Builder().url(target(url));
            if (method.equals("POST")) {
                builder.post(form.build());
            }
            return new ANRequest(builder.build());
        }
    }
}
