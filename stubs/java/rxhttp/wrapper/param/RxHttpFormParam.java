// Stand-in for RxHttp's RxHttpFormParam (not served by a registry): form POST (or plain GET) via OkHttp, body parsed by Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.norvidor.school.literacy.config.AppConfig;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public final class RxHttpFormParam {
    private static final Gson GSON = new Gson();
    private final String url;
    private final boolean post;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, value == null ? "" : value.toString());
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            Request.Builder builder = new Request.Builder().url(absoluteUrl());
            // On GET this stub drops every field given to add, while real RxHttp sends them as
            // query parameters.
            Request request = (post ? builder.post(form.build()) : builder).build();
            try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
                String body = response.body().string();
                // Real RxHttp throws HttpStatusCodeException here; this stub throws IOException
                // with the code, URL and body.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + request.url() + ": " + body);
                }
                T result = GSON.fromJson(body, type);
                if (result == null) {
                    throw new IOException("Empty body from " + request.url());
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    private String absoluteUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = AppConfig.baseUrl;
        return (base.endsWith("/") ? base : base + "/") + (url.startsWith("/") ? url.substring(1) : url);
    }
}
