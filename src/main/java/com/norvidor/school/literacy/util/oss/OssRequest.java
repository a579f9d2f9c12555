/*
 * Lists the files in the store under a prefix and builds download urls from AppConfig.ossUrl.
 * getFileList fetches "<ossUrl>list?prefix=…" on a new thread, reads the "files" array from the
 * JSON and reports it through Callback. getFileUrl only builds the string "<ossUrl>file/<id>" and
 * makes no request. Both encode their argument the same way.
 */
package com.norvidor.school.literacy.util.oss;

import com.google.gson.Gson;
import com.norvidor.school.literacy.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the file store: lists the files under a prefix and gives the url of one file.
 */
public final class OssRequest {
    private static final OssRequest INSTANCE = new OssRequest();
    private final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        /**
         * Called off the main thread with the files, or null when the listing failed.
         */
        void onResult(List<OssFile> files);
    }

    private static class Listing {
        List<OssFile> files;
    }

    private OssRequest() {
    }

    public static OssRequest getInstance() {
        return INSTANCE;
    }

    public void getFileList(final String prefix, final Callback callback) {
        // Each call starts its own thread, so onResult runs on that thread and not on the main
        // thread.
        new Thread(() -> {
            List<OssFile> files = null;
            Request request = new Request.Builder().url(AppConfig.ossUrl + "list?prefix=" + encode(prefix)).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // Only the "files" field of the reply is read. A non-2xx reply leaves files
                    // null.
                    files = new Gson().fromJson(response.body().string(), Listing.class).files;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs exactly once per call, also after an exception, so the caller always gets an
            // answer: a list or null.
            callback.onResult(files);
        }).start();
    }

    public String getFileUrl(String fileId) {
        return AppConfig.ossUrl + "file/" + encode(fileId);
    }

    private static String encode(String text) {
        try {
            // URLEncoder turns spaces into "+", which is rewritten as %20. For example, "a b/c"
            // becomes "a%20b%2Fc", so a file id with folders becomes one encoded segment.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
