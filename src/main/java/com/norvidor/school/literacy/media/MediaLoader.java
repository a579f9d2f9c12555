/*
 * Queries the device's media store for one kind of media per call on a new thread, turning each
 * row into a MediaModel tagged 0 for images, 1 for audio or 2 for video, newest first by date
 * added. The finished list is handed to the callback through the activity's UI thread.
 */
package com.norvidor.school.literacy.media;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvidor.school.literacy.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's pictures, videos and audio through MediaStore off the main thread, newest
 * first, and answers on the main thread.
 */
public final class MediaLoader {
    public interface Callback {
        void onLoaded(List<MediaModel> list);
    }

    private MediaLoader() {
    }

    public static void loadImages(Activity activity, Callback callback) {
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    public static void loadAudio(Activity activity, Callback callback) {
        load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, callback);
    }

    public static void loadVideos(Activity activity, Callback callback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    private static void load(final Activity activity, final Uri uri, final int flag, final Callback callback) {
        new Thread(() -> {
            final List<MediaModel> list = new ArrayList<>();
            // Images read only their file path; audio and video also read the duration, which
            // becomes column 1 of the cursor.
            String[] columns = flag == 0
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
            try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor gives an empty list, and the callback is still called.
                while (cursor != null && cursor.moveToNext()) {
                    String duration = flag == 0 ? null : formatDuration(cursor.getLong(1));
                    list.add(new MediaModel(flag, cursor.getString(0), duration));
                }
            }
            activity.runOnUiThread(() -> callback.onLoaded(list));
        }).start();
    }

    /**
     * Minutes are not capped at 59: 3,725,000 ms is 3725 s, which gives 62:05.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
